/*
 * Checks that OsDataValue compares and hashes by all three constructor values. Equal values give
 * equal objects and equal hash codes, and changing any one value breaks equality.
 */
package app.os;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class OsDataValueTest {
    @Test
    public void equalByValues() {
        OsDataValue data = new OsDataValue("14", "REL", false);
        assertEquals(data, new OsDataValue("14", "REL", false));
        assertEquals(data.hashCode(), new OsDataValue("14", "REL", false).hashCode());
        assertNotEquals(data, new OsDataValue("14", "REL", true));
        assertNotEquals(data, new OsDataValue("15", "REL", false));
        assertNotEquals(data, new OsDataValue("14", "BETA", false));
    }
}
