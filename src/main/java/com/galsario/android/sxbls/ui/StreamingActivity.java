package com.galsario.android.sxbls.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galsario.android.mylib.BaseActivity;
import com.galsario.android.sxbls.R;

/**
 * Stand-in for the live streaming screen: the camera and the RTMP push are a device and a media
 * server and are not rebuilt here. It shows the push address and the chosen size, frame rate and
 * bit rate; its stop control ends the stream with RESULT_OK.
 */
public class StreamingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra("oritation_landscape", false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        setContentView(R.layout.activity_streaming);

        ((TextView) findViewById(R.id.tv_push_url)).setText(getIntent().getStringExtra("push_url"));
        ((TextView) findViewById(R.id.tv_stream_params)).setText(getIntent().getIntExtra("res_w", 0) + "x"
                + getIntent().getIntExtra("res_h", 0) + "  " + getIntent().getIntExtra("frame_rate", 0) + "fps  "
                + getIntent().getIntExtra("bitrate", 0) + "kbps");
        findViewById(R.id.tv_stop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
