/*
 * Starts the app as the launcher would and checks that a fresh install opens level 1 with no
 * stars. The launch helper is shared by the other test classes.
 */
package de.telbetec.schnueddely;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /** Starts the manifest's launcher activity through its lifecycle, as the launcher does. */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The class comes from the manifest's launch intent, so the tests follow whichever
        // activity the manifest names.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs the activity through create, start and resume, so the screen is fully built
        // before it is returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void freshInstallShowsLevelOneWithoutStars() throws Exception {
        MainActivity game = (MainActivity) launch();
        assertEquals("LEVEL 1", game.levelLabel.getText().toString());
        assertEquals("0 / 3", game.starLabel.getText().toString());
    }
}
