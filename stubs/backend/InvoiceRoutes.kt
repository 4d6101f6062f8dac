/*
 * Stand-in server (see BackendServer): invoices (titles, orders to invoice, making an invoice, the
 * history), pay channels (list, default, sign detail, protocol, digital-RMB sign, banks) and top-up
 * (the order). Records belong to the signed-in user whose phone number is their "owner".
 */
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/** The records of [name] that belong to [user] (their "owner" is the user's phone number). */
private fun BackendServer.mine(name: String, user: JsonObject): List<JsonObject> =
    objects(name).filter { it.get("owner")?.asString == user.get("phone").asString }

fun BackendServer.invoiceRoutes() {
    // ---- invoice titles (headers)
    route("third-part-service/invoiceHeader/queryInvoiceHeader") { call ->
        JsonArray().apply { mine("invoiceTitles", call.user()).forEach { add(it.without("owner")) } }
    }
    route("third-part-service/invoiceHeader/setInvoiceHeader") { call ->
        val user = call.user()
        val type = call.int("invoiceType", -1)
        if (type != 0 && type != 1) throw Fail(300, "缺少参数：invoiceType")
        val header = call.need("invoiceTitle")
        if (type == 0) call.need("taxNo")
        val title = when (call.str("status")) {
            "01" -> mine("invoiceTitles", user).firstOrNull { it.s("userInvoiceId") == call.need("userInvoiceId") }
                ?: throw Fail(304, "发票抬头不存在")
            else -> JsonObject().apply {
                addProperty("userInvoiceId", nextId("invoiceTitles"))
                addProperty("owner", user.get("phone").asString)
                list("invoiceTitles").add(this)
            }
        }
        title.addProperty("invoiceTitle", header)
        title.addProperty("invoiceType", type)
        listOf("taxNo", "businessAddress", "openBank", "accountNo").forEach { title.addProperty(it, call.str(it) ?: "") }
        title.addProperty("phone", call.str("phoneNo") ?: "")
        val isDefault = if (call.str("isDefault") == "01") "01" else "00"
        // one default title per user
        if (isDefault == "01") mine("invoiceTitles", user).forEach { it.addProperty("isDefault", "00") }
        title.addProperty("isDefault", isDefault)
        title.without("owner")
    }

    // ---- orders to invoice ("02" real-time bus, "05" top-up, "06" custom bus)
    route("third-part-service/invoiceHeader/queryInvoiceList") { call ->
        val type = call.need("type")
        JsonArray().apply {
            mine("invoiceOrders", call.user())
                .filter { it.s("type") == type && it.get("invoiced")?.asBoolean != true }
                .forEach { add(it.without("owner", "type", "invoiced", "orderId")) }
        }
    }
    route("third-part-service/invoiceHeader/makeInvoice") { call ->
        val user = call.user()
        val type = call.need("orderType")
        val invoiceType = call.int("invoiceType", -1)
        val header = call.need("invoiceTitle")
        if (invoiceType == 0) call.need("taxNo")
        val email = call.need("emailAddress")
        if (!email.matches(Regex("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+"))) throw Fail(305, "电子邮箱有误")
        // the orders sent are matched with the user's open orders of the type by time and amount
        val sent = call.data.getAsJsonArray("orderList")?.map { it.asJsonObject } ?: emptyList()
        val open = mine("invoiceOrders", user).filter { it.s("type") == type && it.get("invoiced")?.asBoolean != true }
        val orders = sent.map { s ->
            open.firstOrNull { it.s("orderTime") == s.s("orderTime") && it.s("amount") == s.s("amount") }
                ?: throw Fail(306, "订单不可开票")
        }.distinct()
        if (orders.isEmpty()) throw Fail(306, "请选择开票订单")
        orders.forEach { it.addProperty("invoiced", true) }
        val time = now()
        list("invoices").add(JsonObject().apply {
            addProperty("invoiceId", nextId("invoices"))
            addProperty("owner", user.get("phone").asString)
            addProperty("orderType", type)
            addProperty("makeInvoiceTime", time)
            addProperty("applyTime", time)
            addProperty("amount", orders.sumOf { it.s("amount")!!.toLong() }.toString())
            addProperty("invoiceStatus", "00")
            addProperty("invoiceTitle", header)
            listOf("taxNo", "businessAddress", "phoneNo", "openBank", "accountNo").forEach { addProperty(it, call.str(it) ?: "") }
            addProperty("emailAddress", email)
        })
        null
    }
    route("third-part-service/invoiceHeader/invoiceHistoryList") { call ->
        JsonArray().apply {
            call.page(mine("invoices", call.user()).sortedByDescending { it.s("makeInvoiceTime") })
                .forEach { add(it.without("owner", "orderType", "applyTime", "invoiceTitle", "taxNo", "businessAddress",
                    "phoneNo", "openBank", "accountNo", "emailAddress")) }
        }
    }
    route("third-part-service/invoiceHeader/invoiceHistoryDetail") { call ->
        val id = call.need("invoiceId")
        mine("invoices", call.user()).firstOrNull { it.s("invoiceId") == id }
            ?.without("owner", "orderType", "makeInvoiceTime", "invoiceId") ?: throw Fail(307, "发票不存在")
    }

    // ---- pay channels
    route("qrcode-pay-service/payChannel/getPayChannelV1") { call ->
        val user = call.user()
        val signs = mine("channelSigns", user)
        val banks = mine("bankSigns", user)
        JsonObject().apply {
            addProperty("payType", 1)
            add("channelsInfo", JsonArray().apply {
                objects("payChannels").forEach { channel ->
                    val id = channel.s("channelId")
                    val sign = signs.firstOrNull { it.s("channelId") == id }
                    add(JsonObject().apply {
                        addProperty("channelId", id)
                        addProperty("signType", sign?.get("signType")?.asInt ?: 0)
                        addProperty("isSelected", false)
                        addProperty("defaultChannel", if (user.s("payChannelId") == id) 1 else 0)
                        addProperty("isSupportRealName", 1)
                        addProperty("channelIconUrl", channel.s("channelIconUrl"))
                        add("bankInfo", JsonArray().apply {
                            if (id == "05") banks.forEach { b ->
                                val bank = objects("dcepBanks").first { it.s("bankCode") == b.s("bankCode") }
                                add(JsonObject().apply {
                                    addProperty("bankCode", b.s("bankCode"))
                                    addProperty("bankName", bank.s("bankName"))
                                    addProperty("defaultBank", if (user.s("payChannelId") == "05" && user.s("bankCode") == b.s("bankCode")) 1 else 0)
                                    addProperty("signBankStatus", 1)
                                    addProperty("isSelected", false)
                                    addProperty("iconUrl", bank.s("iconUrl"))
                                    addProperty("phoneNum", b.s("phoneNum"))
                                    addProperty("couponMsg", null as String?)
                                    addProperty("walletId", b.s("walletId"))
                                })
                            }
                        })
                    })
                }
            })
        }
    }
    route("qrcode-service/cardBr/setDefaultChannelV1") { call ->
        val user = call.user()
        val id = call.need("channelId")
        if (id == "05") {
            val bank = call.str("bankCode")?.let { code -> mine("bankSigns", user).firstOrNull { it.s("bankCode") == code } }
                ?: mine("bankSigns", user).firstOrNull() ?: throw Fail(308, "请先绑定数字钱包")
            user.addProperty("bankCode", bank.s("bankCode"))
        } else if (mine("channelSigns", user).none { it.s("channelId") == id && it.get("signType").asInt == 1 }) {
            throw Fail(308, "该支付方式未签约")
        }
        user.addProperty("payChannelId", id)
        null
    }
    route("qrcode-pay-service/payChannel/signDetail") { call ->
        val user = call.user()
        val id = call.need("channelId")
        val sign = mine("channelSigns", user).firstOrNull { it.s("channelId") == id } ?: throw Fail(309, "该支付方式未签约")
        val bank = call.str("bankCode")?.takeIf { it.isNotEmpty() }?.let { code ->
            mine("bankSigns", user).firstOrNull { it.s("bankCode") == code } ?: throw Fail(309, "该银行未绑定")
        }
        JsonObject().apply {
            addProperty("channelId", id)
            addProperty("channelName", objects("payChannels").firstOrNull { it.s("channelId") == id }?.s("channelName"))
            addProperty("signType", sign.get("signType").asInt)
            addProperty("signTime", sign.s("signTime"))
            addProperty("bankName", bank?.let { b -> objects("dcepBanks").first { it.s("bankCode") == b.s("bankCode") }.s("bankName") })
            addProperty("phoneNum", bank?.s("phoneNum"))
        }
    }
    route("qrcode-service/sign/queryProtocol") { call ->
        call.user()
        val id = call.need("channelId")
        objects("payChannels").firstOrNull { it.s("channelId") == id }
            ?.let { JsonObject().apply { addProperty("protocol", it.s("protocol")) } } ?: throw Fail(304, "没有该支付方式")
    }
    route("qrcode-pay-service/dcep/getAntiBindSign") { call ->
        val user = call.user()
        val href = call.need("url")
        JsonObject().apply {
            addProperty("hrefParam", "href=" + java.net.URLEncoder.encode(href, "UTF-8") +
                "&userId=" + user.s("userId") + "&sign=" + BackendServer.md5(href + user.s("userId")))
        }
    }
    route("custom-bus-service/ticketHandler/eBankName") { call ->
        call.user()
        JsonArray().apply { list("dcepBanks").forEach { add(it) } }
    }

    // ---- top-up
    route("qrcode-pay-service/payOrderInfo/applyOrderV1") { call ->
        val user = call.user()
        val amount = call.int("amount")
        if (amount <= 0) throw Fail(300, "请选择充值金额")
        val payType = call.need("payType")
        if (payType != "01" && payType != "02") throw Fail(310, "不支持的支付方式")
        val orderId = "TU" + nextId("topupOrders")
        // recorded unpaid: the pay stand-ins never pay
        list("topupOrders").add(JsonObject().apply {
            addProperty("orderId", orderId)
            addProperty("owner", user.get("phone").asString)
            addProperty("amount", amount)
            addProperty("payType", payType)
            addProperty("chargeType", call.str("chargeType") ?: "00")
            addProperty("cardNo", call.str("cardNo") ?: "")
            addProperty("orderTime", now())
            addProperty("status", "unpaid")
        })
        val payparm = if (payType == "01") "app_id=stand-in&out_trade_no=$orderId&total_amount=${amount / 100.0}"
        else gson.toJson(mapOf("partnerid" to "stand-in", "prepayid" to orderId, "noncestr" to orderId,
            "timestamp" to (System.currentTimeMillis() / 1000).toString(), "sign" to BackendServer.md5(orderId)))
        mapOf("orderId" to orderId, "payparm" to payparm)
    }
}
