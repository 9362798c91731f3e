package app.core;

import java.util.function.Predicate;

// Matches level rows that contain a cat.
public final class CatCharFilter implements Predicate<String> {
    @Override
    public final boolean test(String value) {
        return value != null && value.indexOf('C') >= 0;
    }
}
