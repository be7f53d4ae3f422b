/*
 * Runs HomeActivity against the test server held in the inherited server field. waitUntil covers
 * responses that arrive off the main thread, and nextStarted catches the activity that a tap
 * starts. RecyclerView rows only exist after a layout pass, so row() lays a list out at a fixed
 * 1080×1920 before asking for a view holder, and rowText reads tv_name from it; WebPagesTest
 * reuses both helpers.
 */
package com.galsario.android.sxbls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galsario.android.AppTest;
import com.galsario.android.mylib.utils.AppPreferences;
import com.galsario.android.mylib.utils.http.ApiClient;
import com.galsario.android.sxbls.ui.HomeActivity;
import com.galsario.android.weblib.DetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class HomeTest extends AppTest {

    @Test
    public void launcherFromTheManifestReportsPageStartAndEnd() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The activity comes from the manifest's launcher entry instead of being named, so the
        // test follows whatever the manifest declares.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> home = Robolectric.buildActivity(cls, launch).setup();
        assertEquals("登录/注册", ((TextView) home.get().findViewById(R.id.tv_login)).getText().toString());
        home.pause();
        List<String> logged = new ArrayList<>();
        // Analytics lines are collected in log order: init first, then page start before resume,
        // and page end before pause.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) logged.add(item.msg);
        assertEquals(Arrays.asList("init package=com.galsario.android.sxbls deviceType=1", "page start: HomeActivity", "resume: HomeActivity",
                "page end: HomeActivity", "pause: HomeActivity"), logged);
    }

    @Test
    public void contestsFromTheServerAreCachedAndShownFirstNextStart() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final RecyclerView contests = home.findViewById(R.id.rv_contest);
        // Three contests come from the server, and the response is also stored under the
        // preference key "Compet".
        waitUntil("contests", () -> contests.getAdapter().getItemCount() == 3);
        assertEquals("2023 少儿辩论赛决赛", rowText(contests, 0));
        assertTrue(AppPreferences.getValue(home, "Compet").contains("城市邀请赛精彩回顾"));
        // With the server stopped, a new HomeActivity must fill the list from that stored value at
        // once, with no wait.
        server.stop();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView cached = home.findViewById(R.id.rv_contest);
        assertEquals(3, cached.getAdapter().getItemCount());
        assertEquals("城市邀请赛精彩回顾", rowText(cached, 2));
    }

    @Test
    public void bannerTakesType1AndSponsorsType2AndATapOpensTheAdvert() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final RecyclerView sponsors = home.findViewById(R.id.rv_sponsor);
        // The banner's ViewPager is taken as its first child.
        final ViewPager banner = (ViewPager) ((ViewGroup) home.findViewById(R.id.banner2)).getChildAt(0);
        // The sponsor list and the banner both wait for the same data, so the test holds until
        // both are filled before counting.
        waitUntil("ads", () -> sponsors.getAdapter().getItemCount() == 3 && banner.getAdapter() != null);
        // The banner holds 2 pages while the sponsor list holds 3 rows.
        assertEquals(2, banner.getAdapter().getCount());
        assertEquals("晨光文具", rowText(sponsors, 0));
        row(sponsors, 0).performClick();
        // A tap opens DetailsActivity with ApiClient.advertUrl of the ad's id as "url" and the
        // ad's title as "title".
        assertOpensAdvert(nextStarted(home), "ad-3", "晨光文具");
        // The ViewPager has no page views until it is laid out, so getChildAt needs this first.
        layout(banner);
        banner.getChildAt(1).performClick();
        assertOpensAdvert(nextStarted(home), "ad-2", "辩手训练营招募");
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only shows the toast and leaves the activity running.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        SecurityManager previous = System.getSecurityManager();
        // System.exit now throws a SecurityException carrying the status instead of ending the
        // test JVM. checkPermission is left empty so that installing and later restoring the
        // manager are not refused.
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
            // The exception shows that exit was reached, and finish had already been called by
            // then.
            assertTrue(home.isFinishing());
        } finally {
            // Restored in finally so that later tests run under the previous manager.
            System.setSecurityManager(previous);
        }
    }

    private static void assertOpensAdvert(Intent intent, String id, String title) {
        assertEquals(DetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(ApiClient.advertUrl(id), intent.getStringExtra("url"));
        assertEquals(title, intent.getStringExtra("title"));
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    static View row(RecyclerView list, int position) {
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String rowText(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_name)).getText().toString();
    }
}
