/*
 * Checks ProgressStore on a launched game. Stars kept per level id never go down, and the old
 * index-based "stars" array acts as a fallback until migrateStars copies it into ids.
 */
package app.core;

import static org.junit.Assert.*;

import de.telbetec.schnueddely.AppStartTest;
import de.telbetec.schnueddely.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProgressStoreTest {
    @Test
    public void starsNeverDropAndLegacyStarsMigrateOnlyForNewIds() throws Exception {
        ProgressStore store = ((MainActivity) AppStartTest.launch()).progress;
        store.keepBestStars(3, "custom:1");
        store.keepBestStars(2, "custom:1");
        assertEquals(3, store.getStars(0, "custom:1"));
        store.prefs.edit().putString("stars", "[1,2]").commit();
        // custom:2 has no stars by id yet, so index 1 of the legacy array gives 2.
        assertEquals(2, store.getStars(1, "custom:2"));
        store.migrateStars(new ArrayList<>(Arrays.asList("custom:1", "custom:2")));
        store.prefs.edit().remove("stars").commit();
        // custom:1 already had 3, so migration kept that value rather than the legacy 1.
        assertEquals(3, store.getStars(0, "custom:1"));
        assertEquals(2, store.getStars(1, "custom:2"));
    }
}
