/*
 * Holds a mutable puzzle state parsed from text rows: a fixed tile grid, a ball grid, the player,
 * an optional cat and counters. movePlayer applies one orthogonal step. That step can push a ball,
 * drop it into a house, knock the cat away, or let the cat chase the player with a breadth-first
 * search. Before each accepted step, a Snapshot of the changing fields is pushed onto history.
 * toSaveString flattens the positions and balls into one text line.
 */
package app.core;

import java.util.ArrayDeque;
import java.util.List;

public final class Level {
    /**
     * Each cell holds '#' for a wall, 'H' for a house or '.' for floor; the grid is never changed
     * after parsing and is shared by copies.
     */
    public final char[][] tiles;
    /**
     * Balls live apart from tiles because they move, while tiles stay fixed.
     */
    public boolean[][] balls;
    public final ArrayDeque<Snapshot> history = new ArrayDeque<>();
    public int playerX;
    public int playerY;
    /**
     * A cat position of -1,-1 means there is no cat, either from the start or after it was knocked
     * off the board.
     */
    public int catX = -1;
    public int catY = -1;
    public int ballCount;
    public int ballsInHouse;
    public boolean hasMoved;
    public boolean catLeftBoard;
    /**
     * This counts steps that simply reverse the previous step when neither step pushed a ball.
     */
    public int backtrackCount;
    public Move lastMove;

    public Level(List<String> rows) {
        if (rows == null || rows.isEmpty()) {
            throw new IllegalArgumentException("Ein Level benötigt mindestens eine Zeile.");
        }
        int width = 0;
        for (String row : rows) {
            // Width is the longest row, and null rows count as empty, so rows "P B" and "#" give a
            // width of 3.
            width = Math.max(width, row == null ? 0 : row.length());
        }
        if (width == 0) {
            throw new IllegalArgumentException("Ein Level benötigt mindestens eine Spalte.");
        }
        tiles = new char[rows.size()][width];
        balls = new boolean[rows.size()][width];
        int playerFound = 0;
        int catFound = 0;
        for (int y = 0; y < rows.size(); y++) {
            String row = rows.get(y) == null ? "" : rows.get(y);
            for (int x = 0; x < width; x++) {
                // Short rows are padded with walls, so in that example the row "#" becomes "###".
                char symbol = x < row.length() ? row.charAt(x) : '#';
                switch (symbol) {
                    case '#':
                    case 'H':
                        tiles[y][x] = symbol;
                        break;
                    case 'P':
                        tiles[y][x] = '.';
                        playerX = x;
                        playerY = y;
                        playerFound++;
                        break;
                    case 'B':
                        tiles[y][x] = '.';
                        balls[y][x] = true;
                        ballCount++;
                        break;
                    case 'C':
                        tiles[y][x] = '.';
                        catX = x;
                        catY = y;
                        catFound++;
                        break;
                    // Any other character becomes floor, including '.' itself.
                    default:
                        tiles[y][x] = '.';
                        break;
                }
            }
        }
        // The level must have exactly one 'P', at least one 'B' and at most one 'C'.
        if (playerFound != 1) {
            throw new IllegalArgumentException("Ein Level benötigt genau einen Spieler.");
        }
        if (ballCount == 0) {
            throw new IllegalArgumentException("Ein Level benötigt mindestens einen Ball.");
        }
        if (catFound > 1) {
            throw new IllegalArgumentException("Ein Level darf höchstens eine Katze enthalten.");
        }
    }

    /**
     * Tiles are shared and balls are deep-copied. history starts empty and catLeftBoard stays
     * false.
     */
    public Level(Level other) {
        this.tiles = other.tiles;
        this.balls = copyBalls(other.balls);
        this.playerX = other.playerX;
        this.playerY = other.playerY;
        this.catX = other.catX;
        this.catY = other.catY;
        this.ballCount = other.ballCount;
        this.ballsInHouse = other.ballsInHouse;
        this.hasMoved = other.hasMoved;
        this.backtrackCount = other.backtrackCount;
        this.lastMove = other.lastMove;
    }

    public int width() {
        // The constructor guarantees at least one row and equal-length rows.
        return tiles[0].length;
    }

