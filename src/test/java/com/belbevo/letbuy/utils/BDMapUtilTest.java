/*
 * Checks that BDMapUtil.checkBDLocation rejects a null location and accepts a location only for
 * certain location-type codes, running each code through a fresh BDLocation under Robolectric.
 */
package com.belbevo.letbuy.utils;

import com.baidu.location.BDLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class BDMapUtilTest {

    /** The map jobs use a fix only when its type is GPS, network, cache, offline or offline-after-failure. */
    @Test
    public void checkBDLocationAcceptsOnlyUsableFixTypes() {
        assertFalse(BDMapUtil.checkBDLocation(null));
        // The two arrays are parallel: usable[i] is the expected result for types[i], so the first
        // five codes must pass and the last four must fail.
        int[] types = {61, 161, 65, 66, 68, 62, 63, 167, 0};
        boolean[] usable = {true, true, true, true, true, false, false, false, false};
        for (int i = 0; i < types.length; i++) {
            BDLocation location = new BDLocation();
            location.setLocType(types[i]);
            assertEquals("locType " + types[i], usable[i], BDMapUtil.checkBDLocation(location));
        }
    }
}
