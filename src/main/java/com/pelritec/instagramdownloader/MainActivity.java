/*
 * Shows a launcher screen with two action bar tabs, Home and Downloads. Each tab selection commits
 * a support fragment transaction that puts a newly built fragment into the container, so no
 * fragment state carries over when the user switches tabs.
 */
package com.pelritec.instagramdownloader;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.pelritec.instagramdownloader.fragments.Downloads;
import com.pelritec.instagramdownloader.fragments.Home;

/**
 * Launcher activity. Two action bar tabs replace the container with a new Home or Downloads.
 */
public class MainActivity extends FragmentActivity implements ActionBar.TabListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Tab navigation mode must be set before the tabs are added; adding the first tab selects
        // it and calls onTabSelected at position 0, so Home shows at launch.
        ActionBar actionBar = getActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        actionBar.addTab(actionBar.newTab().setText("Home").setTabListener(this));
        actionBar.addTab(actionBar.newTab().setText("Downloads").setTabListener(this));
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        // The ft argument is left unused; a separate support-library transaction is committed
        // instead, and replace drops whatever fragment the container held.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, tab.getPosition() == 0 ? new Home() : new Downloads())
                .commit();
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    /**
     * Reselecting a tab does nothing, so the current fragment is not rebuilt.
     */
    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }
}
