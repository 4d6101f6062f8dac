package com.welraria.bjfy.customer.ui.mine.order

import com.welraria.bjfy.customer.net.bean.CustomRefundReason
import com.welraria.bjfy.customer.ui.formulatebus.CustomBusServerTest
import com.zd.corelibrary.network.ApiException
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** RefundViewModel against the server stand-in: a paid ticket order goes back to the balance, once. */
@RunWith(RobolectricTestRunner::class)
class CustomRefundTest : CustomBusServerTest() {
    @Test
    fun aPaidTicketOrderIsRefundedToTheBalanceOnlyOnce() {
        val user = signIn()
        val vm = RefundViewModel()
        var reasons: List<CustomRefundReason>? = null
        vm.fetchRefundReasons { reasons = it }
        waitFor { reasons != null }
        var refunded = false
        vm.submitRefund("DD0901", emptyList(), reasons!!.first(), { refunded = true }, { throw it })
        waitFor { refunded }
        synchronized(server) {
            assertEquals(5000 + 960, server.account(user).get("balance").asInt)
            assertEquals("12", server.list("orders").map { it.asJsonObject }.first { it.get("orderId").asString == "DD0901" }.get("orderStatus").asString)
        }
        var again: ApiException? = null
        vm.submitRefund("DD0901", emptyList(), reasons!!.first(), { }, { again = it })
        waitFor { again != null }
        assertEquals(313, again?.code)
    }
}
