package app.core;

/**
 * Pairs a level with its index; the level itself stays mutable.
 */
public final class LevelRef {
    public final Level level;
    public final int index;
    public LevelRef(Level level, int index) {
        this.level = level;
        this.index = index;
    }
}