    // Returns 1 when blocked, 2 after a plain move, 3 when all balls are home,
    // 4 when the cat is next to the player and 5 when the cat was knocked off the board.
    public int movePlayer(int deltaX, int deltaY) {
        // The flag describes only the latest call and is reset even when the step is then
        // rejected.
        catLeftBoard = false;
        if (Math.abs(deltaX) + Math.abs(deltaY) != 1) {
            throw new IllegalArgumentException("Nur orthogonale Einzelschritte sind erlaubt.");
        }
        int targetX = playerX + deltaX;
        int targetY = playerY + deltaY;
        // A blocked step returns 1 before any state changes or any snapshot is taken.
        if (!inBounds(targetX, targetY) || tiles[targetY][targetX] == '#') {
            return 1;
        }

        boolean pushesBall = balls[targetY][targetX];
        boolean sortedBall = false;
        int ballTargetX = -1;
        int ballTargetY = -1;
        boolean catHit = false;
        int catTargetX = catX;
        int catTargetY = catY;
        if (pushesBall) {
            ballTargetX = targetX + deltaX;
            ballTargetY = targetY + deltaY;
            // A ball moves only onto free, in-bounds, non-wall cells; a ball-on-ball push blocks
            // the whole step.
            if (!inBounds(ballTargetX, ballTargetY)
                    || tiles[ballTargetY][ballTargetX] == '#'
                    || balls[ballTargetY][ballTargetX]) {
                return 1;
            }
            // When the pushed ball lands on the cat, the cat is knocked one cell further along the
            // same direction.
            if (catX == ballTargetX && catY == ballTargetY) {
                catHit = true;
                catTargetX = ballTargetX + deltaX;
                catTargetY = ballTargetY + deltaY;
                if (!inBounds(catTargetX, catTargetY)
                        || tiles[catTargetY][catTargetX] == '#'
                        || balls[catTargetY][catTargetX]) {
                    // A cat that cannot be knocked even one cell leaves the board.
                    catTargetX = -1;
                    catTargetY = -1;
                } else {
                    // The cat keeps sliding until the next cell is a wall, a ball or off the grid.
                    while (true) {
                        int nextX = catTargetX + deltaX;
                        int nextY = catTargetY + deltaY;
                        if (!inBounds(nextX, nextY)
                                || tiles[nextY][nextX] == '#'
                                || balls[nextY][nextX]) {
                            break;
                        }
                        catTargetX = nextX;
                        catTargetY = nextY;
                    }
                    // A cat that slid no further than the first cell also leaves the board.
                    // Pushing right, with the ball landing on the cat at x=3, free cells at x=4..6
                    // and a wall at x=7, the cat ends at x=6; with a wall at x=5 it is removed.
                    if (catTargetX == ballTargetX + deltaX && catTargetY == ballTargetY + deltaY) {
                        catTargetX = -1;
                        catTargetY = -1;
                    }
                }
            }
            // A ball pushed onto a house is taken off the ball grid and counted as home.
            sortedBall = tiles[ballTargetY][ballTargetX] == 'H';
        }

        // The snapshot is taken after all checks and before any change, so it holds exactly the
        // pre-step state.
        history.push(new Snapshot(playerX, playerY, catX, catY, copyBalls(balls),
                ballsInHouse, backtrackCount, lastMove));
        if (pushesBall) {
            balls[targetY][targetX] = false;
            if (sortedBall) {
                ballsInHouse++;
            } else {
                balls[ballTargetY][ballTargetX] = true;
            }
        }
        if (catHit) {
            catX = catTargetX;
            catY = catTargetY;
            catLeftBoard = !isCatOnBoard();
        }
        playerX = targetX;
        playerY = targetY;
        Move previousMove = lastMove;
        // A step that exactly reverses the last one counts as backtracking only if neither of the
        // two steps pushed a ball.
        if (previousMove != null
                && deltaX == -previousMove.dx
                && deltaY == -previousMove.dy
                && !pushesBall
                && !previousMove.pushed) {
            backtrackCount++;
        }
        lastMove = new Move(deltaX, deltaY, pushesBall);

        // Results are checked in priority order: all balls home (3) beats the cat being knocked
        // off (5).
        if (ballCount > 0 && ballsInHouse == ballCount) {
            return 3;
        }
        if (catHit && !isCatOnBoard()) {
            return 5;
        }
        // If the cat was not hit, it either already touches the player (4, and it does not move)
        // or takes one chase step. A cat that was hit but stays on the board skips its turn.
        if (!catHit) {
            if (isCatAdjacent()) {
                return 4;
            }
            if (isCatOnBoard()) {
                moveCat();
            }
        }
        return isCatAdjacent() ? 4 : 2;
    }

