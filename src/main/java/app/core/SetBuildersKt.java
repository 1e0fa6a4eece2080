/*
 * Java-callable helpers around Kotlin's SetBuilder: create a builder, finish it with buildSet, or
 * make an immutable one-element set.
 */
package app.core;

import kotlin.collections.builders.SetBuilder;

import java.util.Collections;
import java.util.Set;

public abstract class SetBuildersKt {
    public static Set<Object> buildSet(Set<Object> builder) {
        // Passing any set other than a SetBuilder throws ClassCastException.
        return ((SetBuilder) builder).build();
    }

    public static Set<Object> createSetBuilder() {
        return new SetBuilder();
    }

    public static <E> Set<E> setOf(E o) {
        return Collections.singleton(o);
    }
}
