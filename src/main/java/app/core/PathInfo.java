package app.core;

/**
 * Immutable holder; the boxes array is stored as given, not copied.
 */
public final class PathInfo {
    public final int playerCell;
    public final int[] boxes;
    public final int steps;
    public PathInfo(int playerCell, int[] boxes, int steps) {
        this.playerCell = playerCell;
        this.boxes = boxes;
        this.steps = steps;
    }
}
