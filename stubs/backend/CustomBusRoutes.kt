/*
 * Stand-in server (see BackendServer): the custom bus (hot lines, class detail with stations, buses and
 * their positions, collects, bought lines, line customizations, ticket types, remaining tickets, prices,
 * coupons, ticket orders and their payment from the account balance) and the trips the orders give. A user's records are kept under their phone number; amounts are in fen.
 * Ticket orders are kept with the other orders ("orders", orderType "04", as the order list knows them;
 * orderStatus "08" unpaid, "02" paid), balances and pay passwords in BackendServer.account, coupons in
 * "coupons", as the orders part keeps them.
 */
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter

private val DAY: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
private val DAY_TIME: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")

private fun BackendServer.customClass(classNo: String): JsonObject =
    objects("customClasses").firstOrNull { it.s("classNo") == classNo } ?: throw Fail(310, "班次不存在")

private fun BackendServer.customStation(stationNo: String?): JsonObject =
    objects("customStations").firstOrNull { it.s("stationNo") == stationNo } ?: throw Fail(311, "站点不存在")

private fun Call.phone(): String = user().s("phone")!!

/** A class as a line in the lists (QueryLineBean, CustomizeMyCollect, CustomizeMyBought). */
private fun BackendServer.lineOf(c: JsonObject) = JsonObject().apply {
    for (key in listOf("classNo", "routeNo", "classStartTime", "classArriveTime", "discountLabel", "isShutDown",
        "lineSubType", "price")) add(key, c.get(key))
    addProperty("startStationName", customStation(c.stations().first().s("stationNo")).s("stationName"))
    addProperty("endStationName", customStation(c.stations().last().s("stationNo")).s("stationName"))
}

private fun JsonObject.stations(): List<JsonObject> = getAsJsonArray("stations").map { it.asJsonObject }

private fun JsonObject.trips(): List<JsonObject> = getAsJsonArray("tripInfo").map { it.asJsonObject }

/** Price of a ride from sort [on] to sort [off]: the base price and a price per stop, then the discount. */
private fun ticketPrice(c: JsonObject, on: Int, off: Int): Pair<Int, Int> {
    if (off <= on) throw Fail(312, "下车站点须在上车站点之后")
    val original = c.i("basePrice") + c.i("stopPrice") * (off - on - 1)
    return original to original * (c.s("discount")?.toIntOrNull() ?: 100) / 100
}

/** The ride dates of an order: one trip (tripInfo) a date, the refunded ones left out. */
private fun rideDates(order: JsonObject): List<LocalDate> = order.trips()
    .filter { it.s("tripStatus") != TRIP_REFUNDED }.map { LocalDate.parse(it.s("rideTime"), DAY) }

/** Gives each trip of ticket order [order] what its row in the order list shows: the order's stations, tickets and class, the class's status. */
private fun BackendServer.showTrips(order: JsonObject) {
    val classStatus = customClass(order.s("classNo")!!).get("classStatus")
    order.trips().forEach { trip ->
        for (key in listOf("getInStation", "getOutStation", "ticketCount", "classNo")) trip.add(key, order.get(key))
        trip.add("classStatus", classStatus)
    }
}

private fun BackendServer.ticketOrders() = objects("orders").filter { it.s("orderType") == CUSTOM_BUS_ORDER }

private fun BackendServer.paidOrders(phone: String) =
    ticketOrders().filter { it.s("phone") == phone && it.s("orderStatus") == PAID }

/** Tickets sold for [classNo] on [date] by paid orders. */
private fun BackendServer.sold(classNo: String, date: LocalDate) =
    ticketOrders().filter { it.s("classNo") == classNo && it.s("orderStatus") == PAID }
        .count { date in rideDates(it) }

private const val CUSTOM_BUS_ORDER = "04"
private const val UNPAID = "08"
private const val PAID = "02"
private const val REFUNDED = "12"
private const val TRIP_REFUNDED = "02"
private const val NEAR_METRES = 1500.0

/** The user's paid ticket order [orderId]. */
private fun BackendServer.paidOrder(call: Call): JsonObject =
    paidOrders(call.phone()).firstOrNull { it.s("orderId") == call.need("orderId") } ?: throw Fail(313, "订单不可退款")

