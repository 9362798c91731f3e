/*
 * Records the state that a single Level step changes: positions, a ball grid, the home count, the
 * backtrack counter and the last move. Level.movePlayer fills it with a fresh ball copy before it
 * changes anything. The constructor stores the array as given.
 */
package app.core;

public final class Snapshot {
    public final int playerX;
    public final int playerY;
    public final int catX;
    public final int catY;
    public final boolean[][] ballMap;
    public final int ballsInHouse;
    public final int backtrackCount;
    public final Move lastMove;

    public Snapshot(int playerX, int playerY, int catX, int catY, boolean[][] ballMap,
             int ballsInHouse, int backtrackCount, Move lastMove) {
        this.playerX = playerX;
        this.playerY = playerY;
        this.catX = catX;
        this.catY = catY;
        this.ballMap = ballMap;
        this.ballsInHouse = ballsInHouse;
        this.backtrackCount = backtrackCount;
        this.lastMove = lastMove;
    }
}
