/*
 * Stand-in server (see BackendServer): the Mine tab's part: orders (list, detail, cancel),
 * the online account (forgotten pay password, withdrawals), feedback, usual addresses, coupons,
 * the agreement list (its records come from the information part's "agreements": type, title, content)
 * and unsubscribing. Orders, accounts, addresses and coupons belong to a phone number, so
 * the starting data in town.json reaches whoever signs in with that number. Amounts are in fen. Alipay and WeChat orders stay unpaid: their pay SDK stand-ins answer "not
 * paid". Paying an order (payCustomizeOrderV1, checkAccountPassword) and the coupon list are the
 * custom-bus part's routes, the balance (getBalance) and setting the pay password and
 * refunding a card top-up (its record in "nfcOrders") the QR part's: they read the same "orders",
 * "coupons", "users" and BackendServer.account.
 */
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/** Wrong pay password: the code the withdrawal screen asks to retry on (17). */
private fun checkPayPassword(user: JsonObject, account: JsonObject, passWord: String) {
    val saved = account.s("payPassword") ?: throw Fail(16, "请先设置支付密码")
    if (!saved.equals(passWord, ignoreCase = true)) throw Fail(17, "支付密码错误")
}

private fun BackendServer.mine(name: String, call: Call): List<JsonObject> {
    val phone = call.user().get("phone").asString
    return objects(name).filter { it.s("phone") == phone }
}

private fun BackendServer.order(call: Call): JsonObject {
    val orderId = call.need("orderId")
    return mine("orders", call).firstOrNull { it.s("orderId") == orderId } ?: throw Fail(310, "订单不存在")
}

/** The fee the server keeps on a withdrawal of [amount]: withdrawFeePermille of it, rounded down. */
private fun fee(account: JsonObject, amount: Int): Int = amount * (account.get("withdrawFeePermille")?.asInt ?: 0) / 1000

