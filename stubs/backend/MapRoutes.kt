/* Stand-in server (see BackendServer): bus lines, stations and platforms, nearby stations, collected
 * lines and arrival reminders of the signed-in user, service branches. Positions are GPS (WGS-84). */
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/** Nearby stations are those within this distance (metres). */
private const val NEARBY_METRES = 1500.0

private fun BackendServer.platform(stationNo: String): JsonObject? =
    objects("busStations").firstOrNull { it.get("stationNo").asString == stationNo }

/** Distance in metres from the position the request sent, or null without one. */
private fun Call.distanceTo(station: JsonObject): Double? {
    val lat = double("myLatitude") ?: return null
    val lng = double("myLongitude") ?: return null
    return Call.distance(lat, lng, station.get("latitude").asDouble, station.get("longitude").asDouble)
}

/** The user's records in [name] (collects, notices) for one line direction. */
private fun BackendServer.userRecords(name: String, user: JsonObject?, routeNo: String?, direction: String?) =
    objects(name).filter {
        user != null && it.s("userId") == user.s("userId") && it.s("routeNo") == routeNo && it.s("direction") == direction
    }

private fun BackendServer.removeRecords(name: String, records: List<JsonObject>) {
    val array = list(name)
    records.forEach { array.remove(it) }
}

/** The lines (directions) that stop at a platform. */
private fun BackendServer.linesAt(stationNo: String?) =
    objects("busLines").filter { line -> line.getAsJsonArray("stations").any { it.asString == stationNo } }

