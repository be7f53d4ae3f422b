/*
 * Shows the main layout and launches StreamingActivity with one preset of stream settings once the
 * permission result for request code 1001 grants everything. The presets live in parallel arrays
 * chosen by resolutionIndex.
 */
package com.galsario.android.sxbls;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.galsario.android.mylib.BaseActivity;
import com.galsario.android.mylib.utils.Logger;
import com.galsario.android.mylib.utils.ToastUtils;
import com.galsario.android.sxbls.ui.StreamingActivity;

public class MainActivity extends BaseActivity {

    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * 竖屏/横屏
     */
    private boolean landscape = false;


    /**
     * 分辨率索引值
     */
    private int resolutionIndex = 1;

    /**
     * 比特率集合
     */
    private int[] bitrates = {2000, 1200, 800, 600};

    /**
     * 分辨率集合
     */
    private int[] resolutions = {1920, 1080, 1280, 720, 640, 480, 480, 360};

    /**
     * 帧率集合
     */
    private int[] frameRates = {18, 15, 15, 15};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for any other request code are ignored.
        switch (requestCode) {
            case 1001:
                // An empty result array counts as a refusal. A single denied permission logs,
                // shows a toast and returns, so streaming starts only when every permission is
                // granted.
                if (grantResults.length > 0) {
                    for (int grantResult : grantResults) {
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            Logger.log(TAG, "已拒绝权限申请");
                            ToastUtils.showToast(this, "请在设置内开启权限");
                            return;
                        }
                    }
                    Logger.log(TAG, "已同意权限申请");
                    //所有权限都已授权，开始推流
                    startStreaming();
                } else {
                    Logger.log(TAG, "已拒绝权限申请");
                    ToastUtils.showToast(this, "请在设置内开启权限");
                }

                break;
        }
    }

    /**
     * 开始推流
     */
    private void startStreaming() {
        Intent intent = new Intent(this, StreamingActivity.class);

        intent.putExtra("push_url", "");
        // resolutions holds width and height pairs, so index i reads entries 2i and 2i+1. With
        // resolutionIndex 1 this sends 1280x720, frame rate 15 and bitrate 1200. All three arrays
        // must keep four presets in the same order.
        intent.putExtra("res_w", resolutions[resolutionIndex * 2]);
        intent.putExtra("res_h", resolutions[resolutionIndex * 2 + 1]);
        intent.putExtra("frame_rate", frameRates[resolutionIndex]);
        intent.putExtra("bitrate", bitrates[resolutionIndex]);
        intent.putExtra("oritation_landscape", landscape);

        startActivity(intent);
    }
}
