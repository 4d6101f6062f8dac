/*
 * Refunds a paid ticket order through RefundViewModel alone, with no screen. The refund reasons
 * are fetched first because submitRefund needs one. The same order is then submitted twice: the
 * first call changes the balance and the order status, and the second must fail with an error
 * code.
 */
package com.welraria.bjfy.customer.ui.mine.order

import com.welraria.bjfy.customer.ServerRule
import com.welraria.bjfy.customer.net.bean.CustomRefundReason
import com.welraria.bjfy.customer.waitFor
import com.zd.corelibrary.network.ApiException
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** RefundViewModel against the server stand-in: a paid ticket order goes back to the balance, once. */
@RunWith(RobolectricTestRunner::class)
class CustomRefundTest {
    @get:Rule
    val backend = ServerRule("13800000013")

    @Test
    fun aPaidTicketOrderIsRefundedToTheBalanceOnlyOnce() {
        val user = backend.signIn()
        val vm = RefundViewModel()
        var reasons: List<CustomRefundReason>? = null
        vm.fetchRefundReasons { reasons = it }
        waitFor { reasons != null }
        var refunded = false
        // No ride dates are passed; the error callback rethrows instead of recording the error.
        vm.submitRefund("DD0901", emptyList(), reasons!!.first(), { refunded = true }, { throw it })
        waitFor { refunded }
        // Both reads hold backend.server's monitor, so code that locks the same object cannot
        // change the records between them.
        synchronized(backend.server) {
            // The starting 5000 fen plus the refunded 960 fen.
            assertEquals(5000 + 960, backend.server.account(user).get("balance").asInt)
            assertEquals("12", backend.server.list("orders").map { it.asJsonObject }.first { it.get("orderId").asString == "DD0901" }.get("orderStatus").asString)
        }
        var again: ApiException? = null
        vm.submitRefund("DD0901", emptyList(), reasons!!.first(), { }, { again = it })
        waitFor { again != null }
        // The second submit for the same order gets ApiException code 313.
        assertEquals(313, again?.code)
    }
}
