/*
 * Checks that DimensionScale.getScaledLimit follows the shared size factor: a factor of 3 gives 3
 * × 50 = 150.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

public class DimensionScaleTest {
    @After
    public void resetConfiguration() {
        // Puts back the default of 8, since every test shares the same configuration.
        ConfigProvider.getConfiguration().setSizeFactor(8);
    }

    @Test
    public void scaledLimitIsTheConfiguredSizeFactorTimesFifty() {
        ConfigProvider.getConfiguration().setSizeFactor(3);

        assertEquals(150, DimensionScale.getScaledLimit());
    }
}
