/*
 * Drives the game screen through launches, swipes, keys, pad buttons, menus and dialogs, then
 * reads MainActivity's fields and the "schnueddely_progress" preferences. Levels are addressed by
 * ids such as builtin:3, generated:6 and custom:1. A test picks its start level by writing
 * level_id before launching. It adds generated or custom levels through LevelTools.saveLevelList
 * beforehand too, since the game reads them at start.
 */
package de.telbetec.schnueddely;

import static de.telbetec.schnueddely.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import app.core.GrassButtonDrawable;
import app.core.Level;
import app.core.LevelTools;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The game screen, started from the launcher. Level 1 is "#P.B.H#" over an open row. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * A level won by a single step right, because that push moves the ball straight into the
     * house.
     */
    static final List<String> ONE_PUSH = Arrays.asList("#####", "#PBH#", "#####");

    static void store(String key, List<? extends List<String>> levels) {
        LevelTools.saveLevelList(RuntimeEnvironment.getApplication(), key, levels);
    }

    /**
     * Compares both coordinates as one "x,y" string, so a failure shows both.
     */
    static void assertPlayer(MainActivity game, int x, int y) {
        assertEquals(x + "," + y, game.levelState.playerX + "," + game.levelState.playerY);
    }

    @Test
    public void startOpensSavedLevelByIdElseClampedIndex() throws Exception {
        // level_index and level_id point to different levels, and the id must win.
        prefs().edit().putInt("level_index", 0).putString("stars_by_id", "{\"builtin:3\":2}").commit();
        MainActivity game = launchAt("builtin:3");
        assertEquals("LEVEL 3", game.levelLabel.getText().toString());
        assertEquals("2 / 3", game.starLabel.getText().toString());
        // The view draws the same Level object that the activity updates.
        assertSame(game.levelState, game.gameView.level);
        assertNotNull(find(game, "Level neu starten"));
        assertNotNull(find(game, "Menü öffnen"));
        // Without an id, an index of 99 is clamped to the last of the five bundled levels.
        prefs().edit().remove("level_id").putInt("level_index", 99).commit();
        game = (MainActivity) AppStartTest.launch();
        assertEquals("LEVEL 5", game.levelLabel.getText().toString());
    }

    @Test
    public void swipeStepsIsBlockedPushesAndHousesABall() throws Exception {
        MainActivity game = (MainActivity) AppStartTest.launch();
        Level level = game.levelState;
        // Up runs into the wall row, and a 20dp swipe is expected to be too short to count, so
        // neither adds history.
        swipe(game.gameView, 0, -40);
        swipe(game.gameView, 20, 0);
        assertPlayer(game, 1, 1);
        assertTrue(level.history.isEmpty());
        swipe(game.gameView, 40, 0);
        assertPlayer(game, 2, 1);
        swipe(game.gameView, 40, 0);
        assertTrue(level.balls[1][4]);
        // The swipe is mostly horizontal (40 against 30), so it counts as right and pushes the
        // ball into the house at column 5.
        swipe(game.gameView, 40, 30);
        assertEquals(1, level.ballsInHouse);
        assertFalse(level.balls[1][5]);
    }

    @Test
    public void padShowsOnlyWhenSwitchedOnAndPadAndKeysMove() throws Exception {
        // The pad stays hidden unless controls_visible is true.
        assertEquals(View.GONE, ((MainActivity) AppStartTest.launch()).controlsPanel.getVisibility());
        prefs().edit().putBoolean("controls_visible", true).commit();
        MainActivity game = (MainActivity) AppStartTest.launch();
        assertEquals(View.VISIBLE, game.controlsPanel.getVisibility());
        // Down to 1,2 on the open row, then right to 2,2.
        click(game, "Nach unten");
        click(game, "Nach rechts");
        assertPlayer(game, 2, 2);
        // Up back to 2,1, then right pushes the ball from column 3 to column 4.
        keys(game, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(game.levelState.balls[1][4]);
        // After the push the player is at 3,1, so left steps back to 2,1.
        keys(game, KeyEvent.KEYCODE_DPAD_LEFT);
        assertPlayer(game, 2, 1);
    }

    @Test
    public void undoByPadAndDelRestoresAndCostsAStar() throws Exception {
        prefs().edit().putBoolean("controls_visible", true).commit();
        MainActivity game = (MainActivity) AppStartTest.launch();
        keys(game, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT);
        // Undo reverses the push, returning the player to 2,1 and the ball to column 3.
        click(game, "Letzten Zug zurücknehmen");
        assertPlayer(game, 2, 1);
        assertTrue(game.levelState.balls[1][3]);
        assertFalse(game.levelState.balls[1][4]);
        // The first DEL undoes the step to 2,1, and the second finds nothing left to undo.
        keys(game, KeyEvent.KEYCODE_DEL, KeyEvent.KEYCODE_DEL);
        assertPlayer(game, 1, 1);
        keys(game, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT);
        // The finish dialog appears only after the looper is run forward.
        idle(300);
        // Winning after undos gives 2 stars instead of 3.
        assertNotNull(find(game, "2 von 3 Sternen"));
        assertEquals("2 / 3", game.starLabel.getText().toString());
    }

    @Test
    public void reloadRestartsTheLevel() throws Exception {
        MainActivity game = (MainActivity) AppStartTest.launch();
        keys(game, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_DOWN);
        click(game, "Level neu starten");
        assertPlayer(game, 1, 1);
        assertTrue(game.levelState.history.isEmpty());
    }

    @Test
    public void finishingShowsStarsKeepsTheBestAndOffersTheNextLevel() throws Exception {
        MainActivity game = (MainActivity) AppStartTest.launch();
        keys(game, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT);
        idle(300);
        assertNotNull(find(game, "Level geschafft!"));
        assertNotNull(find(game, "3 von 3 Sternen"));
        // Nochmal restarts the same level.
        click(game, "Nochmal");
        assertPlayer(game, 1, 1);
        // An undo and three backtracks leave one star; the best stays.
        keys(game, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DEL, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_UP,
                KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT,
                KeyEvent.KEYCODE_DPAD_RIGHT);
        idle(300);
        assertNotNull(find(game, "1 von 3 Sternen"));
        // The star label keeps the earlier best of 3, even though this run earned only 1.
        assertEquals("3 / 3", game.starLabel.getText().toString());
        click(game, "Nächstes Level");
        assertEquals("LEVEL 2", game.levelLabel.getText().toString());

        // Custom levels have no next level, so their finish dialog offers no Nächstes Level.
        store("custom_levels", Collections.singletonList(ONE_PUSH));
        game = launchAt("custom:1");
        keys(game, KeyEvent.KEYCODE_DPAD_RIGHT);
        idle(300);
        assertNull(find(game, "Nächstes Level"));
        click(game, "Schließen");
        assertNull(find(game, "Level geschafft!"));
    }

    @Test
    public void finishingTheLastBuiltinOrGeneratedLevelMakesANewOne() throws Exception {
        store("custom_levels", Collections.singletonList(ONE_PUSH));
        // The keys solve builtin level 5, the last bundled level.
        MainActivity game = launchAt("builtin:5");
        keys(game, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN,
                KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT);
        idle(300);
        // Finishing it generates one new level, which is stored and is solvable within 80000.
        List<List<String>> generated = LevelTools.loadLevelList(game, "generated_levels");
        assertEquals(1, generated.size());
        assertTrue(LevelTools.solve(new java.util.ArrayList<>(generated.get(0)), 80000).solved);
        // Generated ids come right after the bundled ones and before the custom ones.
        assertEquals(Arrays.asList("generated:6", "custom:1"), game.levelIds.subList(5, 7));
        click(game, "Nächstes Level");
        assertEquals("LEVEL 6", game.levelLabel.getText().toString());
        // A new launch reads the same generated level back from storage.
        assertEquals(generated.get(0), ((MainActivity) AppStartTest.launch()).levels.get(5));

        // Replaces the generated list with ONE_PUSH. The launch resumes at generated:6, the id
        // saved when Nächstes Level was pressed, and winning it adds a second generated level.
        store("generated_levels", Collections.singletonList(ONE_PUSH));
        game = (MainActivity) AppStartTest.launch();
        keys(game, KeyEvent.KEYCODE_DPAD_RIGHT);
        idle(300);
        assertEquals(2, LevelTools.loadLevelList(game, "generated_levels").size());
        click(game, "Nächstes Level");
        assertEquals("LEVEL 7", game.levelLabel.getText().toString());
    }

    @Test
    public void catsFromLevel31ChaseCatchAndAreKnockedOff() throws Exception {
        // 26 copies fill ids generated:6 to generated:31, so cats can be checked at levels 30 and
        // 31.
        store("generated_levels", Collections.nCopies(26, Arrays.asList(
                "#########", "#P.B...H#", "#.......#", "#.......#", "#########")));
        MainActivity game = launchAt("generated:31");
        assertTrue(game.levelState.isCatOnBoard());
        assertFalse(launchAt("generated:30").levelState.isCatOnBoard());
        game = launchAt("generated:31");
        click(game, "Menü öffnen");
        // Switching cats off clears the preference and takes the cat off the current level.
        click(game, "Verfolger-Katzen aktivieren");
        assertFalse(prefs().getBoolean("cats_enabled", true));
        assertFalse(game.levelState.isCatOnBoard());
        prefs().edit().putBoolean("cats_enabled", true).commit();

        // Level 1 has its cat at column 6 on the player's row. Level 2 has its ball at column 2
        // and its cat at column 3, with a wall behind the cat.
        store("custom_levels", Arrays.asList(Arrays.asList("########", "#P....C#", "#.B..H.#", "########"),
                Arrays.asList("######", "#PBC##", "#...H#", "######")));
        game = launchAt("custom:1");
        // After one step right, the cat moves one cell toward the player, to column 5.
        keys(game, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(5, game.levelState.catX);
        // The second step puts the player at 3,1 next to the cat at 4,1, and the catch starts a
        // slide animation.
        keys(game, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(game.animating);
        // A restart pressed during the slide is ignored, so the player stays at 3,1.
        click(game, "Level neu starten");
        assertPlayer(game, 3, 1);
        // When the slide ends, a toast reports the catch and the level restarts with the cat back
        // at column 6.
        finishSlide(game);
        assertEquals("Die Katze hat Schnüddely erwischt!", ShadowToast.getTextOfLatestToast());
        assertPlayer(game, 1, 1);
        assertEquals(6, game.levelState.catX);

        game = launchAt("custom:2");
        // The push drives the ball into the cat, which has a wall behind it and so leaves the
        // board.
        keys(game, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertFalse(game.levelState.isCatOnBoard());
        assertTrue(game.animating);
        finishSlide(game);
        assertFalse(game.animating);
    }

    @Test
    public void menuSwitchesForPadAndCatsLast() throws Exception {
        MainActivity game = (MainActivity) AppStartTest.launch();
        click(game, "Menü öffnen");
        assertNotNull(find(game, "Menü & Einstellungen"));
        // Ticking the checkbox shows the pad at once.
        click(game, "Steuerkreuz anzeigen");
        assertEquals(View.VISIBLE, game.controlsPanel.getVisibility());
        click(game, "Verfolger-Katzen aktivieren");
        click(game, "Schließen");
        assertNull(find(game, "Menü & Einstellungen"));
        // Both switches are read back from storage on the next launch.
        game = (MainActivity) AppStartTest.launch();
        assertEquals(View.VISIBLE, game.controlsPanel.getVisibility());
        click(game, "Menü öffnen");
        assertTrue(((CheckBox) find(game, "Steuerkreuz anzeigen")).isChecked());
        assertFalse(((CheckBox) find(game, "Verfolger-Katzen aktivieren")).isChecked());
    }

    @Test
    public void levelSelectionNamesEveryLevelWithStarsAndOpensOne() throws Exception {
        store("generated_levels", Collections.singletonList(ONE_PUSH));
        store("custom_levels", Collections.singletonList(ONE_PUSH));
        prefs().edit().putString("stars_by_id", "{\"builtin:2\":2}").commit();
        MainActivity game = (MainActivity) AppStartTest.launch();
        click(game, "Menü öffnen");
        click(game, "Level auswählen");
        // Entries are found by their full label, stars included, and the current level's button
        // has the thicker stroke.
        Button current = (Button) find(game, "Level 1    Sterne: 0 / 3");
        Button other = (Button) find(game, "Level 2    Sterne: 2 / 3");
        assertTrue(((GrassButtonDrawable) current.getBackground()).strokeWidth > ((GrassButtonDrawable) other.getBackground()).strokeWidth);
        // The generated level follows the five bundled levels, so it is numbered 6.
        assertNotNull(find(game, "Generierter Level 6    Sterne: 0 / 3"));
        click(game, "Eigenes Level 1    Sterne: 0 / 3");
        assertEquals("EIGEN 1", game.levelLabel.getText().toString());
        // Picking an entry opens that level and closes the selection dialog.
        assertNull(find(game, "Level auswählen"));
    }

    @Test
    public void resetAsksFirstThenClearsProgressButKeepsLevels() throws Exception {
        store("custom_levels", Collections.singletonList(ONE_PUSH));
        prefs().edit().putString("stars_by_id", "{\"builtin:2\":3}").commit();
        MainActivity game = launchAt("builtin:2");
        click(game, "Menü öffnen");
        click(game, "Spielstand zurücksetzen");
        // Abbrechen leaves the level and its stars unchanged.
        click(game, "Abbrechen");
        assertEquals("LEVEL 2", game.levelLabel.getText().toString());
        assertEquals("3 / 3", game.starLabel.getText().toString());
        click(game, "Menü öffnen");
        click(game, "Spielstand zurücksetzen");
        click(game, "Zurücksetzen");
        assertEquals("LEVEL 1", game.levelLabel.getText().toString());
        assertEquals(0, game.progress.getStars(1, "builtin:2"));
        // Five bundled levels plus the kept custom level make 6.
        assertEquals(6, game.levels.size());
    }

    @Test
    public void legalLinksOpenABrowserOrToast() throws Exception {
        MainActivity game = (MainActivity) AppStartTest.launch();
        click(game, "Menü öffnen");
        click(game, "Datenschutz");
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertTrue(started.getDataString().contains("datenschutz"));
        click(game, "Impressum");
        assertTrue(shadowOf(game).getNextStartedActivity().getDataString().contains("impressum"));
        // From here Robolectric resolves activities for real and finds no browser, so the game
        // shows a toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(game, "Impressum");
        assertEquals("Kein Browser zum Öffnen der Seite gefunden.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void oldIndexStarsMigrateAndTheSavedLevelComesBack() throws Exception {
        // Old saves hold stars by index and the current level only by index.
        prefs().edit().putString("stars", "[2,1]").putInt("level_index", 1).commit();
        MainActivity game = (MainActivity) AppStartTest.launch();
        assertEquals("LEVEL 2", game.levelLabel.getText().toString());
        assertEquals("1 / 3", game.starLabel.getText().toString());
        JSONObject byId = new JSONObject(prefs().getString("stars_by_id", "{}"));
        // The legacy star at index 0 has been moved under builtin:1.
        assertEquals(2, byId.getInt("builtin:1"));
        // The current level is now saved by its id.
        assertEquals("builtin:2", prefs().getString("level_id", null));
    }
}
