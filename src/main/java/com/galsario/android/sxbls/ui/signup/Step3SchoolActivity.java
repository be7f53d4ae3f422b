/*
 * Runs the school step of the signup flow as a four-level cascade of pickers: area, then school
 * name, then Glade, then class. Each level's list is fetched through ApiClient only once the level
 * above is chosen, and a pick at any level clears every lower list, selection, label and the
 * matching user fields before loading the next level. On create, the saved choices on user are
 * restored top down, starting the loader for each restored level. onPause writes the current
 * choices back to user. The HTTP callbacks toggle one shared loading dialog through runOnUiThread.
 */
package com.galsario.android.sxbls.ui.signup;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galsario.android.mylib.adapter.ItemRecyclerAdapter;
import com.galsario.android.mylib.entity.ItemRecycler;
import com.galsario.android.mylib.entity.http.Glade;
import com.galsario.android.mylib.entity.http.SchoolArea;
import com.galsario.android.mylib.entity.http.SchoolClass;
import com.galsario.android.mylib.entity.http.SchoolName;
import com.galsario.android.mylib.utils.AppPreferences;
import com.galsario.android.mylib.utils.ToastUtils;
import com.galsario.android.mylib.utils.http.ApiClient;
import com.galsario.android.mylib.utils.http.HttpCallback;
import com.galsario.android.mylib.views.dialog.LoadingDialog;
import com.galsario.android.mylib.views.dialog.OptionDialog;
import com.galsario.android.sxbls.R;

import java.util.List;

public class Step3SchoolActivity extends SignupBaseActivity implements View.OnClickListener {

    /**
     * One dialog serves all four loaders. During restoreSelections up to four requests run at
     * once, so the first reply to arrive hides it while others may still be pending.
     */
    private Dialog loadingDialog;
    /**
     * Created on the first showPicker call and reused for all four levels. Each item listener
     * dismisses it before acting on the pick.
     */
    private OptionDialog pickerPopup;

    private TextView tvSchoolArea;
    private TextView tvSchoolName;
    private TextView tvGlade;
    private TextView tvClass;

    /**
     * Each list holds the last parsed reply for its level. Null means not yet loaded, or cleared
     * because a higher level was picked again. The onClick handlers treat null and empty the same
     * way.
     */
    private List<SchoolArea> schoolAreas;
    private List<SchoolName> schoolNames;
    private List<Glade> glades;
    private List<SchoolClass> schoolClasses;