/**
 * Refunding the ride dates the request names (tripInfo; none: every ticket left) of the user's paid ticket
 * order: the order, those trips, and their share of its price, discount, coupon and amount paid (no fee).
 * A date the order has not, or has refunded already, is refused.
 */
private fun BackendServer.refundOf(call: Call): Triple<JsonObject, List<JsonObject>, JsonObject> {
    val order = paidOrder(call)
    val dates = call.data.getAsJsonArray("tripInfo")?.map { it.asString }.orEmpty()
    val trips = order.trips()
        .filter { it.s("tripStatus") != TRIP_REFUNDED && (dates.isEmpty() || it.s("rideTime") in dates) }
    if (trips.size < dates.size) throw Fail(313, "订单不可退款")
    val count = if (dates.isEmpty()) order.i("ticketCount") - order.i("refundTicketCount") else trips.size
    fun share(key: String) = (order.s(key)?.toIntOrNull() ?: 0) * count / order.i("ticketCount")
    return Triple(order, trips, JsonObject().apply {
        addProperty("refundTicketCount", count)
        addProperty("orderAmount", share("orderAmount"))
        addProperty("discountAmt", share("orderAmount") - share("amount") - share("deductionAmt"))
        addProperty("refundCouponAmount", share("deductionAmt"))
        addProperty("refundServiceFee", 0)
        addProperty("realRefundAmount", share("amount"))
    })
}

/** The user's order [orderId] that can still be paid. */
private fun BackendServer.unpaidOrder(call: Call): JsonObject {
    val phone = call.phone()
    val order = objects("orders").firstOrNull { it.s("orderId") == call.need("orderId") && it.s("phone") == phone }
        ?: throw Fail(310, "订单不存在")
    if (order.s("orderStatus") !in listOf(UNPAID, "10")) throw Fail(312, "订单不可支付")
    return order
}

/** Where the buses of a class are now: one bus per 20 minutes of the day, moving a station every 2 minutes. */
private fun busesOf(c: JsonObject, stations: List<JsonObject>): List<Pair<String, Double>> {
    if (c.s("isShutDown") != "00") return emptyList()
    val minute = LocalTime.now().toSecondOfDay() / 60
    val legs = (stations.size - 1).coerceAtLeast(1)
    return (0 until 2).map { n ->
        // position along the line in stations (fraction = between two stations)
        val at = ((minute + n * 20 * 2) % (legs * 2 * 4)) / 4.0
        "${c.s("routeNo")}-${n + 1}" to at.coerceAtMost(legs.toDouble())
    }
}

