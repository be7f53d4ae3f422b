/*
 * Edits the signup user's basic details: name, ID type and number, sex, birthday and age, phone
 * numbers, the text in teachIdField, email and, for teacher accounts, highest degree, plus an
 * uploaded photo. onCreate fills each view from user; the dialogs and the date picker change only
 * the views and age; onPause copies every view back into user before the base class saves it. The
 * photo goes from the picker to onActivityResult, is copied into app storage and uploaded, and the
 * returned URL is set on user and shown with Glide. The next and previous buttons replace this
 * screen with step 3 or step 1.
 */
package com.galsario.android.sxbls.ui.signup;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonSyntaxException;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.galsario.android.mylib.MyApplication;
import com.galsario.android.mylib.entity.Content;
import com.galsario.android.mylib.utils.AppPreferences;
import com.galsario.android.mylib.utils.FileUtils;
import com.galsario.android.mylib.utils.Logger;
import com.galsario.android.mylib.utils.http.ApiClient;
import com.galsario.android.mylib.utils.http.HttpCallback;
import com.galsario.android.mylib.views.dialog.OptionDialog;
import com.galsario.android.sxbls.R;
import com.galsario.android.weblib.PictureSelectorHelper;

import java.io.File;
import java.util.Calendar;
import java.util.List;

public class Step2InfoActivity extends SignupBaseActivity implements View.OnClickListener {
    private static final String TAG = Step2InfoActivity.class.getSimpleName();


    private TextView preView;

    private EditText nameField;
    private TextView typeView;
    private EditText idNumberField;
    private TextView sexView;
    private TextView birthdayView;
    private EditText stuPhoneField;
    private EditText teachIdField;
    private EditText emailField;
    private EditText parentPhoneField;
    private TextView educationView;
    private ImageView photoView;
    private View photoButton;
    private View photoContainer;

    /**
     * Date the picker opens on: today at first, then the last date picked; month is zero-based, as
     * Calendar and DatePicker use it.
     */
    private int year;
    private int month;
    private int day;
    /**
     * Starts at the stored age and follows the date listener; onPause stores it.
     */
    private int age = 0;

    /**
     * Records the picked date, writes it as year-month-day into birthdayView and recomputes age
     * from it.
     */
    private DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // The fields are set first because the padding checks below read month and day, which
            // are these fields and not the listener's parameters.
            Step2InfoActivity.this.year = year;
            Step2InfoActivity.this.month = monthOfYear;
            Step2InfoActivity.this.day = dayOfMonth;

            String date;
            // DatePicker months run 0 to 11, hence the +1; month and day below 10 each get a
            // leading zero, so year 2008, monthOfYear 2, dayOfMonth 7 gives "2008-03-07", while
            // monthOfYear 10, dayOfMonth 15 gives "2008-11-15".
            if (month + 1 < 10) {
                if (day < 10) {
                    date = new StringBuffer().append(Step2InfoActivity.this.year).append("-").append("0").append(Step2InfoActivity.this.month + 1)
                            .append("-").append("0").append(Step2InfoActivity.this.day).append("")
                            .toString();
                } else {
                    date = new StringBuffer()
                            .append(Step2InfoActivity.this.year).append("-").append("0").append(Step2InfoActivity.this.month + 1)
                            .append("-").append(Step2InfoActivity.this.day)
                            .append("").toString();
                }
            } else {
                if (day < 10) {
                    date = new StringBuffer().append(Step2InfoActivity.this.year).append("-").append(Step2InfoActivity.this.month + 1)
                            .append("-").append("0").append(Step2InfoActivity.this.day).append("")
                            .toString();
                } else {
                    date = new StringBuffer()
                            .append(Step2InfoActivity.this.year).append("-").append(Step2InfoActivity.this.month + 1)
                            .append("-").append(Step2InfoActivity.this.day).append("")
                            .toString();
                }
            }
            showValue(birthdayView, date);
            // If parsing or the age calculation throws, the stack trace is printed and age keeps
            // its previous value, while birthdayView already shows the new date.
            try {
                age = FileUtils.getAge(FileUtils.parseDate(date));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step2_info);
        setupTitleBar(true, "", "基本信息", "", "");

        findViewById(R.id.tv_next).setOnClickListener(this);
        preView = (TextView) findViewById(R.id.tv_pre);
        preView.setOnClickListener(this);

        // Only this seeds the picker date; the stored birthday text is shown but not parsed, so
        // the first picker opens on today.
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        nameField = (EditText) findViewById(R.id.et_name);
        nameField.setText(user.getName());