    /**
     * The chain keeps one rule: a lower selection is set only while every higher one is set.
     * restoreSelections and the pick handlers keep it, and the loaders and onPause rely on it.
     */
    private SchoolArea selectedArea;
    private SchoolName selectedSchool;
    private Glade selectedGlade;
    private SchoolClass selectedClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step3_school);

        setupTitleBar(true, "", "所在学校", "", "");
        findViewById(R.id.tv_next).setOnClickListener(this);
        findViewById(R.id.tv_pre).setOnClickListener(this);

        tvSchoolArea = (TextView) findViewById(R.id.tv_school_area);
        tvSchoolName = (TextView) findViewById(R.id.tv_school_name);
        tvGlade = (TextView) findViewById(R.id.tv_glade);
        tvClass = (TextView) findViewById(R.id.tv_class);

        tvSchoolArea.setOnClickListener(this);
        tvSchoolName.setOnClickListener(this);
        tvGlade.setOnClickListener(this);
        tvClass.setOnClickListener(this);

        // Must exist before restoreSelections runs, because the loaders it starts call
        // showLoading, which skips a null dialog.
        loadingDialog = LoadingDialog.create(this, "正在加载");
        loadingDialog.setCanceledOnTouchOutside(false);

        restoreSelections();
    }

    /**
     * loadSchoolAreas runs unconditionally so the area picker has data. Each lower level is read
     * from user only if its parent was restored, so a user with an area and a school but no Glade
     * gets areas, school names and Glades loaded, while schoolClasses stays null.
     */
    private void restoreSelections() {
        loadSchoolAreas();
        // selectedArea has to be assigned before loadSchoolNames, which reads its id for the cache
        // key and the request and compares the reply against it.
        selectedArea = user.getSchoolArea();
        if (null != selectedArea) {
            setSelectedText(tvSchoolArea, selectedArea.getName());
            loadSchoolNames();
            selectedSchool = user.getSchool();
            if (null != selectedSchool) {
                setSelectedText(tvSchoolName, selectedSchool.getName());
                loadGlades();
                selectedGlade = user.getGlade();
                if (null != selectedGlade) {
                    setSelectedText(tvGlade, selectedGlade.getName());
                    loadSchoolClasses();
                    selectedClass = user.getSchoolClass();
                    if (null != selectedClass) {
                        setSelectedText(tvClass, selectedClass.getName());
                    }
                }
            }
        }
    }

    @Override
    protected void onPause() {
        // Stores levels top down and stops at the first unset one. A level left unset leaves
        // nothing written for it here, but the pick handlers have already set those user fields to
        // null when a higher level changed, so they stay cleared.
        if (null != selectedArea) {
            user.setSchoolArea(selectedArea);
            if (null != selectedSchool) {
                user.setSchool(selectedSchool);
                if (null != selectedGlade) {
                    user.setGlade(selectedGlade);
                    if (null != selectedClass) {
                        user.setSchoolClass(selectedClass);
                    }
                }
            }
        }
        super.onPause();
    }

    /**
     * Every loader shows the loading dialog and hides it again in both onError and onSuccess. The
     * last stored response is passed to ApiClient, and each success replaces it under the same
     * key. The lower loaders take their key and parent when called: a reply that comes after
     * another parent was picked is stored under its own key and not shown.
     */
    private void loadSchoolAreas() {
        showLoading(true);
        // The cached reply stored under "school_area" is sent along with the token. The area reply
        // needs no parent check because this level has no parent.
        ApiClient.loadAreas(AppPreferences.getValue(getApplication(), "school_area"), AppPreferences.getToken(this), new HttpCallback() {

            @Override
            protected void onError() {
                super.onError();
                showLoading(false);
            }

            @Override
            protected void onSuccess(String data) {
                super.onSuccess(data);
                AppPreferences.putValue(getApplication(),"school_area", data);
                schoolAreas = toList(getField(parseResult(data), "areaList"), SchoolArea[].class);
                showLoading(false);
            }
        });
    }

    private void loadSchoolNames() {
        showLoading(true);
        // Captured at call time so the key and the reply check both use the area that was selected
        // when the request went out. Callers only get here with selectedArea set; a null area
        // would fail at getId.
        final SchoolArea area = selectedArea;
        // If the area id is 12, the key is "school_name12", so each area keeps its own cached
        // reply.
        final String key = "school_name" + area.getId();
        ApiClient.loadSchools(AppPreferences.getValue(getApplication(), key), area.getId(), AppPreferences.getToken(this), new HttpCallback() {

            @Override
            protected void onError() {
                super.onError();
                showLoading(false);
            }

            @Override
            protected void onSuccess(String data) {
                super.onSuccess(data);
                AppPreferences.putValue(getApplication(), key, data);
                // The check compares references, so the list is filled only when the very same
                // object is still selected; otherwise the reply is only cached.
                if (area == selectedArea) schoolNames = toList(getField(parseResult(data), "schoolList"), SchoolName[].class);
                showLoading(false);
            }
        });
    }

    private void loadGlades() {
        showLoading(true);
        final SchoolName school = selectedSchool;
        // The ids are joined with no separator: area 12 and school 3 give "school_glade123".
        // selectedArea is read live, while only the school is captured.
        final String key = "school_glade" + selectedArea.getId() + school.getId();
        // Only the school id goes into the request; the area id appears only in the cache key.
        ApiClient.loadGrades(AppPreferences.getValue(getApplication(), key),
                school.getId(), AppPreferences.getToken(this), new HttpCallback() {
            @Override
            protected void onError() {
                super.onError();
                showLoading(false);
            }

            @Override
            protected void onSuccess(String data) {
                super.onSuccess(data);
                AppPreferences.putValue(getApplication(), key, data);
                if (school == selectedSchool) glades = toList(getField(parseResult(data), "gradeList"), Glade[].class);
                showLoading(false);
            }
        });
    }

    private void loadSchoolClasses() {
        showLoading(true);
        final Glade glade = selectedGlade;
        // Three ids are concatenated; area 1, school 2 and Glade 3 give "school_class123". The
        // area and school are read at call time, which needs both set, as the chain rule
        // guarantees when a Glade is selected.
        final String key = "school_class" + selectedArea.getId() + selectedSchool.getId() + glade.getId();
        ApiClient.loadClasses(AppPreferences.getValue(getApplication(), key),
                glade.getId(), AppPreferences.getToken(this), new HttpCallback() {
            @Override
            protected void onError() {
                super.onError();
                showLoading(false);
            }

            @Override
            protected void onSuccess(String data) {
                super.onSuccess(data);
                AppPreferences.putValue(getApplication(), key, data);
                if (glade == selectedGlade) schoolClasses = toList(getField(parseResult(data), "classList"), SchoolClass[].class);
                showLoading(false);
            }
        });
    }

    /**
     * setData replaces both the items and the listener on each call, so the reused dialog always
     * pairs the list shown with the handler that indexes into that same list.
     */
    private void showPicker(List<? extends ItemRecycler> mData, ItemRecyclerAdapter.OnItemClickListener listener) {
        if (null == pickerPopup) {
            pickerPopup = new OptionDialog(this);
        }
        pickerPopup.setTitle("请选择").setData(mData, listener).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_school_area:
                // The area list is null or empty while its request is pending or after an error.
                // It is requested again, with the loading dialog, instead of an empty picker.
                if (null == schoolAreas || schoolAreas.size() == 0) {
                    loadSchoolAreas();
                    break;
                }
                showPicker(schoolAreas, new ItemRecyclerAdapter.OnItemClickListener(){

                    @Override
                    public void onItemClick(View view, int position) {
                        if (null != pickerPopup) {
                            pickerPopup.dismiss();
                        }
                        // Picking any area, even the current one, resets all three lower levels
                        // and also clears subject and registration question id on user.
                        // loadSchoolNames comes last because it reads the selectedArea just
                        // assigned.
                        selectedArea = schoolAreas.get(position);
                        setSelectedText(tvSchoolArea, selectedArea.getName());
                        schoolNames = null;
                        glades = null;
                        schoolClasses = null;
                        selectedSchool = null;
                        selectedGlade = null;
                        selectedClass = null;
                        user.setSchool(null);
                        user.setGlade(null);
                        user.setSchoolClass(null);
                        user.setSubject(null);
                        user.setRegistrationQuestionID(null);
                        tvSchoolName.setText("请选择");
                        tvGlade.setText("请选择");
                        tvClass.setText("请选择");
                        loadSchoolNames();
                    }

                });
                break;
            case R.id.tv_school_name:
                // With no area chosen there is nothing to load, so the user is told to pick one.
                // Otherwise the list is requested again.
                if (null == schoolNames || schoolNames.size() == 0) {
                    if (null == selectedArea) {
                        ToastUtils.showToast(getApplication(),"请先选择地区");
                    } else {
                        loadSchoolNames();
                    }
                    break;
                }
                showPicker(schoolNames, new ItemRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (null != pickerPopup) {
                            pickerPopup.dismiss();
                        }
                        // Clears the Glade and class levels and the same user fields as an area
                        // pick, leaving the area untouched, then loads Glades for the new school.
                        selectedSchool = schoolNames.get(position);
                        setSelectedText(tvSchoolName, selectedSchool.getName());
                        glades = null;
                        schoolClasses = null;
                        selectedGlade = null;
                        selectedClass = null;
                        user.setGlade(null);
                        user.setSchoolClass(null);
                        user.setSubject(null);
                        user.setRegistrationQuestionID(null);
                        tvGlade.setText("请选择");
                        tvClass.setText("请选择");
                        loadGlades();
                    }
                });
                break;
            case R.id.tv_glade:
                // Same fallback as the school level: without a school a toast asks for one,
                // otherwise Glades are requested again.
                if (null == glades || glades.size() == 0) {
                    if (null == selectedSchool) {
                        ToastUtils.showToast(getApplication(),"请先选择学校");
                    } else {
                        loadGlades();
                    }
                    break;
                }
                showPicker(glades, new ItemRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (null != pickerPopup) {
                            pickerPopup.dismiss();
                        }
                        // Resets only the class level and the subject and question id on user,
                        // then loads classes for the new Glade.
                        selectedGlade = glades.get(position);
                        setSelectedText(tvGlade, selectedGlade.getName());
                        schoolClasses = null;
                        selectedClass = null;
                        user.setSchoolClass(null);
                        user.setSubject(null);
                        user.setRegistrationQuestionID(null);
                        tvClass.setText("请选择");
                        loadSchoolClasses();
                    }
                });
                break;
            case R.id.tv_class:
                // Without a Glade a toast asks for one; otherwise the class list is requested
                // again.
                if (null == schoolClasses || schoolClasses.size() == 0) {
                    if (null == selectedGlade) {
                        ToastUtils.showToast(getApplication(),"请先选择年级");
                    } else {
                        loadSchoolClasses();
                    }
                    break;
                }
                showPicker(schoolClasses, new ItemRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (null != pickerPopup) {
                            pickerPopup.dismiss();
                        }
                        // The bottom level: nothing is cleared or loaded, and the class reaches
                        // user only when onPause runs.
                        selectedClass = schoolClasses.get(position);
                        setSelectedText(tvClass, selectedClass.getName());
                    }
                });
                break;
            case R.id.tv_next:
                // finish still passes through onPause, so the picks are written to user as this
                // step closes. Forward moves slide right-in/left-out; backward moves use the
                // mirrored pair.
                startActivity(new Intent(this, Step4MeActivity.class));
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                finish();
                break;
            case R.id.tv_pre:
                startActivity(new Intent(this, Step2InfoActivity.class));
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * TextUtils.isEmpty covers both null and "", so a nameless item leaves the label with its
     * prompt text and color. Only a real name switches the label to color_3.
     */
    private void setSelectedText(TextView tv, String name) {
        if (!TextUtils.isEmpty(name)) {
            tv.setText(name);
            tv.setTextColor(getResources().getColor(R.color.color_3));
        }
    }

    /**
     * Posted to the UI thread so the HTTP callbacks can call it whatever thread they run on. hide
     * keeps the dialog for reuse; only onDestroy dismisses it.
     */
    private void showLoading(final boolean isShow) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != loadingDialog) {
                    if (isShow) {
                        loadingDialog.show();
                    } else {
                        loadingDialog.hide();
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
