/*
 * Checks AppVersion's ordering and parsing: versions compare part by part as numbers, trailing
 * zero parts make no difference, and a string with a non-numeric part throws
 * IllegalArgumentException.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AppVersionTest {

    @Test
    public void comparesComponentByComponentIgnoringTrailingZeros() {
        assertEquals(new AppVersion("1.2"), new AppVersion("1.2.0"));
        // The order is numeric, so 10 beats 9.
        assertTrue(new AppVersion("1.10").compareTo(new AppVersion("1.9")) > 0);
        assertTrue(new AppVersion("2.0").compareTo(new AppVersion("2.0.1")) < 0);
        assertTrue(new AppVersion("0.0").compareTo(new AppVersion("0.1")) < 0);
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesWhatIsNoVersion() {
        new AppVersion("1.2-beta");
    }
}