        typeView = (TextView) findViewById(R.id.tv_type);
        typeView.setOnClickListener(this);
        // showValue skips empty values, so a type never chosen keeps the layout's text, which
        // onPause later passes through stripPlaceholder.
        showValue(typeView, user.getType());

        idNumberField = (EditText) findViewById(R.id.et_id_number);
        idNumberField.setText(user.getIdNumber());

        sexView = (TextView) findViewById(R.id.tv_sex);
        sexView.setOnClickListener(this);
        showValue(sexView, user.getSex());

        birthdayView = (TextView) findViewById(R.id.tv_birthday);
        birthdayView.setOnClickListener(this);
        showValue(birthdayView, user.getBirthdayString());
        age = user.getAge();

        stuPhoneField = (EditText) findViewById(R.id.et_student_mobile);
        stuPhoneField.setText(user.getStuPhone());

        teachIdField = (EditText) findViewById(R.id.et_teach_id);
        // teachIdField is read from and written to extensionField1, and emailField to allergy; the
        // reads here and the writes in onPause must change together.
        teachIdField.setText(user.getExtensionField1());

        emailField = (EditText) findViewById(R.id.et_email);
        emailField.setText(user.getAllergy());

        parentPhoneField = (EditText) findViewById(R.id.et_parent_mobile);
        parentPhoneField.setText(user.getParentPhone());

        photoButton = findViewById(R.id.tv_add_photo);
        photoButton.setOnClickListener(this);
        photoContainer = findViewById(R.id.ll_show_photo);
        photoView = (ImageView) findViewById(R.id.iv_show_photo);

        // Teacher accounts hide the student phone, student ID and teacher phone rows with their
        // dividers, and show the education row; educationView is bound only in this branch, and
        // onPause reads it only under the same teacher check.
        if (Content.TYPE_USER_TEACHER.equals(AppPreferences.getUserType(this))) {
            findViewById(R.id.ll_stu_mobile).setVisibility(View.GONE);
            findViewById(R.id.view_stu_mobile).setVisibility(View.GONE);
            findViewById(R.id.ll_stu_id).setVisibility(View.GONE);
            findViewById(R.id.view_stu_id).setVisibility(View.GONE);
            findViewById(R.id.ll_teacher_mobile).setVisibility(View.GONE);
            findViewById(R.id.view_teacher_mobile).setVisibility(View.GONE);
            findViewById(R.id.ll_education).setVisibility(View.VISIBLE);
            findViewById(R.id.view_education).setVisibility(View.VISIBLE);
            educationView = (TextView) findViewById(R.id.tv_education);
            educationView.setOnClickListener(this);
            showValue(educationView, user.getMaxDegree());
        }

