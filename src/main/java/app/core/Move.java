/*
 * Records one step's direction and whether it pushed a ball, for reversal checks.
 */
package app.core;

public final class Move {
    public final int dx;
    public final int dy;
    public final boolean pushed;

    public Move(int dx, int dy, boolean pushed) {
        this.dx = dx;
        this.dy = dy;
        this.pushed = pushed;
    }
}
