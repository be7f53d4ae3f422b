/*
 * Checks that each home entry opens DetailsActivity with the expected title and a page under the
 * server's app/ path. opens() taps the entry, takes the next started intent, builds
 * DetailsActivity from it, and reads its title view and the WebView's last loaded URL.
 */
package com.galsario.android.sxbls;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.galsario.android.AppTest;
import com.galsario.android.sxbls.ui.HomeActivity;
import com.galsario.android.weblib.DetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class WebPagesTest extends AppTest {

    @Test
    public void homeEntriesOpenTheirPageInDetails() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final RecyclerView contests = home.findViewById(R.id.rv_contest);
        // Contest rows exist only after the server responds, so the taps on rows wait for all
        // three.
        waitUntil("contests", () -> contests.getAdapter().getItemCount() == 3);
        opens(home, home.findViewById(R.id.rl_all_compet), "大赛风采", "findCompetitionListApp?isLogin=0");
        opens(home, home.findViewById(R.id.rl_all_sponsor), "最新动态", "queryAppAdvertList");
        opens(home, home.findViewById(R.id.ll_vote), "活动投票", "findVotingByWhereApp");
        opens(home, home.findViewById(R.id.ll_now_live), "正在直播", "zhibo");
        opens(home, home.findViewById(R.id.ll_new_notice), "最新公告", "findTNotifyByWhereApp");
        opens(home, HomeTest.row(contests, 1), "2023 青少年辩论赛半决赛", "findVideoDetailApp?vid=v102&isLogin=0");
        // After login, isLogin becomes 1 in both the competition list URL and a contest's video
        // page URL.
        login("student01", "stu12345");
        opens(home, home.findViewById(R.id.rl_all_compet), "大赛风采", "findCompetitionListApp?isLogin=1");
        opens(home, HomeTest.row(contests, 0), "2023 少儿辩论赛决赛", "findVideoDetailApp?vid=v101&isLogin=1");
    }

    /** A tap on entry opens DetailsActivity, which shows title and loads the server's page. */
    private void opens(HomeActivity home, View entry, String title, String page) {
        entry.performClick();
        Intent intent = nextStarted(home);
        assertEquals(DetailsActivity.class.getName(), intent.getComponent().getClassName());
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        TextView shown = details.findViewById(com.galsario.android.weblib.R.id.tv_center_title);
        WebView web = details.findViewById(com.galsario.android.weblib.R.id.web_view);
        assertEquals(title, shown.getText().toString());
        // The expected URL is server.url(), then "app/", then page, so page carries its own query
        // string.
        assertEquals(server.url() + "app/" + page, shadowOf(web).getLastLoadedUrl());
    }
}
