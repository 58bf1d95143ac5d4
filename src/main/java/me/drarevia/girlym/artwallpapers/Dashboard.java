/*
 * Shows the titles of activity_000_titles in a list and, on a tap, opens the class name at the
 * same index of activity_000_classes, so both arrays must keep the same order and length. The
 * store entry starts its store link instead of a screen. A class name that does not load is logged
 * to analytics and opens nothing. As the root screen it has a toolbar but no Up arrow.
 */
package me.drarevia.girlym.artwallpapers;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The launcher ("activity 000"): lists the app's screens and opens the one tapped.
 */
public class Dashboard extends AndromoActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.app_name);

        ListView list = (ListView) findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.activity_000_titles)));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: a tap on row 3 opens the class named at index 3 of
                // activity_000_classes.
                openEntry(getParentClassNamesArray()[position]);
            }
        });
    }

    private void openEntry(String className) {
        // The store entry is no screen: it opens the store page itself.
        if (Market110863.class.getName().equals(className)) {
            new Market110863().runIntent(this);
            return;
        }
        try {
            ActivityLauncher.launch(this, new Intent(this, Class.forName(className)));
        } catch (ClassNotFoundException e) {
            AnalyticsTracker.trackEvent("Dashboard", "Missing screen", className);
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.dashboard_main);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Dashboard";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.app_name);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * The launcher's list of screens; NavigationHelper checks a screen's own class name against
     * it, and Dashboard's name is not in it.
     */
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }
}
