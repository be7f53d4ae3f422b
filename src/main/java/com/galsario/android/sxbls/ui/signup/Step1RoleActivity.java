/*
 * Lets the signup user pick any of three roles with checkboxes, stored as the codes "xs", "zyz"
 * and "jlb" in the set from user.getUserTypes. onCreate first ticks the boxes for codes already in
 * the set and only then attaches the change listeners, so restoring saved roles neither runs the
 * audit check nor shows a toast. While the audit status is "0", the listeners add or remove a
 * box's code in that same set. The honor row opens HonorActivity and the next button leaves this
 * step for Step2InfoActivity.
 */
package com.galsario.android.sxbls.ui.signup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.galsario.android.mylib.utils.ToastUtils;
import com.galsario.android.sxbls.R;

import java.util.Set;

public class Step1RoleActivity extends SignupBaseActivity implements View.OnClickListener {
    private CheckBox studentBox;
    private CheckBox zyzBox;
    private CheckBox jlbBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step1_role);
        setupTitleBar(true, "", "报名角色", "", "");
        studentBox = (CheckBox) findViewById(R.id.cb_bs);
        zyzBox = (CheckBox) findViewById(R.id.cb_zyz);
        jlbBox = (CheckBox) findViewById(R.id.cb_jlb);

        // Final so the listeners below can capture it; they call add and remove on this set rather
        // than setting a new set on user.
        final Set<String> userTypes = user.getUserTypes();
        // Null or empty leaves all three boxes unticked; codes other than the three are ignored.
        if (userTypes != null && userTypes.size() != 0) {
            for (String userType : userTypes) {
                if ("xs".equals(userType)) {
                    studentBox.setChecked(true);
                } else if ("zyz".equals(userType)) {
                    zyzBox.setChecked(true);
                } else if ("jlb".equals(userType)) {
                    jlbBox.setChecked(true);
                }
            }
        }
        // Roles may only be changed while the audit status is "0"; otherwise the change is reverted.
        studentBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (!"0".equals(user.getAuditStatus())) {
                    // Setting the box to the opposite of the new state puts back what it showed
                    // before the tap; the set is not touched and a toast reports it.
                    studentBox.setChecked(!isChecked);
                    ToastUtils.showToast(getApplication(), "不可修改");
                } else {
                    if (isChecked) {
                        userTypes.add("xs");
                    } else {
                        userTypes.remove("xs");
                    }
                }
            }
        });
        zyzBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (!"0".equals(user.getAuditStatus())) {
                    zyzBox.setChecked(!isChecked);
                    ToastUtils.showToast(getApplication(), "不可修改");
                } else {
                    if (isChecked) {
                        userTypes.add("zyz");
                    } else {
                        userTypes.remove("zyz");
                    }
                }
            }
        });
        jlbBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (!"0".equals(user.getAuditStatus())) {
                    jlbBox.setChecked(!isChecked);
                    ToastUtils.showToast(getApplication(), "不可修改");
                } else {
                    if (isChecked) {
                        userTypes.add("jlb");
                    } else {
                        userTypes.remove("jlb");
                    }
                }
            }
        });

        findViewById(R.id.rl_honor).setOnClickListener(this);
        // Both clicks go to this activity's onClick below, which dispatches on the view id.
        findViewById(R.id.tv_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_honor:
                startActivity(new Intent(Step1RoleActivity.this, HonorActivity.class));
                break;

            case R.id.tv_next:
                // Finishing this step before starting the next keeps it off the back stack; the
                // base class's onPause saves user on the way out.
                finish();
                startActivity(new Intent(Step1RoleActivity.this, Step2InfoActivity.class));
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
        }
    }
}
