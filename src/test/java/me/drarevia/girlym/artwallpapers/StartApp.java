/*
 * Takes the launcher intent from the package manager, loads its component as an Activity class by
 * name, and runs that activity through setup(). It then prints the activity's title and each item
 * of its list view, one per line, indented by two spaces.
 */
package me.drarevia.girlym.artwallpapers;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android does at launch: the manifest's launcher activity, then prints what
 * it shows. Run: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // Passing the launch intent gives the activity the same intent the package manager reports
        // for launch.
        Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();

        System.out.println(screen.getTitle());
        ListView list = (ListView) screen.findViewById(R.id.list);
        // Each item is printed through its toString; an empty adapter leaves only the title
        // printed.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            System.out.println("  " + list.getAdapter().getItem(i));
        }
    }
}
