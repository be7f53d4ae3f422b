/*
 * Exercises two sign-up screens, checking what each writes back to the stored user when it pauses.
 * Role checkboxes refuse changes while the cached user's audit status is anything other than "0".
 * Once unlocked, the toggled roles are saved as a set of codes. The honour list shows the cached
 * honours and adds one through a separate add screen that checks level before name. A swipe
 * removes a row, and the result is read back from preferences through SignupStepsTest.stored,
 * after the activity has paused.
 */
package com.galsario.android.sxbls.ui.signup;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galsario.android.AppTest;
import com.galsario.android.mylib.entity.HonorEntity;
import com.galsario.android.sxbls.R;
import com.galsario.android.sxbls.entity.UserEntity;
import com.galsario.android.sxbls.ui.MessageTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class HonorTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void rolesLockedUnlessAuditStatusZero() {
        UserEntity user = new UserEntity();
        // Audit status "1" means the sign-up is under review, so the first tap below must leave
        // the box unchecked and show the "不可修改" toast.
        user.setAuditStatus("1");
        UserEntity.saveCache(app, user);
        ActivityController<Step1RoleActivity> c = Robolectric.buildActivity(Step1RoleActivity.class).setup();
        CheckBox bs = c.get().findViewById(R.id.cb_bs);
        bs.performClick();
        assertFalse(bs.isChecked());
        assertEquals("不可修改", ShadowToast.getTextOfLatestToast());

        // The status is changed on the object given to saveCache, without saving again; the test
        // relies on the activity seeing this same instance through the cache.
        user.setAuditStatus("0");
        // Trace: bs on, zyz on, jlb on, zyz off, leaving bs and jlb checked, which are stored as
        // the codes "xs" and "jlb".
        bs.performClick();
        c.get().findViewById(R.id.cb_zyz).performClick();
        c.get().findViewById(R.id.cb_jlb).performClick();
        c.get().findViewById(R.id.cb_zyz).performClick();
        assertTrue(bs.isChecked());
        // Roles are written to the preferences on pause, so stored() only sees them after this
        // call.
        c.pause();
        assertEquals(new HashSet<>(Arrays.asList("xs", "jlb")), SignupStepsTest.stored().getUserTypes());
    }

    @Test
    public void honoursListAddAndSwipeDelete() {
        UserEntity user = new UserEntity();
        user.setHonorList(new ArrayList<>(Arrays.asList(new HonorEntity("区级", "校辩论赛冠军"))));
        UserEntity.saveCache(app, user);
        ActivityController<HonorActivity> c = Robolectric.buildActivity(HonorActivity.class).setup();
        RecyclerView list = c.get().findViewById(R.id.id_item_remove_recyclerview);
        // The single cached honour is row 0, so the row added later lands at position 1.
        assertEquals(1, list.getAdapter().getItemCount());

        c.get().findViewById(R.id.tv_add_honor).performClick();
        // The list activity is paused and stopped as if the add screen covered it, and its restart
        // later reloads the list.
        c.pause().stop();
        // The add screen is built from the intent the list activity tried to start, so any extras
        // it passes are kept.
        HonorAddActivity add = Robolectric.buildActivity(HonorAddActivity.class, nextStarted(c.get())).setup().get();
        add.findViewById(R.id.tv_login).performClick();
        // Validation checks the level before the name, so the first tap with both empty reports
        // the missing level.
        assertEquals("请选择荣誉级别", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.ll_level).performClick();
        // The second option of the level dialog is "市级", as the next assertion confirms.
        ShadowDialog.getLatestDialog().findViewById(com.galsario.android.mylib.R.id.tv_option2).performClick();
        assertEquals("市级", ((TextView) add.findViewById(R.id.tv_level)).getText().toString());
        add.findViewById(R.id.tv_login).performClick();
        assertEquals("请输入荣誉名称", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_name, "区演讲比赛一等奖");
        add.findViewById(R.id.tv_login).performClick();
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // A successful add finishes the add screen, handing control back to the list.
        assertTrue(add.isFinishing());

        // Restarting and resuming the list must reload the stored honours, giving the original
        // plus the added one.
        c.restart().resume();
        assertEquals(2, list.getAdapter().getItemCount());
        // Swiping row 0 removes the original "校辩论赛冠军", leaving the added honour as the only row.
        MessageTest.swipeDelete(list, 0);
        // The removal is waited for rather than asserted at once, since the adapter may update
        // after the swipe.
        waitUntil("the added honour shown", () -> list.getAdapter().getItemCount() == 1
                && "区演讲比赛一等奖".equals(MessageTest.text(list, 0, R.id.item_content))
                && "级别：市级".equals(MessageTest.text(list, 0, R.id.item_level)));
        // The shortened list is saved on pause, so stored() reads one honour with the added name
        // and level.
        c.pause();
        List<HonorEntity> honours = SignupStepsTest.stored().getHonorList();
        assertEquals(1, honours.size());
        assertEquals("区演讲比赛一等奖", honours.get(0).getSpeakscore());
        assertEquals("市级", honours.get(0).getSpeakhonor());
    }
}
