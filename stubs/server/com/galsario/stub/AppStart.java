package com.galsario.stub;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galsario.android.sxbls.R;
import com.galsario.android.sxbls.ui.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: starts the stub server, then the app's launcher activity under
 * Robolectric pointed at it, and prints what the home screen shows. Run alone (the normal test run
 * excludes it): mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void showHomeScreen() throws Exception {
        StubServer server = StubServer.start(0);
        try {
            // Set before any app class that reads them (ApiClient, the update stand-in) is loaded.
            System.setProperty("sxbls.baseUrl", server.url());
            System.setProperty("sxbls.updateUrl", server.url());
            System.out.println("Stub server at " + server.url());

            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            RecyclerView contests = home.findViewById(R.id.rv_contest);
            RecyclerView sponsors = home.findViewById(R.id.rv_sponsor);
            long end = System.currentTimeMillis() + 10_000;
            while (System.currentTimeMillis() < end && (items(contests) == 0 || items(sponsors) == 0)) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            shadowOf(Looper.getMainLooper()).idle();

            System.out.println("== Home screen texts");
            printTexts(home.getWindow().getDecorView());
            System.out.println("== Contests (" + items(contests) + ")");
            printRows(contests);
            System.out.println("== Sponsors (" + items(sponsors) + ")");
            printRows(sponsors);
            assertTrue("home screen got no contests or no sponsors from the server",
                    items(contests) > 0 && items(sponsors) > 0);
        } finally {
            server.stop();
            Glide.tearDown();
        }
    }

    private static int items(RecyclerView rv) {
        return rv == null || rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** Every shown TextView with text, in view-tree order, with its id name when it has one. */
    private static void printTexts(View v) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
            String id = "";
            try {
                if (v.getId() != View.NO_ID) id = v.getResources().getResourceEntryName(v.getId()) + ": ";
            } catch (RuntimeException ignored) {
                // an id without a resource name
            }
            System.out.println("  " + id + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) printTexts(g.getChildAt(i));
        }
    }

    /** Binds each item of the list's adapter to a row and prints the row's title (tv_name). */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static void printRows(RecyclerView rv) {
        RecyclerView.Adapter adapter = rv == null ? null : rv.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            TextView name = holder.itemView.findViewById(R.id.tv_name);
            System.out.println("  " + (i + 1) + ". " + (name == null ? "(no tv_name)" : name.getText()));
        }
    }
}
