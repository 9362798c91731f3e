/*
 * Unit tests that drive Level directly through movePlayer, then read its public fields to check
 * the rules for steps, pushes, houses, backtracks, the cat and board validation. Those fields are
 * the player and cat position, the balls grid indexed [row][column], history, ballsInHouse,
 * backtrackCount and catLeftBoard. Each test builds its boards from row strings through the level
 * helper, so every board is fresh and no state is shared between tests.
 */
package app.core;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class LevelTest {
    static Level level(String... rows) {
        return new Level(Arrays.asList(rows));
    }

    @Test
    public void stepsPushesAndEveryKindOfBlock() {
        // The player starts at 0,0. The first two moves leave the board, and the push right runs
        // into a second ball, so only the one step right reaches history.
        Level level = level("P.BB.", ".....", "B#...", ".....");
        // A move off the board or a blocked push returns 1 and adds no history entry. A real step
        // or push returns 2.
        assertEquals(1, level.movePlayer(-1, 0));
        assertEquals(1, level.movePlayer(0, -1));
        assertEquals(2, level.movePlayer(1, 0));
        assertEquals(1, level.movePlayer(1, 0));
        assertEquals(1, level.history.size());
        level.movePlayer(0, 1);
        level.movePlayer(-1, 0);
        // From 0,1 the step down pushes the ball in row 2 into row 3. The history top keeps the
        // ball map from before the push.
        assertEquals(2, level.movePlayer(0, 1));
        assertTrue(level.balls[3][0]);
        assertFalse(level.balls[2][0]);
        assertTrue(level.history.peek().ballMap[2][0]);
        // Right is a wall and down would push the ball past the bottom edge, so both moves are
        // refused.
        assertEquals(1, level.movePlayer(1, 0));
        assertEquals(1, level.movePlayer(0, 1));
        // The save string begins with the player position 0,2 after the four recorded moves.
        assertEquals("0,2:-1,-1:0:2,3,15,", level.toSaveString());
    }

    @Test
    public void ballsInHousesAreCountedRemovedAndFinish() {
        // Each ball sits directly beside a house, so one push houses it.
        Level level = level("PBH", "...", ".BH");
        // A housed ball raises ballsInHouse and is cleared from the balls grid, so neither its old
        // cell nor the house cell holds it.
        assertEquals(2, level.movePlayer(1, 0));
        assertEquals(1, level.ballsInHouse);
        assertFalse(level.balls[0][1] || level.balls[0][2]);
        level.movePlayer(0, 1);
        level.movePlayer(-1, 0);
        level.movePlayer(0, 1);
        // Housing the second and last ball returns 3 instead of 2.
        assertEquals(3, level.movePlayer(1, 0));
        assertEquals(2, level.ballsInHouse);
    }

    @Test
    public void onlyPlainReversedStepsAreBacktracks() {
        Level level = level("P..B.H");
        // Right, then left, then right: the second and third moves each reverse the plain step
        // before them, which gives 2.
        level.movePlayer(1, 0);
        level.movePlayer(-1, 0);
        level.movePlayer(1, 0);
        assertEquals(2, level.backtrackCount);
        level.movePlayer(1, 0);
        level.movePlayer(1, 0);
        // The left move reverses a push, not a plain step, so the count stays at 2.
        level.movePlayer(-1, 0);
        assertEquals(2, level.backtrackCount);
    }

    @Test
    public void catChasesAroundWallsWaitsBehindABallAndCatches() {
        // The wall across columns 0 to 2 stops the cat at 0,2 from going up, so it moves right,
        // toward the player.
        Level level = level("P....", "###..", "C....", "B...H");
        assertEquals(2, level.movePlayer(1, 0));
        assertEquals("1,2", level.catX + "," + level.catY);
        // With a ball on its right, the cat stays where it is.
        level = level("P....", "###..", "CB...", "....H");
        level.movePlayer(1, 0);
        assertEquals("0,2", level.catX + "," + level.catY);
        // The step lands the player next to the cat, and movePlayer returns 4.
        level = level("P.C", "B.H");
        assertEquals(4, level.movePlayer(1, 0));
        // The wall column cuts the cat off from the player, so the move is a plain step and the
        // cat does not move.
        level = level("P.#C", "B.#H");
        assertEquals(2, level.movePlayer(1, 0));
        assertEquals("3,0", level.catX + "," + level.catY);
    }

    @Test
    public void ballPushedIntoTheCatKnocksItOffUnlessItSlidesTwoCells() {
        // The ball is pushed into the cat, which has only one free cell behind it before the wall.
        // The result is 5, the cat leaves the board and catX becomes -1.
        Level level = level("PBC.#", "...H.");
        assertEquals(5, level.movePlayer(1, 0));
        assertTrue(level.catLeftBoard);
        assertEquals(-1, level.catX);
        level = level("PBC#", "..H.");
        assertEquals(5, level.movePlayer(1, 0));
        // With two free cells behind it, the cat ends at 4,0 and stays on the board, and the move
        // is an ordinary push returning 2.
        level = level("PBC..", "...H.");
        assertEquals(2, level.movePlayer(1, 0));
        assertEquals("4,0", level.catX + "," + level.catY);
        assertFalse(level.catLeftBoard);
    }

    @Test
    public void invalidLevelsAndMovesAreRefusedWithTheirReason() {
        // The cases in order are: no rows, an empty row, no player, two players, no ball, two
        // cats. Each must fail with the message at the same index.
        String[][] cases = {{}, {""}, {"..B"}, {"PPB"}, {"P.."}, {"PBCC"}};
        String[] reasons = {"Ein Level benötigt mindestens eine Zeile.", "Ein Level benötigt mindestens eine Spalte.",
                "Ein Level benötigt genau einen Spieler.", "Ein Level benötigt genau einen Spieler.",
                "Ein Level benötigt mindestens einen Ball.", "Ein Level darf höchstens eine Katze enthalten."};
        for (int i = 0; i < cases.length; i++) {
            try {
                new Level(Arrays.asList(cases[i]));
                // This is reached only if the constructor accepts the board, and it fails the test
                // with the expected reason.
                fail(reasons[i]);
            } catch (IllegalArgumentException expected) {
                assertEquals(reasons[i], expected.getMessage());
            }
        }
        try {
            // A diagonal step is refused with its own message.
            level("P.B").movePlayer(1, 1);
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals("Nur orthogonale Einzelschritte sind erlaubt.", expected.getMessage());
        }
    }
}
