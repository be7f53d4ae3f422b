package com.galsario.android.sxbls;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.TextView;

import com.galsario.android.AppTest;
import com.galsario.android.sxbls.ui.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class HomeTest extends AppTest {

    @Test
    public void launcherShowsContestsAndSponsorsFromTheServer() {
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals("登录/注册", ((TextView) home.findViewById(R.id.tv_login)).getText().toString());
        final RecyclerView contests = home.findViewById(R.id.rv_contest);
        final RecyclerView sponsors = home.findViewById(R.id.rv_sponsor);
        waitUntil("lists", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return contests.getAdapter().getItemCount() == 3 && sponsors.getAdapter().getItemCount() == 3;
            }
        });
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            fail("the second press exits");
        } catch (SecurityException expected) {
            assertTrue(home.isFinishing());
        } finally {
            System.setSecurityManager(previous);
        }
    }
}
