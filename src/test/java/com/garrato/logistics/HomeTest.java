package com.garrato.logistics;

import android.view.View;

import com.garrato.logistics.ui.home.HomeActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class HomeTest extends AppTestBase {
    @Test
    public void launcherShowsFourBottomTabs() {
        HomeActivity home = open(HomeActivity.class);
        for (int id : new int[]{R.id.find_truck, R.id.find_good, R.id.order, R.id.mine})
            assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
    }
}
