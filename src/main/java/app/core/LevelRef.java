package app.core;

/**
 * Pairs a level with the steps that reached it; the level itself stays mutable.
 */
public final class LevelRef {
    public final Level level;
    public final int steps;
    public LevelRef(Level level, int steps) {
        this.level = level;
        this.steps = steps;
    }
}