fun BackendServer.mineRoutes() {
    // ---- orders
    route("qrcode-pay-service/payOrderInfo/queryOrderList") { call ->
        val types = call.str("orderType")?.takeUnless { it.isEmpty() || it == "99" }?.split(",")
        val statuses = call.data.getAsJsonArray("orderStatus")?.map { it.asString }?.takeIf { it.isNotEmpty() }
        val start = call.str("startTime")
        val end = call.str("endTime")
        call.page(mine("orders", call)
            .filter { types == null || it.s("orderType") in types }
            .filter { statuses == null || it.s("orderStatus") in statuses }
            .filter { start == null || it.s("createTime")!! >= start }
            .filter { end == null || it.s("createTime")!! <= end }
            .sortedByDescending { it.s("createTime") })
    }
    route("qrcode-pay-service/payOrderInfo/queryOrderDetail") { call -> order(call) }
    route("custom-bus-service/customOrder/cancelOrder") { call ->
        val order = order(call)
        if (order.s("orderStatus") != "08") throw Fail(311, "订单不可取消")
        order.addProperty("orderStatus", "11")
        order.addProperty("payStatus", 7)
        null
    }
    // ---- online account
    // A forgotten pay password: the code sent to the user's phone is checked before a new one is set.
    route("account-service/accountInfo/forgetPassword") { call ->
        useCode(call.user().get("phone").asString, call.need("code"))
        null
    }
    route("account-service/accountInfo/getWithdrawByUser") { call ->
        val account = account(call.user())
        val balance = account.get("balance").asInt
        JsonObject().apply {
            addProperty("accountAmount", balance)
            addProperty("withdrawFee", fee(account, balance))
            addProperty("amount", balance - fee(account, balance))
        }
    }
    route("qrcode-pay-service/accountWithDraw/withdrawForApp") { call ->
        val user = call.user()
        val account = account(user)
        checkPayPassword(user, account, call.need("passWord"))
        val amount = call.int("amount")
        val balance = account.get("balance").asInt
        if (amount <= 0 || amount > balance) throw Fail(18, "账户余额不足")
        val channel = call.need("payChannel")
        if (channel == "02" && call.str("code").isNullOrEmpty()) throw Fail(19, "微信授权失败")
        account.addProperty("balance", balance - amount)
        val id = nextId("orders")
        list("orders").add(JsonObject().apply {
            addProperty("orderId", id)
            addProperty("phone", user.get("phone").asString)
            addProperty("orderType", "07")
            addProperty("orderStatus", "14")
            addProperty("payStatus", 5)
            addProperty("amount", amount.toString())
            addProperty("withdrawAmount", amount)
            addProperty("withdrawFee", fee(account, amount))
            addProperty("withdrawChannel", channel)
            addProperty("withdrawAccount", if (channel == "02") "微信用户" else user.get("phone").asString)
            addProperty("withdrawId", "W$id")
            addProperty("withdrawApplyTime", now())
            addProperty("createTime", now())
        })
        // Users of the ride code wait longer: its pending rides are settled first.
        JsonObject().apply { addProperty("withdraw", if (user.get("isOpenQrcode")?.asInt == 1) 1 else 0) }
    }
    route("qrcode-pay-service/accountWithDraw/withdrawalList") { call ->
        call.page(mine("orders", call).filter { it.s("orderType") == "07" }.sortedByDescending { it.s("createTime") })
    }
    route("qrcode-pay-service/accountWithDraw/cancellation") { call ->
        val order = order(call)
        if (order.s("orderType") != "07" || order.s("orderStatus") != "14") throw Fail(314, "提现不可撤销")
        order.addProperty("orderStatus", "11")
        val account = account(call.user())
        account.addProperty("balance", account.get("balance").asInt + order.get("withdrawAmount").asInt)
        null
    }
    route("user-service/accountOperate/unsubscribe") { call ->
        val user = call.user()
        if (account(user).get("balance").asInt > 0) throw Fail(315, "请先提现账户余额")
        user.addProperty("unsubscribe", true)
        user.remove("token")
        JsonObject().apply { addProperty("phone", user.get("phone").asString) }
    }

    // ---- feedback
    route("news-service/dict/feedBackBusinessType") { list("feedbackTypes") }
    route("user-service/userInfo/feedBackUpload") { call ->
        val user = call.user()
        val type = call.need("businessType")
        if (list("feedbackTypes").none { it.asJsonObject.s("dictValue") == type }) throw Fail(316, "请选择反馈类型")
        list("feedbacks").add(JsonObject().apply {
            addProperty("phone", user.get("phone").asString)
            addProperty("businessType", type)
            addProperty("content", call.need("content"))
            addProperty("createTime", now())
        })
        null
    }

    // ---- usual addresses: one of each addressType (1 home, 2 work) per user
    route("public-bus-service/busLine/queryAddress") { call -> mine("addresses", call) }
    route("public-bus-service/busLine/editUsualAddress") { call ->
        val phone = call.user().get("phone").asString
        val type = call.int("addressType")
        val address = mine("addresses", call).firstOrNull { it.get("addressType")?.asInt == type }
            ?: JsonObject().apply {
                addProperty("addressId", nextId("addresses"))
                addProperty("phone", phone)
                addProperty("addressType", type)
                list("addresses").add(this)
            }
        // keys the request does not send keep their stored values
        listOf("addressName", "addressDetail", "addressLongitude", "addressLatitude").forEach { key ->
            call.str(key)?.let { address.addProperty(key, it) }
        }
        null
    }

    // ---- coupons
    route("custom-bus-service/ticketHandler/couponsExchange") { call ->
        val code = call.need("code")
        val offer = objects("couponCodes").firstOrNull { it.s("code") == code && it.s("usedBy") == null }
            ?: throw Fail(317, "兑换码无效")
        val phone = call.user().get("phone").asString
        offer.addProperty("usedBy", phone)
        list("coupons").add(JsonObject().apply {
            addProperty("couponsId", nextId("coupons"))
            addProperty("phone", phone)
            addProperty("amount", offer.get("amount").asInt)
            addProperty("minAmount", offer.get("minAmount").asInt)
        })
        JsonObject().apply { addProperty("amount", offer.get("amount").asInt) }
    }

    // ---- agreements
    route("user-service/agreement/getAppAgreementList") { list("agreements").map {
        JsonObject().apply { addProperty("title", it.asJsonObject.s("title")); addProperty("type", it.asJsonObject.s("type")) }
    }.let { JsonArray().apply { it.forEach(::add) } } }
}
