/*
 * Runs the home screen: on creation it checks for an update, wires the click handlers, and fills
 * the competition row, the sponsor row and the banner. Each of these is loaded first from stored
 * preference data and then by a second API call, and each success overwrites the stored data.
 * Clicks open web pages in DetailsActivity, open the login or personal screen, or start the
 * live-recording flow. That flow asks the server for a live entity, checks runtime permissions on
 * M and later, then launches StreamingActivity with a push URL and the preset chosen by
 * resolutionIndex. While streaming runs, heartbeatTask pings the server every 30 seconds until the
 * streaming result arrives and the task is removed.
 */
package com.galsario.android.sxbls.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.galsario.android.mylib.BaseActivity;
import com.galsario.android.mylib.entity.Content;
import com.galsario.android.mylib.entity.http.Compet;
import com.galsario.android.mylib.entity.http.LiveEntity;
import com.galsario.android.mylib.entity.http.Sponsor;
import com.galsario.android.mylib.utils.AppPreferences;
import com.galsario.android.mylib.utils.Logger;
import com.galsario.android.mylib.utils.ToastUtils;
import com.galsario.android.mylib.utils.UpdateManager;
import com.galsario.android.mylib.utils.http.ApiClient;
import com.galsario.android.mylib.utils.http.HttpCallback;
import com.galsario.android.mylib.views.banner.Banner;
import com.galsario.android.mylib.views.banner.listener.OnPageChangeListener;
import com.galsario.android.sxbls.GlideImageLoader;
import com.galsario.android.sxbls.R;
import com.galsario.android.sxbls.adapter.ContestAdapter;
import com.galsario.android.sxbls.adapter.SponsorAdapter;
import com.galsario.android.weblib.DetailsActivity;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = HomeActivity.class.getSimpleName();

    /**
     * Bitrate per preset. bitrates, frameRates and the width/height pairs in resolutions all share
     * one preset index, so each of the three must keep four presets.
     */
    private int[] bitrates = {2000, 1200, 800, 600};
    /**
     * Width and height pairs flattened into one array: preset i uses index 2i for the width and
     * 2i+1 for the height, so preset 1 gives 1280 by 720.
     */
    private int[] resolutions = {1920, 1080, 1280, 720, 640, 480, 480, 360};
    /**
     * Selected preset, valid from 0 to 3. With 1, startStreaming sends 1280x720 at 15 fps and
     * bitrate 1200.
     */
    private int resolutionIndex = 1;
    /**
     * Frame rate per preset, indexed the same way as bitrates.
     */
    private int[] frameRates = {18, 15, 15, 15};
    // landscape or portrait
    private boolean landscape = true;
    // time of the last streaming start
    private long lastStartTime;

    private ContestAdapter competAdapter;
    private SponsorAdapter sponsorAdapter;
    private TextView loginText;
    /**
     * Banner-type ads from the last ad load. showBanner builds imageUrls from this list in the
     * same order, so a banner position is also an index into it.
     */
    private List<Sponsor> sponsors;
    private Banner banner;
    /**
     * Static, so one URL list is shared by every instance of this class; showBanner clears and
     * refills it on each call.
     */
    public static List<String> imageUrls = new ArrayList<>();
    /**
     * Set by the record-video callback. startStreaming, stopLss and the heartbeat all read its
     * live URL or direct id, so none of them may run before it is set.
     */
    private LiveEntity liveEntity;
    /**
     * Created with the activity, so it posts to the main looper; it carries heartbeatTask.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        UpdateManager updateManager = new UpdateManager();
        updateManager.checkUpdate(this);
        loginText = (TextView) findViewById(R.id.tv_login);
        loginText.setOnClickListener(this);
        findViewById(R.id.rl_all_compet).setOnClickListener(this);
        findViewById(R.id.rl_all_sponsor).setOnClickListener(this);
        findViewById(R.id.ll_new_notice).setOnClickListener(this);
        findViewById(R.id.ll_now_live).setOnClickListener(this);
        findViewById(R.id.ll_vote).setOnClickListener(this);
        findViewById(R.id.ll_record_video).setOnClickListener(this);

        setupRecyclerViews();
        // When a stored body from the last successful competition load exists, it is passed in
        // first. The call with null that follows runs whether or not anything was stored.
        String datas = AppPreferences.getValue(getApplication(), "Compet");
        if (!TextUtils.isEmpty(datas)) loadCompets(datas);
        loadCompets(null);
        // Same stored-then-null order for the ads, under the key queryAdInterface.
        datas = AppPreferences.getValue(getApplication(), "queryAdInterface");
        if (!TextUtils.isEmpty(datas)) loadAds(datas);
        loadAds(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(!TextUtils.isEmpty(AppPreferences.getToken(getApplication()))) {
            loginText.setText("个人中心");
        } else {
            loginText.setText("登录/注册");
        }
    }

    /**
     * 加载赛事调用接口
     *
     */
    public void loadCompets(String cacheDatas) {
        ApiClient.loadCompetitionList(cacheDatas, new HttpCallback() {
            @Override
            protected void onSuccess(String body) throws JsonSyntaxException {
                super.onSuccess(body);
                // The raw body is stored before it is parsed, so the next launch starts from the
                // latest response.
                AppPreferences.putValue(getApplication(), "Compet", body);
                // Reads the list field of the parsed result as an array of Compet. If that yields
                // null, the adapter keeps what it had.
                final List<Compet> list = toList(getField(parseResult(body), "list"), Compet[].class);
                // Adapter changes are posted with runOnUiThread.
                if (list != null) runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        competAdapter.setData(list);
                        competAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * 加载广告调用接口
     *
     */
    public void loadAds(String cacheDatas) {
        ApiClient.loadAdInterface(cacheDatas, new HttpCallback() {
            @Override
            protected void onSuccess(String body) throws JsonSyntaxException {
                super.onSuccess(body);
                // Stored raw before parsing, like the competition body.
                AppPreferences.putValue(getApplication(), "queryAdInterface", body);
                final List<Sponsor> list = toList(getField(parseResult(body), "adList"), Sponsor[].class);
                if (list != null) {
                    final List<Sponsor> rowSponsors = new ArrayList<>();
                    sponsors = new ArrayList<>();
                    // Splits the ads by type: banner entries go to sponsors for the carousel,
                    // sponsor entries go to the horizontal row, and any other type is dropped. For
                    // example, the types banner, sponsor, banner give two banner images and one
                    // row item.
                    for (Sponsor s : list) {
                        if (Content.TYPE_BANNER.equals(s.getType())) sponsors.add(s);
                        else if (Content.TYPE_SPONSOR.equals(s.getType())) rowSponsors.add(s);
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sponsorAdapter.setData(rowSponsors);
                            sponsorAdapter.notifyDataSetChanged();
                            // Runs after the row update, so the banner reads the sponsors list
                            // that was just rebuilt.
                            showBanner();
                        }
                    });
                }
            }
        });
    }

    private void showBanner() {
        // With no banner ads, the banner is left as it was.
        if (sponsors != null && sponsors.size() != 0) {
            imageUrls.clear();
            for (Sponsor s : sponsors) imageUrls.add(s.getImgFile());
            // The image order matches sponsors, which the position lookup in the listener below
            // relies on.
            banner.setImages(imageUrls).setImageLoader(new GlideImageLoader()).start();

            // Each call to onPageChanged opens DetailsActivity with the advert URL and title of
            // the sponsor at that position.
            banner.setOnPageChangeListener(new OnPageChangeListener() {
                @Override
                public void onPageChanged(int position) {
                    Intent intent = new Intent(HomeActivity.this, DetailsActivity.class);
                    intent.putExtra("url", ApiClient.advertUrl(sponsors.get(position).getId()));
                    intent.putExtra("title", sponsors.get(position).getAdTitle());
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * initialization recycler views
     */
    private void setupRecyclerViews() {
        // app banner
        banner = (Banner) findViewById(R.id.banner2);

        // 赛事风采横向滚动
        RecyclerView rv_contest = (RecyclerView) findViewById(R.id.rv_contest);
        LinearLayoutManager contestLayoutManager = new LinearLayoutManager(this);
        contestLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_contest.setLayoutManager(contestLayoutManager);
        // Both adapters must exist before loadCompets and loadAds deliver data, which is why
        // onCreate calls this method before either load.
        competAdapter = new ContestAdapter(this);
        rv_contest.setAdapter(competAdapter);
        // 赞助商横向滚动
        RecyclerView rv_sponsor = (RecyclerView) findViewById(R.id.rv_sponsor);
        LinearLayoutManager sponsorLayoutManager = new LinearLayoutManager(this);
        sponsorLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_sponsor.setLayoutManager(sponsorLayoutManager);
        sponsorAdapter = new SponsorAdapter(this);
        rv_sponsor.setAdapter(sponsorAdapter);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.rl_all_compet:    // 大赛风采
                intent = new Intent(this, DetailsActivity.class);
                // Passes 0 when no token is stored and 1 when one is.
                intent.putExtra("url", ApiClient.competitionListUrl(
                        TextUtils.isEmpty(AppPreferences.getToken(this)) ? "0" : "1"));
                intent.putExtra("title", "大赛风采");
                startActivity(intent);
                break;
            case R.id.rl_all_sponsor:   // 最新动态
                intent = new Intent(this, DetailsActivity.class);
                intent.putExtra("url", ApiClient.advertListUrl());
                intent.putExtra("title", "最新动态");
                startActivity(intent);
                break;
            case R.id.ll_vote:  // 活动投票
                intent = new Intent(this, DetailsActivity.class);
                intent.putExtra("url", ApiClient.votingListUrl());
                intent.putExtra("title", "活动投票");
                startActivity(intent);
                break;
            case R.id.ll_now_live:  // 正在直播
                intent = new Intent(this, DetailsActivity.class);
                intent.putExtra("url", ApiClient.liveUrl());
                intent.putExtra("title", "正在直播");
                startActivity(intent);
                break;
            case R.id.ll_record_video:  // 视频录制
                // Asks the server for the user's live entity, keyed by the stored user id turned
                // into a string.
                ApiClient.queryAndCreateLss(String.valueOf(AppPreferences.getUserId(getApplication())), new HttpCallback() {
                    @Override
                    protected void onSuccess(String body) throws JsonSyntaxException {
                        super.onSuccess(body);
                        liveEntity = convert(getContent(parseResult(body)), LiveEntity.class);
                        // Streaming starts only when both the live URL and the direct id are
                        // non-empty. A non-null entity missing either one does nothing and shows
                        // no toast; only a null entity shows the toast.
                        if (liveEntity != null) {
                            if (!TextUtils.isEmpty(liveEntity.getLiveurl()) && !TextUtils.isEmpty(liveEntity.getDirectid())) {
                                // check permissions in M
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) checkPermissions();
                                else startStreaming();
                            }
                        } else {
                            HomeActivity.this.showToast("未获取到直播地址");
                        }
                    }
                });

                break;
            case R.id.ll_new_notice:    // 最新公告
                intent = new Intent(this, DetailsActivity.class);
                intent.putExtra("url", ApiClient.tNotifyUrl());
                intent.putExtra("title", "最新公告");
                startActivity(intent);
                break;
            case R.id.tv_login:
                // A stored token counts as logged in and opens the personal screen. Otherwise
                // login opens for result 1001, which onActivityResult turns into the logged-in
                // label.
                if(!TextUtils.isEmpty(AppPreferences.getToken(getApplication()))){
                    startActivity(new Intent(this, PersonalActivity.class));
                } else {
                    startActivityForResult(new Intent(this, LoginActivity.class), 1001);
                }
                break;
        }
    }

    /**
     * check permissions on Android M and above
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void checkPermissions() {
        // Each flag is true while that permission is still missing.
        boolean camera = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED;
        boolean audio = ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED;
        boolean storageRead = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
        boolean storageWrite = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
        // Only the missing permissions are requested; onRequestPermissionsResult then decides
        // whether to stream. When all four are already held, streaming starts at once.
        if (camera || audio || storageRead || storageWrite) {
            ArrayList<String> permissionList = new ArrayList<>();
            if (camera) permissionList.add(Manifest.permission.CAMERA);
            if (audio) permissionList.add(Manifest.permission.RECORD_AUDIO);
            if (storageRead) permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            if (storageWrite) permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            String[] permissions = new String[permissionList.size()];
            permissionList.toArray(permissions);
            // 1001 is also the login request code, but permission results arrive in
            // onRequestPermissionsResult and activity results in onActivityResult, so the two do
            // not mix.
            ActivityCompat.requestPermissions(this, permissions, 1001);
        } else {
            startStreaming();
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1001:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0) {
                    // A single denied permission is enough to stop: the toast asks the user to
                    // enable permissions in settings, and streaming does not start.
                    for (int result : grantResults) {
                        if (result != PackageManager.PERMISSION_GRANTED) {
                            Logger.log(TAG, "已拒绝权限申请");
                            ToastUtils.showToast(this, "请在设置内开启权限");
                            return;
                        }
                    }
                    Logger.log(TAG, "已同意权限申请");
                    startStreaming();
                } else {
                    Logger.log(TAG, "已拒绝权限申请");
                    ToastUtils.showToast(this, "请在设置内开启权限");
                }
                break;
            default:
                break;
        }
    }

    /**
     * start streaming...
     */
    private void startStreaming() {
        // Guards against double starts: a call within 1500 ms of the last start returns at once.
        // lastStartTime starts at 0, so the first call always passes; calls at 10,000 ms and
        // 11,000 ms start streaming only once.
        if (System.currentTimeMillis() - lastStartTime < 1500) return;
        lastStartTime = System.currentTimeMillis();
        Intent intent = new Intent(this, StreamingActivity.class);
        intent.putExtra("push_url", liveEntity.getLiveurl());
        // With resolutionIndex 1 this reads resolutions[2]=1280, and the next line reads
        // resolutions[3]=720.
        intent.putExtra("res_w", resolutions[resolutionIndex * 2]);
        intent.putExtra("res_h", resolutions[resolutionIndex * 2 + 1]);
        intent.putExtra("frame_rate", frameRates[resolutionIndex]);
        intent.putExtra("bitrate", bitrates[resolutionIndex]);
        intent.putExtra("oritation_landscape", landscape);
        // Request code 1002 brings the streaming result back to onActivityResult.
        startActivityForResult(intent, 1002);
        // The first heartbeat runs 30 s after the start; after that the task reschedules itself.
        handler.postDelayed(heartbeatTask, 30 * 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful login changes the label here; onResume also sets it again from the
        // stored token.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            ToastUtils.showToast(getApplication(), "登录成功");
            loginText.setText("个人中心");
        } else if (requestCode == 1002) {
            // 1002 is the streaming result: RESULT_OK asks the server to stop the stream, and
            // either way the pending heartbeat is cancelled.
            if (resultCode == RESULT_OK) {
                ApiClient.stopLss(liveEntity.getDirectid(), new HttpCallback() {
                    @Override
                    protected void onSuccess(String body) throws JsonSyntaxException {
                        super.onSuccess(body);
                    }
                });
            }
            handler.removeCallbacks(heartbeatTask);
        }
    }

    private long lastBackPressTime = 0L;
    /**
     *
     * 捕捉返回键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // lastBackPressTime starts at 0, so the first press always shows the toast; a second
            // press within 2000 ms exits.
            if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
                ToastUtils.showToast(getApplicationContext(), "再按一次退出程序");
                lastBackPressTime = System.currentTimeMillis();
            } else {
                // finish followed by System.exit(0) ends the whole process, not just this screen.
                finish();
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 每隔30秒发送一次心跳
    private Runnable heartbeatTask = new Runnable() {
        @Override
        public void run() {
            try {
                // Rescheduling comes before the request, so the 30 s loop keeps going even if the
                // request below throws. The loop stops only when onActivityResult removes the task
                // on the streaming result.
                handler.postDelayed(this, 30 * 1000);
                Logger.log(TAG, "请求直接中请求。");
                // Sends the direct id from liveEntity; nothing is done with the response body.
                ApiClient.updateDirect(liveEntity.getDirectid(), new HttpCallback() {
                    @Override
                    protected void onSuccess(String body) throws JsonSyntaxException {
                        super.onSuccess(body);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("exception...");
            }
        }
    };
}