fun BackendServer.mapRoutes() {
    // One line direction with its stations; the current station is the one asked for, else the nearest.
    route("public-bus-service/busLine/queryRouteStation") { call ->
        val routeNo = call.need("routeNo")
        val lines = objects("busLines").filter { it.s("routeNo") == routeNo }
        val line = lines.firstOrNull { it.s("direction") == call.str("direction") } ?: lines.firstOrNull()
            ?: throw Fail(300, "线路不存在")
        val user = call.userOrNull()
        val direction = line.s("direction")
        val collected = userRecords("collects", user, routeNo, direction)
        val notices = userRecords("arriveNotices", user, routeNo, direction)
        val stations = line.getAsJsonArray("stations").mapIndexed { i, no -> i + 1 to platform(no.asString)!! }
        val nearest = stations.minByOrNull { call.distanceTo(it.second) ?: 0.0 }.takeIf { call.double("myLatitude") != null }
        val current = stations.firstOrNull { it.second.s("stationNo") == call.str("stationNo") &&
            (call.int("stationSort") == 0 || it.first == call.int("stationSort")) } ?: nearest ?: stations.first()
        JsonObject().apply {
            listOf("routeNo", "direction", "routeName", "startRouteName", "endRouteName", "minPrice", "maxPrice",
                "firstTime", "lastTime").forEach { addProperty(it, line.s(it)) }
            addProperty("currentStationNo", current.second.s("stationNo"))
            addProperty("currentStation", current.second.s("stationName"))
            addProperty("currentStationSort", current.first)
            nearest?.let {
                addProperty("nearStationNo", it.second.s("stationNo"))
                addProperty("nearStationName", it.second.s("stationName"))
                addProperty("nearStationSort", it.first)
            }
            add("stationInfo", JsonArray().apply {
                stations.forEach { (sort, p) ->
                    add(JsonObject().apply {
                        addProperty("stationNo", p.s("stationNo"))
                        addProperty("stationName", p.s("stationName"))
                        addProperty("stationSort", sort)
                        addProperty("isCollect", if (collected.any { it.s("stationNo") == p.s("stationNo") }) "1" else "0")
                        addProperty("noticeStatus", if (notices.any { it.s("stationNo") == p.s("stationNo") }) 1 else 0)
                        addProperty("stationlatitude", p.get("latitude").asDouble)
                        addProperty("stationlongitude", p.get("longitude").asDouble)
                    })
                }
            })
            add("pointPosition", JsonArray().apply {
                stations.forEach { (_, p) ->
                    add(JsonObject().apply {
                        addProperty("pointLatitude", p.get("latitude").asDouble)
                        addProperty("pointLongitude", p.get("longitude").asDouble)
                    })
                }
            })
        }
    }
    // The lines, filtered by a part of their name.
    route("public-bus-service/busLine/getLineList") { call ->
        val name = call.str("routeName").orEmpty()
        objects("busLines").filter { it.s("routeName").orEmpty().contains(name) }.map { line ->
            JsonObject().apply {
                listOf("routeNo", "routeName", "direction", "startRouteName", "endRouteName").forEach { addProperty(it, line.s(it)) }
            }
        }
    }
    // Stations within 1.5 km of the position, nearest first, with the lines stopping there.
    route("public-bus-service/busLine/queryRouteListByPosition") { call ->
        call.double("myLatitude") ?: throw Fail(300, "缺少参数：myLatitude")
        call.nearest(objects("busStations"))
            .filter { (call.distanceTo(it) ?: 0.0) <= NEARBY_METRES }
            .map { p ->
                JsonObject().apply {
                    addProperty("stationName", p.s("stationName"))
                    addProperty("stationNo", p.s("stationNo"))
                    addProperty("stationLatitude", p.s("latitude"))
                    addProperty("stationLongitude", p.s("longitude"))
                    addProperty("distance", Math.round(call.distanceTo(p)!!).toDouble())
                    add("routeInfo", JsonArray().apply {
                        linesAt(p.s("stationNo")).forEach { line ->
                            add(JsonObject().apply {
                                addProperty("routeName", line.s("routeName"))
                                addProperty("endRouteName", line.s("endRouteName"))
                            })
                        }
                    })
                }
            }
    }
    // The platforms sharing a station's name, nearest first.
    route("public-bus-service/stationInfo/queryStationPosition") { call ->
        val name = call.str("stationName")?.takeIf { it.isNotEmpty() }
            ?: platform(call.need("stationNo"))?.s("stationName") ?: throw Fail(300, "站点不存在")
        call.nearest(objects("busStations").filter { it.s("stationName") == name }).map { p ->
            JsonObject().apply {
                addProperty("stationName", p.s("stationName"))
                addProperty("stationNo", p.s("stationNo"))
                addProperty("stationLatitude", p.get("latitude").asDouble)
                addProperty("stationLongitude", p.get("longitude").asDouble)
                addProperty("distance", Math.round(call.distanceTo(p) ?: 0.0).toDouble())
            }
        }
    }
    // The lines stopping at a platform, with the user's collect mark.
    route("public-bus-service/busLine/queryRouteListByStation") { call ->
        val stationNo = call.need("stationNo")
        val user = call.userOrNull()
        linesAt(stationNo).map { line ->
            JsonObject().apply {
                listOf("routeNo", "direction", "routeName", "endRouteName").forEach { addProperty(it, line.s(it)) }
                addProperty("stationSort", line.getAsJsonArray("stations").indexOfFirst { it.asString == stationNo } + 1)
                val collected = userRecords("collects", user, line.s("routeNo"), line.s("direction"))
                addProperty("collectTag", if (collected.any { it.s("stationNo") == stationNo }) "1" else "0")
            }
        }
    }
    // Collects ("1") a line direction at a boarding station (one per line direction) or drops it ("0").
    route("public-bus-service/busLine/routeCollect") { call ->
        val user = call.user()
        val routeNo = call.need("routeNo")
        val direction = call.str("direction").orEmpty()
        removeRecords("collects", userRecords("collects", user, routeNo, direction))
        if (call.need("isCollect") == "1") {
            list("collects").add(JsonObject().apply {
                addProperty("userId", user.s("userId"))
                addProperty("routeNo", routeNo)
                addProperty("direction", direction)
                addProperty("stationNo", call.need("stationNo"))
                addProperty("stationName", call.str("stationName"))
                addProperty("stationSort", call.int("stationSort"))
            })
        }
        null
    }
    // The user's collected lines, newest first.
    route("public-bus-service/busLine/queryMyCollect") { call ->
        val user = call.user()
        objects("collects").filter { it.s("userId") == user.s("userId") }.reversed().map { c ->
            val line = objects("busLines")
                .first { it.s("routeNo") == c.s("routeNo") && it.s("direction") == c.s("direction") }
            JsonObject().apply {
                addProperty("routeName", line.s("routeName"))
                addProperty("routeNo", c.s("routeNo"))
                addProperty("direction", c.s("direction"))
                addProperty("getOnStationName", c.s("stationName"))
                addProperty("getOnStationNo", c.s("stationNo"))
                addProperty("endRouteName", line.s("endRouteName"))
                addProperty("stationSort", c.get("stationSort").asInt)
                addProperty("isUp", "0")
            }
        }
    }
    // The arrival reminder: at most one station per line direction; noticeStatus 1 sets it, 0 clears it.
    route("public-bus-service/busLine/arriveNoticeSwitch") { call ->
        val user = call.user()
        val routeNo = call.need("routeNo")
        val direction = call.str("direction").orEmpty()
        removeRecords("arriveNotices", userRecords("arriveNotices", user, routeNo, direction))
        if (call.int("noticeStatus") == 1) {
            list("arriveNotices").add(JsonObject().apply {
                addProperty("userId", user.s("userId"))
                addProperty("routeNo", routeNo)
                addProperty("direction", direction)
                addProperty("stationNo", call.need("stationNo"))
            })
        }
        null
    }
    // Service branches, nearest first, paged, each with its distance from the position.
    route("public-bus-service/networkCfg/getNetworkInfo") { call ->
        call.page(call.nearest(objects("branches"))).map { b ->
            b.deepCopy().apply { addProperty("distance", Math.round(call.distanceTo(b) ?: 0.0).toDouble()) }
        }
    }
}