fun BackendServer.customBusRoutes() {
    // Starting data: a trip dated in days from today (rideDayOffset) gets its ride date, a ticket order's trips what their row shows.
    objects("orders").flatMap { it.getAsJsonArray("tripInfo")?.map { t -> t.asJsonObject }.orEmpty() }.forEach { t ->
        t.remove("rideDayOffset")?.let { t.addProperty("rideTime", LocalDate.now().plusDays(it.asLong).format(DAY)) }
    }
    ticketOrders().forEach { showTrips(it) }

    route("custom-bus-service/lineCustom/queryCustomizeHotRoute") { call ->
        val type = call.str("type")
        val classes = objects("customClasses").filter { type.isNullOrEmpty() || it.s("type") == type }
            .filter { it.s("isShutDown") == "00" }
            .map { c -> lineOf(c).also { line -> customStation(c.stations().first().s("stationNo")).let {
                line.add("latitude", it.get("stationLatitude")); line.add("longitude", it.get("stationLongitude")) } } }
        call.page(call.nearest(classes))
    }

    // Running classes that stop near the start (boarding) and later near the arrival point (alighting).
    route("custom-bus-service/lineCustom/queryByRoute") { call ->
        fun near(st: JsonObject, lat: String, lng: String) = customStation(st.s("stationNo")).let {
            Call.distance(call.double(lat) ?: 0.0, call.double(lng) ?: 0.0, it.get("stationLatitude").asDouble,
                it.get("stationLongitude").asDouble) <= NEAR_METRES
        }
        call.page(objects("customClasses").filter { it.s("isShutDown") == "00" }.filter { c ->
            val stations = c.stations()
            val on = stations.indexOfFirst { it.i("isUpOff") != 2 && near(it, "startLatitude", "startLongitude") }
            on >= 0 && stations.drop(on + 1).any { it.i("isUpOff") != 1 && near(it, "arriveLatitude", "arriveLongitude") }
        }.map { lineOf(it) })
    }

    // Refunds of a paid ticket order: the reasons, the amount it would give back, the refund itself.
    route("news-service/dict/appRefundCategory") { _ -> list("refundReasons") }
    route("custom-bus-service/lineCustom/refundCustomizeOrderInquiry") { call -> refundOf(call).third }
    // The order keeps the sums of its refunds (the detail's refund block) and is refunded when no ticket is left.
    route("custom-bus-service/lineCustom/refundCustomizeOrder") { call ->
        val (order, trips, refund) = refundOf(call)
        call.need("refundCategory")
        trips.forEach { it.addProperty("tripStatus", TRIP_REFUNDED) }
        for (key in listOf("refundTicketCount", "refundCouponAmount", "refundServiceFee", "realRefundAmount"))
            order.addProperty(key, order.i(key) + refund.i(key))
        if (order.i("refundTicketCount") >= order.i("ticketCount")) order.addProperty("orderStatus", REFUNDED)
        order.addProperty("refundReason", call.str("refundReason"))
        if (order.s("payChannel") == "04") account(call.user()).let {
            it.addProperty("balance", it.get("balance").asInt + refund.i("realRefundAmount"))
        }
        refund
    }

    route("custom-bus-service/lineCustom/queryCustomizeClassInfo") { call ->
        val c = customClass(call.need("classNo"))
        val phone = call.userOrNull()?.s("phone")
        JsonObject().apply {
            for ((key, value) in lineOf(c).entrySet()) add(key, value)
            for (key in listOf("direction", "type", "classStatus", "isStandByTicket", "advanceTo", "soldSeat",
                "minSeat", "maxSeat")) add(key, c.get(key))
            addProperty("reservedProgress", "${c.i("soldSeat")}/${c.i("maxSeat")}")
            addProperty("isCollect", if (objects("customCollects").any { it.s("phone") == phone && phone != null &&
                    it.s("classNo") == c.s("classNo") }) 1 else 0)
            val stations = c.stations()
            add("stationInfo", JsonArray().apply {
                stations.forEach { st ->
                    val station = customStation(st.s("stationNo"))
                    add(JsonObject().apply {
                        for ((key, value) in station.entrySet()) add(key, value)
                        add("stationSort", st.get("stationSort"))
                        add("priceStationSort", st.get("stationSort"))
                        add("isUpOff", st.get("isUpOff"))
                    })
                }
            })
            add("pointPosition", JsonArray().apply {
                stations.map { customStation(it.s("stationNo")) }.forEach {
                    add(JsonObject().apply {
                        add("pointLatitude", it.get("stationLatitude"))
                        add("pointLongitude", it.get("stationLongitude"))
                    })
                }
            })
        }
    }

    route("custom-bus-service/lineCustom/getStaticList") { call ->
        val name = call.str("stationName").orEmpty()
        objects("customStations").filter { name.isNotEmpty() && it.s("stationName")!!.contains(name) }
            .map { JsonObject().apply { add("stationNo", it.get("stationNo")); add("stationName", it.get("stationName")) } }
    }

    route("public-bus-service/realTimeBus/queryBusArriveInfoFromETA") { call -> customBusArrival(call) }
    route("public-bus-service/busLine/queryBusLocationEta") { call -> customBusLocations(call) }

    route("custom-bus-service/lineCustom/customizeCollect") { call ->
        val phone = call.phone()
        val classNo = call.need("classNo")
        customClass(classNo)
        val collects = list("customCollects")
        collects.removeAll { it.asJsonObject.s("phone") == phone && it.asJsonObject.s("classNo") == classNo }
        if (call.need("collectType") == "1") collects.add(JsonObject().apply {
            addProperty("phone", phone); addProperty("routeNo", call.str("routeNo")); addProperty("classNo", classNo)
        })
        null
    }

    route("custom-bus-service/lineCustom/queryCustomizeMyCollect") { call ->
        val phone = call.phone()
        call.page(objects("customCollects").filter { it.s("phone") == phone }.map { lineOf(customClass(it.s("classNo")!!)) })
    }

    route("custom-bus-service/lineCustom/getCustomizeBuyRoute") { call ->
        call.page(paidOrders(call.phone()).mapNotNull { it.s("classNo") }.distinct().map { lineOf(customClass(it)) })
    }

    route("custom-bus-service/lineCustom/submitLineCustomize") { call ->
        val request = JsonObject().apply {
            addProperty("id", nextId("customSubmits"))
            addProperty("phone", call.phone())
            for (key in listOf("startStationNo", "startStationName", "endStationNo", "endStationName",
                "expectAchieveTime", "expectReturnTime", "goalDesc", "travelType")) addProperty(key, call.need(key))
            addProperty("status", "00")
        }
        if (request.s("startStationNo") == request.s("endStationNo")) throw Fail(313, "出发地和到达地不能为同一公交站点")
        list("customSubmits").add(request)
        null
    }

    route("custom-bus-service/lineCustom/queryMyLineCustomize") { call ->
        val phone = call.phone()
        call.page(objects("customSubmits").filter { it.s("phone") == phone }.reversed())
    }

    route("custom-bus-service/lineCustom/deleteMyLineCustomize") { call ->
        val phone = call.phone()
        val id = call.need("id")
        if (!list("customSubmits").removeAll { it.asJsonObject.s("phone") == phone && it.asJsonObject.s("id") == id }) {
            throw Fail(314, "定制不存在")
        }
        null
    }

    route("custom-bus-service/ticketHandler/queryLineTicketType") { call ->
        val c = customClass(call.need("classNo"))
        JsonObject().apply {
            addProperty("month", call.int("month"))
            for (key in listOf("limitCount", "fUseVoucher", "routeType")) add(key, c.get(key))
        }
    }

    route("custom-bus-service/ticketHandler/queryRemainingTicket") { call ->
        val c = customClass(call.need("classNo"))
        // this month from today, and the next month when the class sells by day ("01")
        val today = LocalDate.now()
        val tag = if (c.s("type") == "1") "02" else "01"
        val last = if (tag == "01") today.plusMonths(1).withDayOfMonth(today.plusMonths(1).lengthOfMonth())
            else today.withDayOfMonth(today.lengthOfMonth())
        JsonObject().apply {
            addProperty("tag", tag)
            add("ticketLeftInfo", JsonArray().apply {
                generateSequence(today) { it.plusDays(1) }.takeWhile { !it.isAfter(last) }.forEach { day ->
                    add(JsonObject().apply {
                        addProperty("date", day.format(DAY))
                        addProperty("ticketLeft", (c.i("ticketsPerDay") - sold(c.s("classNo")!!, day)).coerceAtLeast(0))
                    })
                }
            })
        }
    }

    route("custom-bus-service/ticketHandler/queryByPrice") { call ->
        val c = customClass(call.need("classNo"))
        val (original, price) = ticketPrice(c, call.int("onStationSort"), call.int("offStationSort"))
        JsonObject().apply {
            addProperty("price", price.toString())
            addProperty("originalPrice", original.toString())
            add("discount", c.get("discount"))
        }
    }

    route("custom-bus-service/ticketHandler/queryDiscountList") { call ->
        val phone = call.phone()
        val amount = call.str("amount")?.toIntOrNull()
        objects("coupons").filter { it.s("phone") == phone && (amount == null || it.i("minAmount") <= amount) }
    }

    // Creates a ticket order from the ride (classNo, stations, rideDates, coupon, payAmount, payChannel);
    // with an orderId it pays that unpaid order again. The answer carries the pay SDK's order string
    // (the Alipay/WeChat stand-ins answer unpaid); a balance order is paid with checkAccountPassword.
    route("custom-bus-service/customOrder/payCustomizeOrderV1") { call ->
        val channel = call.need("payChannel")
        val order = if (call.str("orderId").isNullOrEmpty()) newTicketOrder(call) else unpaidOrder(call)
        order.addProperty("payChannel", channel)
        val orderId = order.s("orderId")!!
        val amount = order.s("amount")!!.toInt()
        JsonObject().apply {
            addProperty("orderId", orderId)
            addProperty("payparm", "")
            if (channel != "04") addProperty("payInfo", if (channel == "02") {
                "{\"partnerid\":\"stand-in\",\"prepayid\":\"wx$orderId\",\"noncestr\":\"$orderId\"," +
                    "\"timestamp\":\"${System.currentTimeMillis() / 1000}\",\"sign\":\"stand-in\"}"
            } else "out_trade_no=$orderId&total_amount=${amount / 100.0}&subject=custom-bus")
        }
    }

    // Pays an unpaid order from the account balance with the pay password (MD5, "passWord").
    route("qrcode-pay-service/payOrderInfo/checkAccountPassword") { call ->
        val order = unpaidOrder(call)
        val account = account(call.user())
        val saved = account.s("payPassword") ?: throw Fail(16, "请先设置支付密码")
        if (!saved.equals(call.need("passWord"), ignoreCase = true)) throw Fail(17, "支付密码错误")
        val amount = order.s("amount")!!.toInt()
        val balance = account.get("balance").asInt
        if (balance < amount) throw Fail(18, "账户余额不足")
        account.addProperty("balance", balance - amount)
        order.addProperty("orderStatus", PAID)
        order.addProperty("payStatus", 1)
        order.addProperty("payChannel", "04")
        order.addProperty("payTime", LocalDateTime.now().format(DAY_TIME))
        order.addProperty("realAmount", amount.toString())
        null
    }

    route("custom-bus-service/ticketHandler/shareActivity") { call ->
        val share = JsonObject().apply {
            addProperty("shareId", nextId("customShares"))
            addProperty("phone", call.phone())
            addProperty("classNo", call.str("classNo"))
        }
        list("customShares").add(share)
        share
    }

    route("qrcode-pay-service/payOrderInfo/queryTripList") { call ->
        val phone = call.phone()
        val today = LocalDate.now()
        val from = call.str("orderTimeStart")?.let { LocalDate.parse(it.take(10), DAY) }
        val to = call.str("orderTimeEnd")?.let { LocalDate.parse(it.take(10), DAY) }
        // orderStatus 0: trips still to ride (today on), 1: trips of past days, newest first
        val upcoming = call.int("orderStatus") == 0
        val trips = paidOrders(phone).flatMap { order ->
            rideDates(order).map { day -> day to JsonObject().apply {
                addProperty("rideTime", day.format(DAY))
                for (key in listOf("classNo", "getInTime", "getOutTime")) add(key, order.get(key))
                add("getInStationName", order.get("getInStation"))
                add("getOutStationName", order.get("getOutStation"))
                addProperty("tripStatus", if (day.isBefore(today)) 1 else 0)
            } }
        }.filter { (day, _) -> if (upcoming) !day.isBefore(today) else day.isBefore(today) }
            .filter { (day, _) -> (from == null || !day.isBefore(from)) && (to == null || !day.isAfter(to)) }
            .sortedBy { it.first }.let { if (upcoming) it else it.reversed() }.map { it.second }
        call.page(trips)
    }

}

