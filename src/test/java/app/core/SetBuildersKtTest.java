/*
 * Checks SetBuildersKt's set helpers: a builder from createSetBuilder keeps each element once, and
 * buildSet turns it into a set that throws on changes. buildSet expects a set that
 * createSetBuilder made, so a plain HashSet gives a ClassCastException, and setOf(null) yields one
 * element that is null.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class SetBuildersKtTest {
    @Test
    public void builtSetKeepsEachElementOnceAndRefusesChanges() {
        Set<Object> builder = SetBuildersKt.createSetBuilder();
        builder.add("a");
        builder.add("b");
        builder.add("a");
        Set<Object> set = SetBuildersKt.buildSet(builder);

        assertEquals(new HashSet<>(Arrays.asList("a", "b")), set);
        assertThrows(UnsupportedOperationException.class, () -> set.add("c"));
    }

    @Test(expected = ClassCastException.class)
    public void buildSetRefusesASetThatCreateSetBuilderDidNotMake() {
        SetBuildersKt.buildSet(new HashSet<>());
    }

    @Test
    public void setOfHoldsNull() {
        Set<Object> set = SetBuildersKt.setOf(null);

        assertEquals(1, set.size());
        assertTrue(set.contains(null));
    }
}
