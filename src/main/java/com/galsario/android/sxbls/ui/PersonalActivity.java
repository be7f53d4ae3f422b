/*
 * A profile screen. It shows the username, score and rank, audit stage and sign-up progress, and
 * sends taps to edit screens, web pages in DetailsActivity, sign-up submission or logout. onCreate
 * starts two independent requests. loadScore fills the score views directly. loadUserInfo merges
 * server data into the cached UserEntity and then calls refreshView. refreshView also runs on
 * every onResume, and it draws the five step circles, the submit button state, the photo, the
 * stage text and the subject toast from that cache. The stored user type chooses between the
 * teacher layout and the student layout, and onMenu1Clicked clears the stored login data and the
 * cached entity before going back to LoginActivity.
 */
package com.galsario.android.sxbls.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.galsario.android.mylib.BaseActivity;
import com.galsario.android.mylib.MyApplication;
import com.galsario.android.mylib.entity.Content;
import com.galsario.android.mylib.entity.HttpResultEntity;
import com.galsario.android.mylib.entity.http.Glade;
import com.galsario.android.mylib.entity.http.SchoolArea;
import com.galsario.android.mylib.entity.http.SchoolClass;
import com.galsario.android.mylib.entity.http.SchoolName;
import com.galsario.android.mylib.entity.http.UserScore;
import com.galsario.android.mylib.utils.AppPreferences;
import com.galsario.android.mylib.utils.FileUtils;
import com.galsario.android.mylib.utils.ToastUtils;
import com.galsario.android.mylib.utils.http.ApiClient;
import com.galsario.android.mylib.utils.http.HttpCallback;
import com.galsario.android.sxbls.R;
import com.galsario.android.sxbls.entity.UserEntity;
import com.galsario.android.sxbls.ui.signup.Step1RoleActivity;
import com.galsario.android.sxbls.ui.signup.Step2InfoActivity;
import com.galsario.android.sxbls.ui.signup.Step3SchoolActivity;
import com.galsario.android.sxbls.ui.signup.Step4MeActivity;
import com.galsario.android.sxbls.ui.signup.Step5ViewpointActivity;
import com.galsario.android.weblib.DetailsActivity;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class PersonalActivity extends BaseActivity implements View.OnClickListener {

    private TextView step1RoleView; // 选择角色
    private TextView step2InfoView; // 完善资料
    private TextView step3SchoolView; // 选择学校
    private TextView step4MeView; // 填写详细
    private TextView step5ViewpointView; // 参与辩题
    /**
     * Enabled only while the cached entity reports every step finished; refreshView sets this.
     */
    private TextView submitView;
    private ImageView photoView; // 头像
    private TextView rankView; // 排名
    private TextView subjectView; // 辩题
    private TextView totalScoreView;
    /**
     * Shows the cached stage, which loadUserInfo refreshes from the server.
     */
    private TextView statusView;
    private TextView usernameView;
    private View stuInfoLayout; // 学生


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);

        setupTitleBar(true, "", "", "退出", "");
        findViewById(R.id.rl_modify_mobile).setOnClickListener(this);
        findViewById(R.id.rl_modify_password).setOnClickListener(this);
        findViewById(R.id.rl_msg).setOnClickListener(this);
        step1RoleView = (TextView) findViewById(R.id.tv_step1_role);
        step1RoleView.setOnClickListener(this);
        step2InfoView = (TextView) findViewById(R.id.tv_step2_info);
        step2InfoView.setOnClickListener(this);
        step3SchoolView = (TextView) findViewById(R.id.tv_step3_school);
        step3SchoolView.setOnClickListener(this);
        step4MeView = (TextView) findViewById(R.id.tv_step4_me);
        step4MeView.setOnClickListener(this);
        step5ViewpointView = (TextView) findViewById(R.id.tv_step5_viewpoint);
        step5ViewpointView.setOnClickListener(this);
        submitView = (TextView) findViewById(R.id.tv_submit);
        submitView.setOnClickListener(this);

        photoView = (ImageView) findViewById(R.id.take_photo_iv);
        rankView = (TextView) findViewById(R.id.tv_rank);
        subjectView = (TextView) findViewById(R.id.tv_subject);
        totalScoreView = (TextView)findViewById(R.id.tv_total_score);
        statusView = (TextView)findViewById(R.id.tv_status);
        usernameView = (TextView)findViewById(R.id.tv_username);
        stuInfoLayout = findViewById(R.id.ll_stu_info);
        // Teachers get the student information block hidden.
        if(Content.TYPE_USER_TEACHER.equals(AppPreferences.getUserType(MyApplication.getAppContext()))){
            stuInfoLayout.setVisibility(View.GONE);
        }
        usernameView.setText(AppPreferences.getUsername(this));

        findViewById(R.id.rl_total_score).setOnClickListener(this);
        findViewById(R.id.rl_add_teacherOrStu).setOnClickListener(this);
        TextView tv_add_teacherOrStu = (TextView)findViewById(R.id.tv_add_teacherOrStu);
        // 根据不同的角色显示不同的文字，有些文字不显示
        if(Content.TYPE_USER_TEACHER.equals(AppPreferences.getUserType(this))){ // 用户
            tv_add_teacherOrStu.setText("指导学生");
            step1RoleView.setVisibility(View.GONE);
            step5ViewpointView.setVisibility(View.GONE);
            findViewById(R.id.tv_step1_line).setVisibility(View.GONE);
            findViewById(R.id.tv_step5_line).setVisibility(View.GONE);
        }else{ // 学生
            tv_add_teacherOrStu.setText("指导教师");
        }

        // The two requests run independently and may finish in either order. Each updates its own
        // views.
        loadScore();
        loadUserInfo();
    }

    /**
     * 把后台的用户信息加载出来
     */
    private void loadUserInfo(){
        // Sends the token and AppPreferences.getId, while loadScore and the web links use
        // getUserId instead.
        ApiClient.viewInfo(AppPreferences.getToken(this),
                String.valueOf(AppPreferences.getId(this)), new HttpCallback(){
            @Override
            protected void onSuccess(String responseBody) throws JsonSyntaxException {
                super.onSuccess(responseBody);
                HttpResultEntity httpResultEntity = parseResult(responseBody);
                // The "userInfo" field of the result is converted into a UserEntity, which is then
                // either cached in full or merged into the existing cache.
                Object userInfo = getField(httpResultEntity, "userInfo");
                final UserEntity userEntity = convert(userInfo, UserEntity.class);
                // The cache key is "user_" plus the username, so a username "abc" gives
                // "user_abc". Whether a value exists under it decides which branch runs.
                String value = AppPreferences.getValue(PersonalActivity.this.getApplication(),
                        "user_" + AppPreferences.getUsername(PersonalActivity.this.getApplication()));
                if(TextUtils.isEmpty(value)){ // 没有缓存
                    // The server sends the user types as one comma-separated string. For example,
                    // "a,b,a" becomes the set {a, b}, because duplicates collapse in the HashSet.
                    String campes = userEntity.getCampes();
                    if(!TextUtils.isEmpty(campes)){
                        String[] typeArray = campes.split(",");
                        Set<String> userTypes = new HashSet<String>(Arrays.asList(typeArray));
                        userEntity.setUserTypes(userTypes);
                    }
                    // The four picker objects are built only when the area, school, grade and
                    // class names are all non-empty. Otherwise they stay unset.
                    if(!TextUtils.isEmpty(userEntity.getAreaName())
                            && !TextUtils.isEmpty(userEntity.getSchoolName())
                            && !TextUtils.isEmpty(userEntity.getGradeName())
                            && !TextUtils.isEmpty(userEntity.getClassName())){
                        // Integer.valueOf throws NumberFormatException if the area id is not
                        // numeric.
                        userEntity.setSchoolArea(new SchoolArea(Integer.valueOf(userEntity.getAreaid()), userEntity.getAreaName()));
                        userEntity.setSchool(new SchoolName(userEntity.getSchoolid(), userEntity.getSchoolName()));
                        userEntity.setGlade(new Glade(userEntity.getGradeid(), userEntity.getGradeName()));
                        userEntity.setSchoolClass(new SchoolClass(userEntity.getClassid(), userEntity.getClassName()));
                    }
                    // Only a positive birthday timestamp is processed. A value of 0 or less leaves
                    // both the birthday string and the age unset.
                    if(userEntity.getBirthday() > 0){
                        // The timestamp is formatted and then parsed back into a Date for getAge.
                        // If parsing fails, the error is only printed, so the birthday string is
                        // kept and the age is left unset.
                        String birthdayString = FileUtils.formatDate(userEntity.getBirthday());
                        userEntity.setBirthdayString(FileUtils.formatDate(userEntity.getBirthday()));
                        try {
                            Date birthday = FileUtils.parseDate(birthdayString);
                            int age = FileUtils.getAge(birthday);
                            userEntity.setAge(age);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    UserEntity.saveCache(PersonalActivity.this.getApplication(), userEntity);
                }else{ // 有缓存
                    // With a cache present, the server only overrides the audit status, stage and
                    // problem. All other fields keep their cached values, so edits made in the
                    // sign-up steps survive.
                    UserEntity oldUserEntity = UserEntity.getCache(PersonalActivity.this.getApplication());
                    oldUserEntity.setAuditStatus(userEntity.getAuditStatus());
                    oldUserEntity.setStage(userEntity.getStage());
                    oldUserEntity.setProblem(userEntity.getProblem());
                    UserEntity.saveCache(PersonalActivity.this.getApplication(), oldUserEntity);
                }
                // refreshView touches views, so it is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshView();
                    }
                });
            }
        });
    }

    private void loadScore(){
        ApiClient.findStuScore(AppPreferences.getToken(this),
                String.valueOf(AppPreferences.getUserId(this)),
                String.valueOf(AppPreferences.getDebateId(this)), new HttpCallback(){
            @Override
            protected void onSuccess(String responseBody) throws JsonSyntaxException {
                super.onSuccess(responseBody);
                final HttpResultEntity httpResultEntity = parseResult(responseBody);
                // The content is serialised back to JSON and parsed as UserScore, which turns the
                // generic parsed content into a typed object.
                if("0".equals(httpResultEntity.getResultCode())){
                    Gson gson = new Gson();
                    String json = gson.toJson(httpResultEntity.getContent());
                    final UserScore userScore = gson.fromJson(json, UserScore.class);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(userScore != null){
                                totalScoreView.setText(userScore.getTotalScore());
                                // When both score and rank are empty, the rank view shows "无".
                                if(TextUtils.isEmpty(userScore.getScore())
                                        && TextUtils.isEmpty(userScore.getRank())){
                                    rankView.setText("无");
                                }else{
                                    // Score "85" with rank "3" shows "85分 第3名". Score "85" alone
                                    // shows "85分 " with a trailing space.
                                    String score = "";
                                    if(!TextUtils.isEmpty(userScore.getScore()))
                                        score = userScore.getScore() + "分";
                                    String rank = "";
                                    if(!TextUtils.isEmpty(userScore.getRank()))
                                        rank = "第" + userScore.getRank() + "名";
                                    rankView.setText(score + " " + rank);
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * A null or empty id loads nothing and leaves the previous image in place. Otherwise Glide
     * loads the value as given, which here is the cached photo URL.
     */
    private void loadPhoto(String fid){
        if(!TextUtils.isEmpty(fid)){
            Glide.with(this).load(fid)
                    .into(photoView);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running on every resume lets changes made in the step screens show on return. On the
        // first resume it draws whatever the cache holds before loadUserInfo has answered.
        refreshView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_add_teacherOrStu:
                // Teachers get the add-student page and everyone else gets the add-teacher page.
                // Both open in DetailsActivity with "url" and "title" extras built from the token,
                // user id and debate id.
                if(Content.TYPE_USER_TEACHER.equals(AppPreferences.getUserType(PersonalActivity.this))){
                    Intent intent = new Intent(this, DetailsActivity.class);
                    // 指导学生的url
                    String webUrl = ApiClient.addStudentUrl(AppPreferences.getToken(this),
                            String.valueOf(AppPreferences.getUserId(this)),
                            String.valueOf(AppPreferences.getDebateId(this)));
                    intent.putExtra("url", webUrl);
                    intent.putExtra("title", "指导学生");
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(this, DetailsActivity.class);
                    // 指导教师的url
                    String webUrl = ApiClient.addTeacherUrl(AppPreferences.getToken(this),
                            String.valueOf(AppPreferences.getUserId(this)),
                            String.valueOf(AppPreferences.getDebateId(this)));
                    intent.putExtra("url", webUrl);
                    intent.putExtra("title", "指导教师");
                    startActivity(intent);
                }
                break;
            case R.id.rl_total_score: // 当前积分
                Intent intent = new Intent(this, DetailsActivity.class);
                // Built from the same token, user id and debate id that loadScore sends.
                String result = ApiClient.stuScoreDetailUrl(AppPreferences.getToken(this),
                        String.valueOf(AppPreferences.getUserId(this)),
                        String.valueOf(AppPreferences.getDebateId(this)));
                intent.putExtra("url", result);
                intent.putExtra("title", "总积分");
                startActivity(intent);
                break;
            case R.id.rl_modify_mobile:
                startActivity(new Intent(this, ModifyMobileActivity.class));
                break;
            case R.id.rl_modify_password:
                startActivity(new Intent(this, ModifyPasswordActivity.class));
                break;
            case R.id.rl_msg:
                startActivity(new Intent(this, MessageActivity.class));
                break;
            case R.id.tv_step1_role:
                startActivity(new Intent(this, Step1RoleActivity.class));
                break;
            case R.id.tv_step2_info:
                startActivity(new Intent(this, Step2InfoActivity.class));
                break;
            case R.id.tv_step3_school:
                startActivity(new Intent(this, Step3SchoolActivity.class));
                break;
            case R.id.tv_step4_me:
                startActivity(new Intent(this, Step4MeActivity.class));
                break;
            case R.id.tv_step5_viewpoint:
                startActivity(new Intent(this, Step5ViewpointActivity.class));
                break;
            case R.id.tv_submit:
                submitSignup();
                break;
            default:
                break;
        }
    }

    /**
     * 根据是否完成报名设置不同的样式
     */
    private void refreshView() {
        // The cache is read once and captured by the subject listener, so a tap shows the problem
        // as it stood at the last refresh.
        final UserEntity cache = UserEntity.getCache(this);

        setStepState(cache.step1IsFinish(), step1RoleView);
        setStepState(cache.step2IsFinish(), step2InfoView);
        setStepState(cache.step3IsFinish(), step3SchoolView);
        setStepState(cache.step4IsFinish(), step4MeView);
        setStepState(cache.step5IsFinish(), step5ViewpointView);

        // Submitting is possible only when getAllFinish is true.
        if (cache.getAllFinish()) {
            submitView.setEnabled(true);
        } else {
            submitView.setEnabled(false);
        }
        // The photo URL is read from the cache again rather than from the captured entity.
        loadPhoto(UserEntity.getCache(this).getPhotoUrl());
        statusView.setText(cache.getStage());
        // A new listener replaces the old one on each refresh, so it always holds the latest
        // captured cache.
        subjectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(cache.getProblem())){
                    ToastUtils.showToast(PersonalActivity.this.getApplication(), cache.getProblem());
                }else{
                    showToast("当前没有辩题");
                }

            }
        });
    }

    /**
     * A finished step gets the circle_selected background, and an unfinished step gets bg_circle.
     */
    private void setStepState(boolean isFinish, TextView tv) {
        if (isFinish) {
            tv.setBackgroundResource(R.drawable.circle_selected);
        } else {
            tv.setBackgroundResource(R.drawable.bg_circle);
        }
    }

    /**
     * 提交报名
     */
    private void submitSignup() {
        // Uploads whatever the cache holds at tap time. Only result code "0" shows the "报名成功"
        // toast, and any other result shows nothing.
        UserEntity.getCache(getApplication()).upload(this, new HttpCallback(){
            @Override
            protected void onSuccess(String responseBody) throws JsonSyntaxException {
                super.onSuccess(responseBody);
                HttpResultEntity httpResultEntity = parseResult(responseBody);
                if("0".equals(httpResultEntity.getResultCode())){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast(PersonalActivity.this.getApplication(), "报名成功");
                        }
                    });
                }
            }
        });
    }


    /**
     * 退出登录
     */
    @Override
    protected void onMenu1Clicked() {
        // The token and id are reset to empty strings and the user id to 0.
        AppPreferences.setToken(this, "");
        AppPreferences.setId(this, "");
        AppPreferences.setUserId(this, 0);
        // 把缓存清空
        UserEntity.setInstance(null);
        // The profile is finished before LoginActivity starts, so going back from login does not
        // return to this screen.
        finish();
        startActivity(new Intent(this, LoginActivity.class));
    }
}
