package app.core;

import de.telbetec.schnueddely.MainActivity;

import java.util.List;
import java.util.function.Function;

public final class VariantMapper implements Function<String, List<String>> {
    public final MainActivity activity;
    public final List<String> levelRows;

    public VariantMapper(MainActivity activity, List<String> levelRows) {
        this.activity = activity;
        this.levelRows = levelRows;
    }

    @Override
    public final List<String> apply(String levelId) {
        // The argument is ignored; cats are always placed into `levelRows` for the one-based
        // level number levelIndex + 1.
        return LevelTools.placeCats(levelRows, activity.levelIndex + 1, true);
    }
}