/** A new unpaid ticket order from the ride the request describes, its amount checked against the prices. */
private fun BackendServer.newTicketOrder(call: Call): JsonObject {
    val phone = call.phone()
    val c = customClass(call.need("classNo"))
    if (c.s("isShutDown") != "00") throw Fail(315, "该班次已停运")
    val sorts = c.stations().associate { it.s("stationNo") to it.i("stationSort") }
    val on = sorts[call.need("onStationNo")] ?: throw Fail(311, "站点不存在")
    val off = sorts[call.need("offStationNo")] ?: throw Fail(311, "站点不存在")
    val (original, price) = ticketPrice(c, on, off)
    val dates = (call.data.getAsJsonArray("rideDates") ?: JsonArray()).map { LocalDate.parse(it.asString, DAY) }
    val count = if (c.s("type") == "1") c.i("limitCount") else dates.size
    if (count == 0) throw Fail(316, "请选择乘车日期")
    dates.forEach {
        if (it.isBefore(LocalDate.now()) || sold(c.s("classNo")!!, it) >= c.i("ticketsPerDay")) throw Fail(317, "${it.format(DAY)}余票不足")
    }
    val coupon = call.str("couponId")?.takeIf { it.isNotEmpty() }?.let { id ->
        objects("coupons").firstOrNull { it.s("couponsId") == id && it.s("phone") == phone } ?: throw Fail(318, "优惠券不可用")
    }
    val total = price * count
    val minimum = coupon?.i("minAmount") ?: 1
    val couponAmount = coupon?.i("amount") ?: 0
    val pay = if (total - couponAmount > minimum) total - couponAmount else minimum
    if (call.int("payAmount") != pay) throw Fail(319, "订单金额有误")
    val now = LocalDateTime.now().format(DAY_TIME)
    return JsonObject().apply {
        addProperty("orderId", "DD" + nextId("orders"))
        addProperty("phone", phone)
        addProperty("orderType", CUSTOM_BUS_ORDER)
        addProperty("orderStatus", UNPAID)
        addProperty("payStatus", 0)
        addProperty("amount", pay.toString())
        addProperty("orderAmount", (original * count).toString())
        addProperty("createTime", now)
        addProperty("orderTime", now)
        add("tripInfo", JsonArray().apply { dates.forEach { day -> add(JsonObject().apply { addProperty("rideTime", day.format(DAY)) }) } })
        for (key in listOf("routeNo", "classNo", "onStationName", "onStationNo", "offStationName", "offStationNo", "couponId"))
            addProperty(key, call.str(key))
        // what the order detail shows: the stations and their times in the class, the prices of all its tickets
        val times = c.stations().associate { it.s("stationNo") to it.s("time") }
        for ((side, no) in listOf("In" to call.need("onStationNo"), "Out" to call.need("offStationNo"))) {
            addProperty("get${side}Station", customStation(no).s("stationName"))
            addProperty("get${side}Time", times[no])
        }
        addProperty("ticketPrice", original * count)
        addProperty("discountAmt", (original - price) * count)
        addProperty("deductionAmt", total - pay)
        addProperty("ticketCount", count)
        showTrips(this)
        list("orders").add(this)
    }
}

