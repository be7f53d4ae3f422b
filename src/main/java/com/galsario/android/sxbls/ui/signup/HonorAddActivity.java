/*
 * Collects a level and a name for one new honor and appends it to the signup user's honor list.
 * The level comes from a four-option dialog that stores the choice in level and shows it in
 * levelView. The confirm button checks level first and the name second, showing a toast and
 * stopping at the first one that is empty. On success the honor is added, the list is set back on
 * user and the activity finishes, which passes through the base class's onPause where user is
 * saved to the cache.
 */
package com.galsario.android.sxbls.ui.signup;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galsario.android.mylib.entity.HonorEntity;
import com.galsario.android.mylib.utils.ToastUtils;
import com.galsario.android.mylib.views.dialog.OptionDialog;
import com.galsario.android.sxbls.R;

import java.util.ArrayList;
import java.util.List;

public class HonorAddActivity extends SignupBaseActivity {

    private TextView levelView;
    /**
     * Stays null until a dialog option is picked; the confirm handler uses that to tell whether a
     * level was chosen.
     */
    private String level;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_honor_add);
        setupTitleBar(true, "", "添加荣誉", "", "");

        levelView = (TextView) findViewById(R.id.tv_level);
        final EditText et_name = (EditText) findViewById(R.id.et_name);

        findViewById(R.id.tv_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty treats null and "" alike, so an unpicked level fails here;
                // with both level and name missing, only the level toast appears.
                if (TextUtils.isEmpty(level)) {
                    ToastUtils.showToast(getApplication(), "请选择荣誉级别");
                } else {
                    String name = et_name.getText().toString();
                    if (TextUtils.isEmpty(name)) {
                        ToastUtils.showToast(getApplication(), "请输入荣誉名称");
                    } else {
                        HonorEntity honor = new HonorEntity(level, name);
                        List<HonorEntity> honorList = user.getHonorList();
                        // A user with no honors yet may return null here, so a new list is made to
                        // hold the first honor.
                        if (honorList == null) {
                            honorList = new ArrayList<>();
                        }
                        honorList.add(honor);
                        // Setting the list back is what attaches a newly created list to user.
                        user.setHonorList(honorList);
                        ToastUtils.showToast(getApplication(), "添加成功");
                        finish();
                    }
                }
            }
        });

        findViewById(R.id.ll_level).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap; each option stores the same string in level
                // and in levelView and switches the text to color_3.
                final OptionDialog mDialog = new OptionDialog(HonorAddActivity.this);
                mDialog.setTitle("请选择级别").setOption1("国家", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mDialog.dismiss();
                                level = "国家";
                                levelView.setText("国家");
                                levelView.setTextColor(getResources().getColor(R.color.color_3));
                            }
                        }
                ).setOption2("市级", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                        level = "市级";
                        levelView.setText("市级");
                        levelView.setTextColor(getResources().getColor(R.color.color_3));
                    }
                }).setOption3("区级", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                        level = "区级";
                        levelView.setText("区级");
                        levelView.setTextColor(getResources().getColor(R.color.color_3));
                    }
                }).setOption4("无", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        level = "无";
                        levelView.setText("无");
                        levelView.setTextColor(getResources().getColor(R.color.color_3));
                        mDialog.dismiss();
                    }
                }).show();
            }
        });
    }
}
