/*
 * Pins NumberUtils' arithmetic on amounts given as strings and DebounceUtils' one-second tap gate,
 * with Robolectric's ShadowSystemClock moving the clock.
 */
package com.welraria.bjfy.customer.util

import com.welraria.bjfy.customer.forgetLastTap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class NumberAndDebounceTest {
    @Test
    fun amountsAreExactAndQuotientsRoundHalfUpToCents() {
        assertEquals(12.34, NumberUtils.divide("1234", "100"), 0.0)
        // 1 / 200 is 0.005, which rounds up to 0.01 under half-up; half-even would give 0.00.
        assertEquals(0.01, NumberUtils.divide("1", "200"), 0.0)
        assertEquals(0.33, NumberUtils.divide("1", "3"), 0.0)
        assertEquals(1234.0, NumberUtils.multiply("12.34", "100"), 0.0)
        // Plain doubles give 0.30000000000000004; a delta of 0.0 demands exactly 0.3.
        assertEquals(0.3, NumberUtils.add("0.1", "0.2"), 0.0)
        // a missing amount (null, or a null field printed as "null") counts as 0
        assertEquals(0.0, NumberUtils.multiply(null, "100"), 0.0)
        assertEquals(500.0, NumberUtils.add("null", "500"), 0.0)
    }

    @Test
    fun oneTapPerSecondGetsThrough() {
        forgetLastTap()
        // Five seconds on, no earlier tap can still fall inside the window.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5))
        assertTrue(DebounceUtils.isNotFastClick())
        ShadowSystemClock.advanceBy(Duration.ofMillis(999))
        assertFalse(DebounceUtils.isNotFastClick())
        // Exactly 1000 ms after the first accepted tap passes, so the rejected tap did not restart
        // the window.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1))
        assertTrue(DebounceUtils.isNotFastClick())
    }
}