        // A photo uploaded earlier is shown again from its saved URL.
        if (!TextUtils.isEmpty(user.getPhotoUrl())) {
            loadPhoto(user.getPhotoUrl());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Teachers get no previous button, so they cannot go back to the role step from here.
        if (Content.TYPE_USER_TEACHER.equals(AppPreferences.getUserType(MyApplication.getAppContext())))
            preView.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        // Every view is copied into user before super.onPause, because the base class saves user
        // to the cache there; anything set after that call would miss this save.
        user.setName(nameField.getText().toString());
        // stripPlaceholder turns the text 请选择 into "", so that text is not saved as a chosen
        // value.
        user.setType(stripPlaceholder(typeView.getText().toString()));
        user.setIdNumber(idNumberField.getText().toString());
        user.setSex(stripPlaceholder(sexView.getText().toString()));
        user.setBirthdayString(birthdayView.getText().toString());
        user.setAge(age);
        user.setStuPhone(stuPhoneField.getText().toString());
        user.setExtensionField1(teachIdField.getText().toString());
        user.setAllergy(emailField.getText().toString());
        user.setParentPhone(parentPhoneField.getText().toString());
        if (Content.TYPE_USER_TEACHER.equals(AppPreferences.getUserType(this)))
            user.setMaxDegree(stripPlaceholder(educationView.getText().toString()));
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next:
                // Navigation replaces this screen: the next step slides in from the right and this
                // activity finishes, so back does not return here; the previous button does the
                // same with the animations reversed.
                startActivity(new Intent(Step2InfoActivity.this, Step3SchoolActivity.class));
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                finish();
                break;

            case R.id.tv_pre:
                startActivity(new Intent(Step2InfoActivity.this, Step1RoleActivity.class));
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
                finish();
                break;

            case R.id.tv_type:
                // Each option closes the dialog and writes its label into the view; the value
                // reaches user only in onPause.
                final OptionDialog idTypeDialog = new OptionDialog(Step2InfoActivity.this);
                idTypeDialog.setTitle("请选择证件类型").setOption1("身份证", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        idTypeDialog.dismiss();
                        showValue(typeView, "身份证");
                    }
                }).setOption2("护照", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        idTypeDialog.dismiss();
                        showValue(typeView, "护照");
                    }
                }).setOption3("港澳台", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        idTypeDialog.dismiss();
                        showValue(typeView, "港澳台");
                    }
                }).setOption4("其他", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        idTypeDialog.dismiss();
                        showValue(typeView, "其他");
                    }
                }).show();
                break;

            case R.id.tv_sex:
                final OptionDialog sexDialog = new OptionDialog(Step2InfoActivity.this);
                sexDialog.setTitle("请选择性别").setOption1("男", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sexDialog.dismiss();
                        showValue(sexView, "男");
                    }
                }).setOption2("女", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sexDialog.dismiss();
                        showValue(sexView, "女");
                    }
                }).show();
                break;

            case R.id.tv_birthday:
                // The chosen date comes back through dateListener.
                new DatePickerDialog(Step2InfoActivity.this, dateListener, year, month, day).show();
                break;

            case R.id.tv_add_photo:
                new PictureSelectorHelper().openPictureSelector(Step2InfoActivity.this, "1", "1", 0);
                break;

            case R.id.tv_education:
                final OptionDialog educationDialog = new OptionDialog(Step2InfoActivity.this);
                educationDialog.setTitle("请选择学历").setOption1("专科", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        educationDialog.dismiss();
                        showValue(educationView, "专科");
                    }
                }).setOption2("本科", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        educationDialog.dismiss();
                        showValue(educationView, "本科");
                    }
                }).setOption3("硕士", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        educationDialog.dismiss();
                        showValue(educationView, "硕士");
                    }
                }).setOption4("博士", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        educationDialog.dismiss();
                        showValue(educationView, "博士");
                    }
                }).show();
                break;
        }
    }

    /**
     * Sets the text and color_3 only for a non-empty value; null or "" leaves the view's current
     * text and color, so an empty stored value never blanks the view.
     */
    private void showValue(TextView tv, String name) {
        if (!TextUtils.isEmpty(name)) {
            tv.setText(name);
            tv.setTextColor(getResources().getColor(R.color.color_3));
        }
    }

    /**
     * Maps the text 请选择 to "" and returns any other text unchanged, e.g. "男" stays "男".
     */
    private String stripPlaceholder(String s) {
        return "请选择".equals(s) ? "" : s;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 188: result of the picture selector opened from tv_add_photo
        if (requestCode == 188) {
            // Only the first selected item is used; a cancelled pick or an empty result list does
            // nothing.
            if (resultCode == RESULT_OK) {
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList != null && selectList.size() != 0) {
                    LocalMedia media = selectList.get(0);
                    String path;
                    // A cropped image's path is preferred over the original's.
                    if (media.isCut()) {
                        path = media.getCutPath();
                    } else {
                        path = media.getPath();
                    }
                    // The image is copied into the app's storage directory under its own base name
                    // and extension, so a source ending in a.jpg becomes a.jpg in that directory,
                    // and the copy is what gets uploaded.
                    String tarPath = FileUtils.getStorageDir(this) + File.separator + FileUtils.getBaseName(path) + "." + FileUtils.getExtension(path);
                    FileUtils.copyFile(path, tarPath);
                    uploadPhoto(tarPath);
                }
            }
        }
    }

    /**
     * Uploads the file at path with the user id from AppPreferences; on success it reads photoUrl
     * from the response, stores it on user and shows it.
     */
    private void uploadPhoto(String path) {
        ApiClient.uploadPhoto(path, String.valueOf(AppPreferences.getId(getApplication())), new HttpCallback() {
            @Override
            protected void onSuccess(String body) throws JsonSyntaxException {
                super.onSuccess(body);
                final Object photoUrl = getField(parseResult(body), "photoUrl");
                Logger.log(TAG, "照片上传成功 返回URL ：" + photoUrl);
                // Stored on user here; it reaches the cache with the other fields at the next
                // onPause.
                user.setPhotoUrl(String.valueOf(photoUrl));
                // runOnUiThread makes loadPhoto touch the views on the main thread, whatever
                // thread the callback runs on.
                Step2InfoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadPhoto(String.valueOf(photoUrl));
                    }
                });
            }
        });
    }

    /**
     * Makes the container and image visible before Glide loads the URL into photoView; used both
     * for a saved URL in onCreate and after an upload.
     */
    private void loadPhoto(String url) {
        photoContainer.setVisibility(View.VISIBLE);
        photoView.setVisibility(View.VISIBLE);
        Glide.with(this).load(url).into(photoView);
    }
}
