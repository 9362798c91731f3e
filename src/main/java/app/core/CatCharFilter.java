package app.core;

import java.util.function.Predicate;

// Matches level rows that contain a cat.
public final class CatCharFilter implements Predicate {
    @Override
    public final boolean test(Object source) {
        String value = (String) source;
        return value != null && value.indexOf('C') >= 0;
    }
}
