/*
 * Stand-in server (see BackendServer): the ride QR code (open, online code, default pay contract,
 * balance, failed ride payments and their retry), the pay password, the custom-bus ride codes,
 * NFC card top-up (exception orders, the server-driven card write, refund status) and the
 * senior-card / face-service answers. Balance and default channel live on the user record
 * ("balance" in fen, "payChannelId"); records of other lists name their user by phone.
 */
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.Locale
import java.util.UUID

private fun BackendServer.mine(name: String, user: JsonObject): List<JsonObject> =
    objects(name).filter { it.s("phone") == user.s("phone") }

private fun BackendServer.nfcOrder(orderId: String): JsonObject =
    objects("nfcOrders").firstOrNull { it.s("orderId") == orderId }
        ?: throw Fail(300, "订单不存在")

/** One card command for the app to run: index and APDU (hex). */
private fun command(index: Int, apdu: String) = JsonObject().apply {
    addProperty("index", index)
    addProperty("response", "")
    addProperty("apdu", apdu)
}

fun BackendServer.qrRoutes() {
    route("qrcode-service/cardBr/getDefaultContract") { call ->
        val user = call.user()
        JsonObject().apply { addProperty("payChannelId", user.s("payChannelId")?.ifEmpty { null }) }
    }
    route("account-service/accountInfo/getBalance") { call ->
        JsonObject().apply { addProperty("balance", account(call.user()).get("balance").asDouble) }
    }
    route("account-service/accountInfo/setPassword") { call ->
        val password = call.need("password")
        if (!password.matches(Regex("\\d{6}"))) throw Fail(300, "请输入6位数字密码")
        account(call.user()).addProperty("payPassword", BackendServer.md5(password))
        call.user().apply {
            addProperty("isOPenAccount", 1)
            if (s("payChannelId").isNullOrEmpty()) addProperty("payChannelId", "04")
        }
        null
    }
    route("qrcode-service/cardBr/openQrCode") { call ->
        val user = call.user()
        if (user.i("isOPenAccount") != 1) throw Fail(10, "请先开通支付通道")
        user.addProperty("isOpenQrcode", 1)
        JsonObject().apply { addProperty("cardNo", "BY" + user.s("userId").orEmpty().padStart(10, '0')) }
    }
    route("qrcode-service/qrCodeModule/getOnlineQrCode") { call ->
        val user = call.user()
        when {
            user.i("realNameStatus") != 0 -> throw Fail(300, "请先实名认证")
            user.i("isOPenAccount") != 1 -> throw Fail(10, "请先开通支付通道")
            user.i("isOpenQrcode") != 1 -> throw Fail(18, "请先开通乘车码")
            mine("qrExceptionOrders", user).any { it.s("status") == "0" } -> throw Fail(29, "您有未支付的乘车订单")
            user.s("payChannelId") == "04" && account(user).get("balance").asDouble <= 0.0 ->
                throw Fail(11, "账户余额不足，请充值后乘车")
        }
        JsonObject().apply {
            addProperty("onlineQrData", "BY" + user.s("userId") + now("yyyyMMddHHmmss") +
                UUID.randomUUID().toString().replace("-", "").uppercase(Locale.US))
            addProperty("indate", 60)
        }
    }
    route("qrcode-pay-service/exeOrderInfo/queryErrorOrder") { call ->
        JsonArray().apply { mine("qrExceptionOrders", call.user()).filter { it.s("status") == "0" }.forEach { add(it) } }
    }
    route("qrcode-pay-service/exeOrderInfo/retryPay") { call ->
        val user = call.user()
        val orders = mine("qrExceptionOrders", user).filter { it.s("status") == "0" }
        val total = orders.sumOf { it.i("amount") }
        val account = account(user)
        val balance = account.get("balance").asDouble
        if (total > balance) throw Fail(11, "账户余额不足，请充值后补缴")
        account.addProperty("balance", balance - total)
        orders.forEach { it.addProperty("status", "1") }
        JsonObject().apply { addProperty("amount", total) }
    }
    route("custom-bus-service/customOrder/getCustomQrCodeList") { call ->
        JsonArray().apply { call.page(mine("customQrCodes", call.user())).forEach { add(it) } }
    }

    // NFC card top-up: orders paid for a card ("nfcOrders": status "paid" not yet written,
    // "written", "refunded"). The write runs in rounds (taskIndex): 1 the app sends the card's SELECT
    // answer and gets INITIALIZE FOR LOAD; 2 the card's answer to it brings CREDIT FOR LOAD; 3 the
    // card's answer to that ends the order (9000 success, else failure). No answer: result unknown.
    route("topup-service/cardTopup/queryExceptionOrder") { call ->
        val cardNo = call.need("cardNo")
        JsonArray().apply {
            objects("nfcOrders")
                .filter { it.s("cardNo") == cardNo && it.s("status") == "paid" }
                .forEach { add(it.deepCopy().apply { addProperty("handleFlag", 1) }) }
        }
    }
    route("topup-service/cardTopup/topupApply") { call ->
        val order = nfcOrder(call.need("orderId"))
        val cardNo = call.need("cardNo")
        if (order.s("status") != "paid") throw Fail(27, "订单已处理，无需重复写卡")
        if (!order.s("cardNo").isNullOrEmpty() && order.s("cardNo") != cardNo) throw Fail(27, "卡号与订单不符")
        val task = call.int("taskIndex", 1)
        val answers = call.data.getAsJsonArray("cards")?.map { it.asJsonObject } ?: emptyList()
        fun step(finish: Int, result: Int, next: List<JsonObject>, nextTask: Int) = JsonObject().apply {
            addProperty("finishFlag", finish)
            addProperty("result", result)
            add("capduList", JsonArray().apply { next.forEach { add(it) } })
            addProperty("amount", order.s("amount"))
            addProperty("orderId", order.s("orderId"))
            addProperty("cardNo", cardNo)
            addProperty("cardType", call.int("cardType"))
            addProperty("handleFlag", call.int("handleFlag"))
            addProperty("taskIndex", nextTask)
        }
        val answer = answers.lastOrNull()?.s("response") ?: ""
        when {
            answers.isEmpty() -> step(1, 0, emptyList(), task)
            !answer.endsWith("9000") -> step(1, 2, emptyList(), task)
            task == 1 -> step(0, 0, listOf(command(1, "805000020B01" +
                "%08X".format(order.i("amount")) + "000000000001" + "10")), 2)
            task == 2 -> step(0, 0, listOf(command(2, "805200000B" + now("yyyyMMddHHmmss") +
                BackendServer.md5(order.s("orderId") + answer).take(8))), 3)
            else -> {
                order.addProperty("status", "written")
                order.addProperty("cardNo", cardNo)
                step(1, 1, emptyList(), task)
            }
        }
    }
    route("qrcode-pay-service/refundOrderInfo/orderRefund") { call ->
        val order = nfcOrder(call.need("orderId"))
        // refunded once: a paid top-up not written to its card; then refused
        val refunded = order.s("status") == "paid"
        if (refunded) {
            order.addProperty("status", "refunded")
            objects("orders").firstOrNull { it.s("orderId") == order.s("orderId") }?.addProperty("orderStatus", "12")
        }
        JsonObject().apply {
            addProperty("status", if (refunded) "0" else "1")
            addProperty("cardNo", order.s("cardNo"))
            addProperty("refundAmount", if (refunded) order.s("amount") else "0")
            addProperty("orderId", order.s("orderId"))
        }
    }

    // Senior card self-service and the face check's token (no face service here: a local token).
    route("topup-service/cardTopup/mifareApply") { call ->
        JsonObject().apply {
            addProperty("cardNo", call.str("cardNo"))
            addProperty("taskIndex", call.int("taskIndex") + 1)
            addProperty("finishFlag", 1)
            add("cmdList", JsonArray())
        }
    }
    route("topup-service/cardTopup/getInsuranceH5") { _ ->
        JsonObject().apply { addProperty("url", "http://127.0.0.1:$port/insurance.html") }
    }
    route("topup-service/cardTopup/getAccessToken") { call ->
        call.need("clientId")
        call.need("clientSecret")
        JsonObject().apply {
            addProperty("access_token", "stand-in." + UUID.randomUUID())
            addProperty("expires_in", 2_592_000)
        }
    }
    route("topup-service/cardTopup/getInsuranceCode") { call ->
        val senior = objects("seniors")
            .firstOrNull { it.s("identifyId") == call.need("identifyId") && it.s("userName") == call.need("userName") }
            ?: throw Fail(300, "未查询到老年卡信息")
        JsonObject().apply { addProperty("code", senior.s("code")) }
    }
    route("topup-service/cardTopup/hasPaidInsurance") { call ->
        JsonObject().apply { addProperty("code", if (mine("insured", call.user()).isEmpty()) "0" else "1") }
    }
    route("topup-service/cardTopup/getSeniorInformation") { call ->
        objects("seniors").firstOrNull { it.s("random") == call.need("random") }
            ?: throw Fail(300, "未查询到老年卡信息")
    }
    route("topup-service/cardTopup/getcardFaceRecognitionTimes") { call ->
        val cardNo = call.need("cardNo")
        JsonObject().apply {
            addProperty("cardNo", cardNo)
            addProperty("times", list("faceRecognitions").count { it.asJsonObject.s("cardNo") == cardNo })
        }
    }
}
