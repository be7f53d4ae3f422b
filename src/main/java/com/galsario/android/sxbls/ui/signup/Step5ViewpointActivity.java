/*
 * Sign-up step screen where the user picks a subject from a list fetched for their grade, uploads
 * an introduction video, and then submits the collected sign-up data. The state lives on the
 * inherited user object. onCreate fills the views from it, the fetch and the picker set its
 * subject, and the upload sets its introduction URL and name. updateNextButton reads its finish
 * flag to enable or disable the next button. Network callbacks route view changes and the loading
 * dialog through runOnUiThread.
 */
package com.galsario.android.sxbls.ui.signup;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.JsonSyntaxException;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.galsario.android.mylib.adapter.ItemRecyclerAdapter;
import com.galsario.android.mylib.entity.ItemRecycler;
import com.galsario.android.mylib.entity.http.Subject;
import com.galsario.android.mylib.utils.AppPreferences;
import com.galsario.android.mylib.utils.Logger;
import com.galsario.android.mylib.utils.ToastUtils;
import com.galsario.android.mylib.utils.http.ApiClient;
import com.galsario.android.mylib.utils.http.HttpCallback;
import com.galsario.android.mylib.views.dialog.LoadingDialog;
import com.galsario.android.mylib.views.dialog.OptionDialog;
import com.galsario.android.sxbls.R;
import com.galsario.android.weblib.PictureSelectorHelper;

import java.io.File;
import java.util.List;

public class Step5ViewpointActivity extends SignupBaseActivity implements View.OnClickListener {