    // Breadth-first search from the cat to the player; the cat takes the first step unless a ball is there.
    private void moveCat() {
        int cols = width();
        int rows = tiles.length;
        boolean[][] visited = new boolean[rows][cols];
        int[][] firstStepX = new int[rows][cols];
        int[][] firstStepY = new int[rows][cols];
        ArrayDeque<int[]> queue = new ArrayDeque<>();
        queue.add(new int[]{catX, catY});
        visited[catY][catX] = true;
        // Neighbours are tried in the order up, left, right, down, which breaks ties between
        // equally short paths.
        int[][] directions = {{0, -1}, {-1, 0}, {1, 0}, {0, 1}};
        while (!queue.isEmpty()) {
            int[] current = queue.removeFirst();
            for (int[] direction : directions) {
                int nextX = current[0] + direction[0];
                int nextY = current[1] + direction[1];
                // Only walls block the search, so paths may cross balls and houses. If the player
                // is unreachable, the cat does not move.
                if (inBounds(nextX, nextY) && !visited[nextY][nextX] && tiles[nextY][nextX] != '#') {
                    visited[nextY][nextX] = true;
                    // Each cell inherits the first step of the path that reached it; neighbours of
                    // the cat are their own first step.
                    if (current[0] == catX && current[1] == catY) {
                        firstStepX[nextY][nextX] = nextX;
                        firstStepY[nextY][nextX] = nextY;
                    } else {
                        firstStepX[nextY][nextX] = firstStepX[current[1]][current[0]];
                        firstStepY[nextY][nextX] = firstStepY[current[1]][current[0]];
                    }
                    if (nextX == playerX && nextY == playerY) {
                        int stepX = firstStepX[nextY][nextX];
                        int stepY = firstStepY[nextY][nextX];
                        // The cat stays put when a ball sits on its first step.
                        if (!balls[stepY][stepX]) {
                            catX = stepX;
                            catY = stepY;
                        }
                        return;
                    }
                    queue.addLast(new int[]{nextX, nextY});
                }
            }
        }
    }

    public boolean inBounds(int x, int y) {
        return y >= 0 && y < tiles.length && x >= 0 && x < width();
    }

    public boolean isCatOnBoard() {
        return catX >= 0 && catY >= 0;
    }

    public boolean isCatAdjacent() {
        // Adjacent means a Manhattan distance of at most 1, so diagonal neighbours do not count.
        return isCatOnBoard() && Math.abs(catX - playerX) + Math.abs(catY - playerY) <= 1;
    }

    /**
     * Format: "px,py:cx,cy:home:" followed by the flat index y*width+x of each ball, each with a
     * trailing comma. Player (1,2), no cat, 0 home and balls at (3,0) and (0,1) in width 5 give
     * "1,2:-1,-1:0:3,5,".
     */
    public String toSaveString() {
        StringBuilder builder = new StringBuilder();
        builder.append(playerX).append(',').append(playerY)
                .append(':').append(catX).append(',').append(catY)
                .append(':').append(ballsInHouse).append(':');
        for (int y = 0; y < tiles.length; y++) {
            for (int x = 0; x < width(); x++) {
                if (balls[y][x]) {
                    builder.append(y * width() + x).append(',');
                }
            }
        }
        return builder.toString();
    }

    /**
     * Each row is cloned, so changing the copy leaves the source untouched.
     */
    public static boolean[][] copyBalls(boolean[][] source) {
        boolean[][] copy = new boolean[source.length][];
        for (int index = 0; index < source.length; index++) {
            copy[index] = source[index].clone();
        }
        return copy;
    }
}
