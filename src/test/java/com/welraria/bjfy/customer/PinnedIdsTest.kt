/*
 * Checks fixed resource id values: the layout id is the same in this package's R and the imported
 * BR, R.id.fragment and the launcher mipmap have set values, and the packaged resource table names
 * those ids under com.zd.traveller.baiyin.
 */
package com.welraria.bjfy.customer

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import com.zd.traveller.baiyin.R as BR

/** The first commit's R pieces pin the ids: both R packages and the packaged table carry their values. */
@RunWith(RobolectricTestRunner::class)
class PinnedIdsTest {
    @Test
    fun piecesValuesReachRAndTheTable() {
        assertEquals(0x7f0c0070, BR.layout.activity_main)
        assertEquals(0x7f0c0070, R.layout.activity_main)
        assertEquals(0x7f0901bd, R.id.fragment)
        assertEquals(0x7f0e0007, BR.mipmap.ic_launcher)
        val res = RuntimeEnvironment.getApplication().resources
        assertEquals("com.zd.traveller.baiyin:layout/activity_main", res.getResourceName(0x7f0c0070))
        assertEquals("com.zd.traveller.baiyin:mipmap/ic_launcher", res.getResourceName(BR.mipmap.ic_launcher))
    }
}
