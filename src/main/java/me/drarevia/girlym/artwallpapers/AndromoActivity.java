/*
 * Gives every screen the same start-up. onCreate inflates the subclass's layout, installs its
 * toolbar if the layout has one, shows Up only when isParentReachable allows, and logs a screen
 * event built from the subclass's type and title. onPostResume schedules onDelayedAdLoad once per
 * instance, and a handled home item returns to Dashboard. Subclasses supply every screen detail
 * through the abstract hooks.
 */
package me.drarevia.girlym.artwallpapers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import java.util.Arrays;

/**
 * Base of every screen: lays out the screen, sets up its toolbar with Up to the launcher, records
 * the screen view and asks for a delayed ad load once the screen is shown.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    /**
     * Set on the first onPostResume, so later resumes of this instance schedule nothing; a
     * recreated screen is a new instance and loads again.
     */
    private boolean delayedAdLoadDone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first, because the toolbar lookup below only finds views of the layout this
        // inflates.
        setContentView();
        if (isToolbarEnabled()) {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            if (toolbar != null) {
                setSupportActionBar(toolbar);
                getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
            }
        }
        AnalyticsTracker.trackEvent(getActivityTypeForAnalytics(), getActivityTitleForAnalytics(), null);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (!delayedAdLoadDone) {
            delayedAdLoadDone = true;
            // Posting runs the load on a later turn of the main thread rather than inside the
            // resume callback; the isFinishing check drops it if the screen closed meanwhile.
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        onDelayedAdLoad();
                    }
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && isParentReachable()) {
            Intent intent = new Intent(this, Dashboard.class);
            // CLEAR_TOP with SINGLE_TOP brings back an existing Dashboard and closes the screens
            // above it, instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            ActivityLauncher.launch(this, intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    public void onDelayedAdLoad() {
    }

    protected abstract void setContentView();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    /**
     * A screen's parent, the launcher, is reachable when the launcher lists that screen.
     */
    public static class NavigationHelper {
        public boolean isParentReachable(Activity activity, String style) {
            // True only when the screen's own class name appears in its parent list; for Dashboard
            // that list names the other screens, so the answer is false.
            return activity instanceof AndromoActivity
                    && Arrays.asList(((AndromoActivity) activity).getParentClassNamesArray())
                    .contains(activity.getClass().getName());
        }
    }
}
