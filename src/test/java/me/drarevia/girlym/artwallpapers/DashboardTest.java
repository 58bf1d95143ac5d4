/*
 * Drives the launcher under Robolectric. It checks the list's titles and order, the screens its
 * taps start, the Up arrow on a gallery and its absence on the launcher, and the store entry. The
 * store entry opens a market link and falls back to the web page when nothing handles that link.
 * Started intents are read from Robolectric's shadows instead of really opening screens.
 */
package me.drarevia.girlym.artwallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.app.ActionBar;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static Dashboard startLauncher() {
        return Robolectric.buildActivity(Dashboard.class).setup().get();
    }

    private static ListView list(Dashboard dashboard) {
        return (ListView) dashboard.findViewById(R.id.list);
    }

    @Test
    public void launcherListsEveryScreenUnderItsTitle() {
        ListView list = list(startLauncher());
        // Titles are found by the name pattern <screen>_activity_title, so this order must match
        // activity_000_titles.
        String[] titles = {
                "Gallery100937", "Gallery104324", "Gallery111343", "Gallery93602", "Gallery93604",
                "Gallery93605", "Gallery93606", "Gallery93609", "Html66944", "Html69684", "Market110863"};
        assertEquals(titles.length, list.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            int titleId = app.getResources().getIdentifier(titles[i] + "_activity_title", "string", app.getPackageName());
            assertEquals(app.getString(titleId), list.getAdapter().getItem(i));
        }
    }

    @Test
    public void tapOnEntryStartsThatScreen() {
        Dashboard dashboard = startLauncher();
        ListView list = list(dashboard);
        String[] classes = app.getResources().getStringArray(R.array.activity_000_classes);
        // Covers only the first ten rows, because row 10 is the store entry, which starts a view
        // intent instead of a class.
        for (int i = 0; i < 10; i++) {
            list.performItemClick(null, i, i);
            Intent started = shadowOf(dashboard).getNextStartedActivity();
            assertEquals(classes[i], started.getComponent().getClassName());
        }
    }

    @Test
    public void upFromGalleryReturnsToLauncher() {
        Gallery93605 gallery = Robolectric.buildActivity(Gallery93605.class).setup().get();
        // The DISPLAY_HOME_AS_UP bit shows that setDisplayHomeAsUpEnabled(true) ran in
        // AndromoActivity.onCreate.
        assertTrue((gallery.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        // Returns true only through the Up branch, which also starts Dashboard and finishes the
        // gallery.
        assertTrue(gallery.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        Intent started = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Dashboard.class.getName(), started.getComponent().getClassName());
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void screensTheLauncherDoesNotListHaveNoUp() {
        Dashboard dashboard = startLauncher();
        assertEquals(0, dashboard.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        // The launcher's list does not name Dashboard itself, so the helper answers false.
        assertFalse(new AndromoActivity.NavigationHelper().isParentReachable(dashboard, "material"));
    }

    @Test
    public void storeEntryOpensStorePage() {
        list(startLauncher()).performItemClick(null, 10, 10);
        // The store start is read from the application's record rather than the activity's.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("market://details?id=me.drarevia.girlym.artwallpapers", started.getDataString());
    }

    @Test
    public void storeEntryFallsBackToWebPageWithoutStoreApp() {
        String webPage = "http://play.google.com/store/apps/details?id=me.drarevia.girlym.artwallpapers";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(webPage)), browser);
        // With activity checks on, an intent that no registered activity resolves throws
        // ActivityNotFoundException. Only the browser is registered, for the web URL, so the
        // market link fails and the fallback runs.
        shadowOf(app).checkActivities(true);

        list(startLauncher()).performItemClick(null, 10, 10);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(webPage, started.getDataString());
        // Only the fallback start is recorded; the failed market attempt leaves nothing behind.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
