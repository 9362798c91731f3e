package app.core;

/**
 * Immutable holder; the cells array is stored as given, not copied.
 */
public final class PathInfo {
    public final int length;
    public final int[] cells;
    public final int endIndex;
    public PathInfo(int length, int[] cells, int endIndex) {
        this.length = length;
        this.cells = cells;
        this.endIndex = endIndex;
    }
}
