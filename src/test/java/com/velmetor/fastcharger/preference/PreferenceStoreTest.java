/*
 * Round-trips one value of each type through PreferenceHelper and checks that a missing key
 * returns exactly the default the caller passes.
 */
package com.velmetor.fastcharger.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {

    @Test
    public void valuesRoundTripThroughTheProvider() {
        PreferenceHelper.putBoolean("b", true);
        PreferenceHelper.putInt("i", -42);
        // The value needs more than 32 bits, so it fails if the long is stored or read as an int.
        PreferenceHelper.putLong("l", 1L << 40);
        // The slash and the space check that the string comes back unaltered.
        PreferenceHelper.putString("s", "a/b c");
        assertTrue(PreferenceHelper.getBoolean("b", false));
        assertEquals(-42, PreferenceHelper.getInt("i", 0));
        assertEquals(1L << 40, PreferenceHelper.getLong("l", 0));
        assertEquals("a/b c", PreferenceHelper.getString("s", null));

        assertTrue(PreferenceHelper.getBoolean("unknown", true));
        assertEquals(7, PreferenceHelper.getInt("unknown", 7));
        assertEquals(9L, PreferenceHelper.getLong("unknown", 9L));
        assertEquals("d", PreferenceHelper.getString("unknown", "d"));
        // A null default must come back as null rather than an empty value.
        assertNull(PreferenceHelper.getString("unknown", null));
    }
}
