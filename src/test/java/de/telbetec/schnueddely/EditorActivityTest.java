/*
 * Drives the level editor the way a player does. Each test opens it from the game's menu, picks
 * tiles by their button labels, taps cells and presses Neu, Speichern & spielen or Zurück. It then
 * checks the editor's grid, the stored custom_levels and the result handed back to the game.
 * openEditor keeps the game and its request in fields, so a test can pass the editor's result back
 * through receiveResult.
 */
package de.telbetec.schnueddely;

import static de.telbetec.schnueddely.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;

import app.core.GrassButtonDrawable;
import app.core.LevelEditorView;
import app.core.LevelTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The level editor, opened from the game's menu. A new board has P at 2,2, B at 3,2 and H at 7,7. */
@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {
    MainActivity game;
    ShadowActivity.IntentForResult request;

    EditorActivity openEditor() throws Exception {
        game = (MainActivity) AppStartTest.launch();
        click(game, "Menü öffnen");
        click(game, "Level-Editor");
        request = shadowOf(game).getNextStartedActivityForResult();
        // The editor must be started for a result, with request code 41.
        assertEquals(41, request.requestCode);
        // The editor is built from the intent the game sent, so it sees the same extras.
        return Robolectric.buildActivity(EditorActivity.class, request.intent).setup().get();
    }

    /**
     * Taps the centre of cell x,y on the 10 by 10 board, which is drawn as a square centred in the
     * view.
     */
    static void place(EditorActivity editor, String tile, int x, int y) {
        click(editor, tile);
        LevelEditorView board = editor.tileBoard;
        float size = Math.min(board.getWidth(), board.getHeight()) / 10f;
        // For example, on a 1000 by 800 view each cell is 80 px and the square starts 100 px from
        // the left. Cell 5 is then tapped at x = 100 + 5.5 * 80 = 540.
        float left = (board.getWidth() - size * 10) / 2 + (x + 0.5f) * size;
        float top = (board.getHeight() - size * 10) / 2 + (y + 0.5f) * size;
        touch(board, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, left, top, 0),
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, left, top, 0));
    }

    /**
     * The selected tile button is drawn with a thicker stroke than the others.
     */
    static float stroke(EditorActivity editor, String tile) {
        return ((GrassButtonDrawable) find(editor, tile).getBackground()).strokeWidth;
    }

    @Test
    public void tileButtonsChooseAndTouchesPlaceWithOnePlayerAndCat() throws Exception {
        EditorActivity editor = openEditor();
        // Wand is the selected tile when the editor opens.
        assertTrue(stroke(editor, "Wand") > stroke(editor, "Ball"));
        place(editor, "Ball", 5, 5);
        assertTrue(stroke(editor, "Ball") > stroke(editor, "Wand"));
        // The grid is indexed [row][column].
        assertEquals('B', editor.tileBoard.grid[5][5]);
        // Taps half a cell outside the square leave the edge cells as walls.
        place(editor, "Ball", 5, -1);
        place(editor, "Ball", -1, 5);
        assertEquals("##", "" + editor.tileBoard.grid[0][5] + editor.tileBoard.grid[5][0]);
        // Placing a second player moves the player, so the old cell at 2,2 turns to floor.
        place(editor, "Schnüddel", 6, 6);
        assertEquals('P', editor.tileBoard.grid[6][6]);
        assertEquals('.', editor.tileBoard.grid[2][2]);
        place(editor, "Katze", 4, 4);
        // In the same way, only the most recently placed cat is kept.
        place(editor, "Katze", 4, 5);
        assertEquals(".C", "" + editor.tileBoard.grid[4][4] + editor.tileBoard.grid[5][4]);
    }

    @Test
    public void newResetsTheBoard() throws Exception {
        EditorActivity editor = openEditor();
        String fresh = editor.tileBoard.getRows().toString();
        place(editor, "Haus", 5, 5);
        place(editor, "Wand", 2, 2);
        click(editor, "Neu");
        assertEquals(fresh, editor.tileBoard.getRows().toString());
    }

    @Test
    public void saveRefusesAnUnplayableBoardWithTheFirstReason() throws Exception {
        EditorActivity editor = openEditor();
        // Each case overwrites one required tile of a new board (the player, the ball or the
        // house) with floor, and gives the reason that must appear.
        String[][] cases = {{"2", "2", "Das Level benötigt genau einen Schnüddel."},
                {"3", "2", "Das Level benötigt mindestens einen Ball."},
                {"7", "7", "Das Level benötigt mindestens ein Haus."}};
        for (String[] broken : cases) {
            click(editor, "Neu");
            place(editor, "Boden", Integer.parseInt(broken[0]), Integer.parseInt(broken[1]));
            click(editor, "Speichern & spielen");
            assertNotNull(find(editor, "Level noch nicht spielbereit"));
            assertNotNull(find(editor, broken[2]));
            click(editor, "OK");
        }
        // After every refusal the editor is still open and nothing has been stored.
        assertFalse(editor.isFinishing());
        assertTrue(LevelTools.loadLevelList(editor, "custom_levels").isEmpty());
    }

    @Test
    public void saveStoresTheLevelAndTheGameOpensIt() throws Exception {
        // Runs twice, so the second save must add to the first rather than replace it.
        for (int number = 1; number <= 2; number++) {
            EditorActivity editor = openEditor();
            place(editor, "Katze", 8, 8);
            click(editor, "Speichern & spielen");
            assertEquals("Eigenes Level gespeichert.", ShadowToast.getTextOfLatestToast());
            assertTrue(editor.isFinishing());
            assertEquals(number, LevelTools.loadLevelList(editor, "custom_levels").size());
            assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
            // Hands the editor's result to the game under the original request, and the game opens
            // the new level with its cat at x 8.
            shadowOf(game).receiveResult(request.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
            assertEquals("EIGEN " + number, game.levelLabel.getText().toString());
            assertEquals(8, game.levelState.catX);
        }
    }

    @Test
    public void backClosesWithoutSaving() throws Exception {
        EditorActivity editor = openEditor();
        place(editor, "Ball", 5, 5);
        click(editor, "Zurück");
        assertTrue(editor.isFinishing());
        assertTrue(LevelTools.loadLevelList(editor, "custom_levels").isEmpty());
        // Leaving through Zurück must not report RESULT_OK.
        assertNotEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
    }
}
