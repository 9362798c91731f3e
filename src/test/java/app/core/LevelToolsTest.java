/*
 * Tests for the static helpers of LevelTools. solve finds a board's fewest steps within a limit,
 * and readLevels parses the bundled level resource. loadLevelList reads a level list from the
 * "schnueddely_progress" preferences, and placeCats adds or removes a cat according to the level
 * number. Robolectric supplies the Context for the resource and the preferences.
 */
package app.core;

import static org.junit.Assert.*;

import android.content.Context;

import de.telbetec.schnueddely.R;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LevelToolsTest {
    /**
     * Returns a mutable ArrayList, because the helpers under test take ArrayList parameters.
     */
    static ArrayList<String> rows(String... rows) {
        return new ArrayList<>(Arrays.asList(rows));
    }

    /**
     * Counts the C cells by joining the rows and deleting every other character.
     */
    static int cats(List<String> rows) {
        return String.join("", rows).replaceAll("[^C]", "").length();
    }

    @Test
    public void solveFindsTheFewestStepsWithAndWithoutACat() {
        // One step, then two pushes: the ball moves from column 3 to 4 and then into the house at
        // 5, for 3 steps.
        StepResult plain = LevelTools.solve(rows("#######", "#P.B.H#", "#.....#", "#######"), 1000);
        assertTrue(plain.solved);
        assertEquals(3, plain.steps);
        StepResult withCat = LevelTools.solve(rows("PBC.H"), 1000);
        assertTrue(withCat.solved);
        assertEquals(3, withCat.steps);
    }

    @Test
    public void solveReportsUnsolvableCaughtAndOverTheLimit() {
        // The ball sits in a corner where it can't be pushed, so there is no solution.
        assertFalse(LevelTools.solve(rows("B..", ".P.", "..H"), 1000).solved);
        // The first step puts the player beside the cat, and this is reported as -1 steps.
        assertEquals(-1, LevelTools.solve(rows("P.C", "B.H"), 1000).steps);
        // A limit of 5 is too small for this board with two balls, so it is reported as unsolved.
        assertFalse(LevelTools.solve(rows("#########", "#.......#", "#.B.#.B.#", "#.H.P.H.#", "#...B...#", "#...H...#", "#########"), 5).solved);
        // A board without a ball comes back unsolved instead of throwing.
        assertFalse(LevelTools.solve(rows("P.H"), 1000).solved);
    }

    @Test
    public void bundledLevelsReadAndSolveAndAFileWithoutLevelsFails() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        try (InputStream input = context.getResources().openRawResource(R.raw.levels)) {
            ArrayList<List<String>> levels = LevelTools.readLevels(input);
            assertEquals(5, levels.size());
            // Each bundled level must be solvable within a limit of 100000.
            for (List<String> level : levels) assertTrue(LevelTools.solve(new ArrayList<>(level), 100000).solved);
        }
        try {
            // The input holds only an empty bracket group and a loose row, so no level is found
            // and readLevels throws.
            LevelTools.readLevels(new ByteArrayInputStream("[\n]\n\"P.BH\"\n".getBytes()));
            fail();
        } catch (IOException expected) {
            assertEquals("Keine Level in der gebündelten Leveldatei gefunden.", expected.getMessage());
        }
    }

    @Test
    public void loadLevelListSkipsBadEntriesAndDropsMalformedJson() {
        Context context = RuntimeEnvironment.getApplication();
        // The custom list holds one good level, a number and an empty list, and the generated list
        // is cut-off JSON. commit writes at once, so the reads below see both values.
        context.getSharedPreferences("schnueddely_progress", 0).edit()
                .putString("custom_levels", "[[\"P.BH\"], 5, []]").putString("generated_levels", "[[\"P.BH\"],").commit();
        // Only the good level survives; the number and the empty list are skipped.
        assertEquals(Arrays.asList(Arrays.asList("P.BH")), LevelTools.loadLevelList(context, "custom_levels"));
        // Malformed JSON gives an empty list rather than an exception.
        assertTrue(LevelTools.loadLevelList(context, "generated_levels").isEmpty());
    }

    @Test
    public void placeCatsFollowsTheLevelNumberRule() {
        ArrayList<String> level = rows("#########", "#P.B...H#", "#.......#", "#.......#", "#########");
        // Of these level numbers, only 31 and 52 get a cat.
        int[] numbers = {30, 31, 32, 51, 52};
        int[] expected = {0, 1, 0, 0, 1};
        for (int i = 0; i < numbers.length; i++) {
            assertEquals("level " + numbers[i], expected[i], cats(LevelTools.placeCats(level, numbers[i], true)));
        }
        ArrayList<String> withCat = LevelTools.placeCats(level, 31, true);
        int row = 0;
        while (withCat.get(row).indexOf('C') < 0) row++;
        // The player is at column 1, row 1, so this sum is the cat's Manhattan distance from the
        // player, and it must be at least 4.
        assertTrue(withCat.get(row).indexOf('C') - 1 + row - 1 >= 4);
        assertTrue(LevelTools.solve(withCat, 100000).solved);
        // Passed false, placeCats leaves no cat, even on level 31.
        assertEquals(0, cats(LevelTools.placeCats(withCat, 31, false)));
    }
}
