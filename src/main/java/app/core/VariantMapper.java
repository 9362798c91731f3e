package app.core;

import de.telbetec.schnueddely.MainActivity;

import java.util.List;
import java.util.function.Function;

public final class VariantMapper implements Function {
    public final MainActivity activity;
    public final List levels;

    public VariantMapper(MainActivity activity, List levels) {
        this.activity = activity;
        this.levels = levels;
    }

    @Override
    public final Object apply(Object levelLines) {
        // The argument is ignored; cats are always placed into `levels` for the one-based level
        // number levelIndex + 1.
        return LevelTools.placeCats(levels, activity.levelIndex + 1, true);
    }
}
