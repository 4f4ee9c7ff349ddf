/*
 * Robolectric checks of the home screen. The first test confirms that all four bottom tabs are
 * visible. The second sends a broadcast to a home screen that has stopped and saved its state,
 * then checks that only the order page shows once the screen resumes. The third recreates the
 * screen and checks that one tab page is visible. Each test builds its own HomeActivity, so no
 * state passes between them.
 */
package com.garrato.logistics;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garrato.logistics.ui.home.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

public class HomeTest extends AppTestBase {
    @Test
    public void launcherShowsFourBottomTabs() {
        HomeActivity home = open(HomeActivity.class);
        // Each id is looked up on the launched activity. An id with no view would fail with a
        // NullPointerException, not with an assertion.
        for (int id : new int[]{R.id.find_truck, R.id.find_good, R.id.order, R.id.mine})
            assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
    }

    /** The order-tab broadcast reaches home while another screen covers it (its state saved): no crash. */
    @Test
    public void orderTabBroadcastWhileHomeIsStopped() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // The state is saved before the broadcast on purpose. In the support library, a plain
        // fragment commit made after saveInstanceState throws IllegalStateException, so this
        // window is what the broadcast handling must survive.
        home.pause().stop().saveInstanceState(new Bundle());
        home.get().sendBroadcast(new Intent("ordertype"));
        idle();
        home.start().resume();
        // For every tag, the page must be shown exactly when the tag is "order", so the order page
        // is the only one visible.
        for (String tab : new String[]{"find_truck", "find_good", "order", "mine"})
            assertEquals(tab.equals("order"), !home.get().getSupportFragmentManager().findFragmentByTag(tab).isHidden());
    }

    /** Home recreated by the system (its process killed while away): one tab page shows, not the old and a new one. */
    @Test
    public void recreatedHomeShowsOneTabPage() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.recreate();
        android.view.ViewGroup pages = home.get().findViewById(R.id.content_fragment);
        int shown = 0;
        // Only visible children of content_fragment are counted. A restored page showing beside a
        // newly added one would make the count 2.
        for (int i = 0; i < pages.getChildCount(); i++)
            if (pages.getChildAt(i).getVisibility() == View.VISIBLE) shown++;
        assertEquals(1, shown);
    }
}