/**
 * Next buses for a station of a custom class (routeNo, direction, stationSort): the buses still before
 * it, nearest first, with stations and minutes to go.
 */
fun BackendServer.customBusArrival(call: Call): JsonElement {
    val c = objects("customClasses").firstOrNull { it.s("routeNo") == call.str("routeNo") && it.s("direction") == call.str("direction") }
        ?: throw Fail(310, "班次不存在")
    val stations = c.stations()
    // without a station (the class detail asks by route and direction only): the buses before the last one
    val sort = call.int("stationSort", stations.size)
    val before = busesOf(c, stations).map { it.second }.filter { it <= sort - 1 }.sortedDescending()
    return JsonObject().apply {
        add("scheduleInfo", JsonArray().apply {
            before.forEach { at ->
                val stops = sort - 1 - at
                add(JsonObject().apply {
                    addProperty("busStatus", "0")
                    addProperty("intervalTime", (stops * 2).toInt().coerceAtLeast(1).toString())
                    addProperty("intervalStation", Math.ceil(stops).toInt())
                    addProperty("distance", stops * 1200)
                })
            }
        })
    }
}

/** Positions of the buses of a custom class (routeNo, direction): arriving at (1) or leaving (2) a station. */
fun BackendServer.customBusLocations(call: Call): JsonElement {
    val c = objects("customClasses").firstOrNull { it.s("routeNo") == call.str("routeNo") && it.s("direction") == call.str("direction") }
        ?: throw Fail(310, "班次不存在")
    val stations = c.stations().map { customStation(it.s("stationNo")) }
    return JsonObject().apply {
        add("busGpsArriveInfo", JsonArray().apply {
            busesOf(c, c.stations()).forEach { (busNo, at) ->
                val from = stations[at.toInt().coerceAtMost(stations.size - 1)]
                val to = stations[(at.toInt() + 1).coerceAtMost(stations.size - 1)]
                val f = at - at.toInt()
                fun coord(key: String) = from.get(key).asDouble + (to.get(key).asDouble - from.get(key).asDouble) * f
                add(JsonObject().apply {
                    addProperty("busNo", busNo)
                    addProperty("stationNo", (if (f == 0.0) from else to).s("stationNo"))
                    addProperty("arriveStatus", if (f == 0.0) 2 else 1)
                    addProperty("latitude", coord("stationLatitude"))
                    addProperty("longitude", coord("stationLongitude"))
                })
            }
        })
    }
}