    private static final String TAG = Step5ViewpointActivity.class.getSimpleName();
    private TextView nextView;
    private TextView subjectView;
    private TextView contentView;
    private TextView addVideoView;
    /**
     * A new dialog replaces this one each time the picker opens, and the item listener dismisses
     * whichever is current.
     */
    private OptionDialog pickerDialog;
    private VideoView videoView;
    /**
     * Created once in onCreate, then only shown or hidden, and dismissed in onDestroy.
     */
    private Dialog progressDialog;
    /**
     * Null until the first successful fetch; a tap on the subject view checks it to choose between
     * fetching again and opening the picker.
     */
    private List<Subject> subjects;
    private TextView videoNameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step5_viewpoint);
        setupTitleBar(true, "", "观点阐述", "", "");
        findViewById(R.id.tv_pre).setOnClickListener(this);

        nextView = (TextView) findViewById(R.id.tv_next);
        nextView.setOnClickListener(this);
        subjectView = (TextView) findViewById(R.id.tv_subject);
        subjectView.setOnClickListener(this);
        contentView = (TextView) findViewById(R.id.tv_Content);
        addVideoView = (TextView) findViewById(R.id.tv_add_video);
        addVideoView.setOnClickListener(this);
        videoNameView = (TextView) findViewById(R.id.tv_video_name);

        progressDialog = LoadingDialog.create(this, "正在加载");
        progressDialog.setCanceledOnTouchOutside(false);
        // A stored introduction URL only decides whether the stored name is shown; the player is
        // set up at the end of onCreate.
        String videoUrl = user.getIntroduceUrl();
        if (!TextUtils.isEmpty(videoUrl)) {
            // String.valueOf shows a missing name as the text "null" instead of throwing.
            videoNameView.setText(String.valueOf(user.getIntroduceName()));
        }
        Subject subject = user.getSubject();
        if (subject != null) {
            subjectView.setText(subject.getName());
            contentView.setText(subject.getContent());
        }
        videoView = (VideoView) findViewById(R.id.video_view);
        // Subjects are fetched only when a grade is already set; otherwise a tap on the subject
        // view asks for one.
        if (user.getGlade() != null) {
            loadSubjects(user.getGlade().getName());
        }
        // Needs videoView assigned above, and does nothing when no introduction URL is stored.
        playIntroVideo();
    }

    /**
     * Fetches the question list for a grade, passing the response last cached under
     * "school_subject" plus the grade, along with the stored token. On success the raw response
     * replaces that cache entry and subjects is rebuilt from its registrationQuestionList field.
     * The entry whose id matches the user's saved question id becomes the user's subject again and
     * is shown. Both outcomes hide the loading dialog.
     */
    private void loadSubjects(final String grade) {
        showProgress(true);
        ApiClient.loadRegistrationQuestions(AppPreferences.getValue(getApplication(), "school_subject" + grade), grade, AppPreferences.getToken(this), new HttpCallback() {
            @Override
            protected void onError() {
                super.onError();
                showProgress(false);
            }

            @Override
            protected void onSuccess(String response) {
                super.onSuccess(response);
                AppPreferences.putValue(getApplication(), "school_subject" + grade, response);
                subjects = toList(getField(parseResult(response), "registrationQuestionList"), Subject[].class);
                if (subjects != null && !TextUtils.isEmpty(user.getRegistrationQuestionID())) {
                    for (final Subject subject : subjects) {
                        // Stops at the first match; if no id matches, the user's subject and the
                        // views keep their earlier values.
                        if (subject.getId().equals(user.getRegistrationQuestionID())){
                            user.setSubject(subject);
                            // View text is set through runOnUiThread, so it works on whichever
                            // thread the callback runs.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    subjectView.setText(subject.getName());
                                    contentView.setText(subject.getContent());
                                }
                            });
                            break;
                        }
                    }
                }
                showProgress(false);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateNextButton();
    }

    /**
     * Reads the user's finish flag fresh each time, so it is re-run after every change that can
     * affect it: on resume, after a pick and after an upload.
     */
    private void updateNextButton() {
        if (user.getAllFinish()) {
            nextView.setEnabled(true);
        } else {
            nextView.setEnabled(false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_pre:
                // Closes this step before opening the previous one, and the left-in, right-out
                // animation makes the move look like going back.
                finish();
                startActivity(new Intent(this, Step4MeActivity.class));
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
                break;
            case R.id.tv_next:
                submitSignup();
                break;
            case R.id.tv_subject:
                // While no subjects are loaded, a tap requests them again for the user's grade, or
                // asks for a grade first. The picker opens on a later tap.
                if (subjects == null || subjects.size() == 0) {
                    if (user.getGlade() == null) {
                        ToastUtils.showToast(getApplication(), "请先选择年级");
                    } else {
                        loadSubjects(user.getGlade().getName());
                    }
                    break;
                }
                showSubjectPicker(subjects, new ItemRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (pickerDialog != null) {
                            pickerDialog.dismiss();
                        }
                        // The clicked position indexes the same subjects list that was handed to
                        // the picker.
                        final Subject subject = subjects.get(position);
                        if (subject != null) {
                            subjectView.setText(subject.getName());
                            contentView.setText(subject.getContent());
                            user.setSubject(subject);
                            updateNextButton();
                        }
                    }
                });
                break;
            case R.id.tv_add_video:
                new PictureSelectorHelper().openPictureSelector(this,
                        "1", "1", 2);
                break;
        }
    }

    /**
     * Builds a fresh option dialog each time and keeps it in pickerDialog so the item listener can
     * dismiss it.
     */
    private void showSubjectPicker(List<? extends ItemRecycler> mData, ItemRecyclerAdapter.OnItemClickListener listener) {
        pickerDialog = new OptionDialog(this);
        pickerDialog.setTitle("请选择")
                .setData(mData, listener)
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing removes the dialog window along with the activity, where showProgress only
        // hides it.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Posts to the UI thread so network callbacks can call it directly. Hiding keeps the same
     * dialog instance, so the next request can show it again.
     */
    private void showProgress(final boolean isShow) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    if (isShow) {
                        progressDialog.show();
                    } else {
                        progressDialog.hide();
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with request code 188 is handled, and only the first selected
        // item is used.
        if (requestCode == 188 && resultCode == RESULT_OK) {
            List<LocalMedia> mediaResult = PictureSelector.obtainMultipleResult(data);
            if (mediaResult != null && mediaResult.size() != 0) {
                LocalMedia media = mediaResult.get(0);
                final String videoPath = media.getPath();
                // 上传文件最大100M
                if (new File(videoPath).length() > 104857600L) {
                    ToastUtils.showToast(getApplication(), "选择邀请有大于100M，无法上传");
                    return;
                }
                uploadVideo(videoPath);
            }
        }
    }

    /**
     * Uploads the file at videoPath under the stored user id. On success the response's videoUrl
     * and videoName fields are saved onto the user through String.valueOf, so a missing field
     * becomes the text "null". The player, the name label and the next button are then refreshed
     * on the UI thread. On error the dialog is hidden and a retry toast appears.
     */
    private void uploadVideo(String videoPath) {
        showProgress(true);
        ApiClient.uploadVideo(videoPath, String.valueOf(AppPreferences.getId(getApplication())), new HttpCallback() {
            @Override
            protected void onError() {
                super.onError();
                showProgress(false);
                showToast("视频上传失败，请重试");
            }

            @Override
            protected void onSuccess(String response) throws JsonSyntaxException {
                super.onSuccess(response);
                showToast("视频上传成功");
                Object videoUrl = getField(parseResult(response), "videoUrl");
                final Object videoName = getField(parseResult(response), "videoName");
                Logger.log(TAG, "视频上传成功 返回URL ：" + videoName + " : " + videoUrl);
                user.setIntroduceUrl(String.valueOf(videoUrl));
                user.setIntroduceName(String.valueOf(videoName));
                showProgress(false);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        playIntroVideo();
                        videoNameView.setText(String.valueOf(videoName));
                        updateNextButton();
                    }
                });
            }
        });
    }

    /**
     * Shows the player and points it at the stored introduction URL with a fresh media controller.
     * It never calls start, so playback waits for the user to use the controller.
     */
    private void playIntroVideo() {
        if (!TextUtils.isEmpty(user.getIntroduceUrl())) {
            videoView.setVisibility(View.VISIBLE);
            Uri uri = Uri.parse(user.getIntroduceUrl());
            videoView.setMediaController(new MediaController(this));
            videoView.setVideoURI(uri);
            videoView.requestFocus();
        }
    }

    /**
     * 提交信息
     */
    private void submitSignup() {
        // Only a resultCode of "0" shows the success toast and closes this screen; any other code
        // leaves the screen open.
        user.upload(this, new HttpCallback() {
            @Override
            protected void onSuccess(String response) throws JsonSyntaxException {
                super.onSuccess(response);
                if ("0".equals(parseResult(response).getResultCode())) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast(getApplication(), "报名成功");
                            finish();
                        }
                    });
                }
            }
        });
    }
}
