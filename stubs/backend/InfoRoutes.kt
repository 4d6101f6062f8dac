/* Stand-in server (see BackendServer): app updates, agreements, banners, news, notices, the user's messages, lost and found. */
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/** "1.10.0" > "1.9.2": compares the dotted numbers one by one. */
private fun newer(a: String, b: String): Boolean {
    val x = a.split('.').map { it.toIntOrNull() ?: 0 }
    val y = b.split('.').map { it.toIntOrNull() ?: 0 }
    for (i in 0 until maxOf(x.size, y.size)) {
        val d = x.getOrElse(i) { 0 } - y.getOrElse(i) { 0 }
        if (d != 0) return d > 0
    }
    return false
}

/** The record of [name] whose [key] is the request's [key]; else "not found". */
private fun BackendServer.record(name: String, key: String, call: Call): JsonObject {
    val id = call.need(key)
    return objects(name).firstOrNull { it.get(key)?.asString == id } ?: throw Fail(303, "内容不存在或已下线")
}

/** The newest first by [time]. */
private fun List<JsonObject>.newest(time: String) = sortedByDescending { it.get(time)?.asString ?: "" }

/** [message] as [userId] sees it: readStatus 1 once that user has opened it. */
private fun JsonObject.seenBy(userId: String) = without("readBy").apply {
    val read = this@seenBy.getAsJsonArray("readBy")?.any { it.asString == userId } == true
    addProperty("readStatus", if (read) 1 else 0)
}

fun BackendServer.infoRoutes() {
    route("user-service/userInfo/updateAppVersion") { call ->
        val current = call.str("versionNo") ?: ""
        objects("appVersions").filter { newer(it.get("versionNo").asString, current) }
            .maxWithOrNull { a, b -> if (newer(a.get("versionNo").asString, b.get("versionNo").asString)) 1 else -1 }
    }
    route("user-service/agreement/getAgreement") { call ->
        val type = call.str("type") ?: ""
        objects("agreements").firstOrNull { it.get("type").asString == type }?.without("type")
            ?: throw Fail(303, "协议不存在")
    }
    route("news-service/clientBanner/getAppbanner") { _ -> list("banners") }
    route("news-service/news/getAppNewsList") { call -> call.page(objects("news").newest("publishTime")).map { it.without("content") } }
    route("news-service/news/getNewsDetail") { call -> record("news", "newsId", call) }
    route("news-service/clientNotice/getMessageList") { call ->
        call.page(objects("notices").newest("publishTime")).map { it.without("content") }
    }
    route("news-service/clientNotice/getMessageDetail") { call -> JsonArray().apply { add(record("notices", "noticeId", call)) } }
    route("user-service/message/getMessageList") { call ->
        val userId = call.user().get("userId").asString
        call.page(objects("messages").newest("createTime")).map { it.seenBy(userId) }
    }
    route("user-service/message/getLatestNews") { call ->
        val userId = call.user().get("userId").asString
        objects("messages").map { it.seenBy(userId) }.groupBy { it.get("messageType").asString }.values.map { ofType ->
            ofType.newest("createTime").first().without("content").apply {
                addProperty("unreadCount", ofType.count { it.get("readStatus").asInt == 0 })
                remove("readStatus")
                remove("messageId")
            }
        }
    }
    route("user-service/message/messageReadConfirm") { call ->
        val userId = call.user().get("userId").asString
        val message = record("messages", "messageId", call)
        val readBy = message.getAsJsonArray("readBy") ?: JsonArray().also { message.add("readBy", it) }
        if (readBy.none { it.asString == userId }) readBy.add(userId)
        null
    }
    route("news-service/lostAndFound/getLostAndFoundList") { call ->
        call.page(objects("lostAndFound").newest("publishTime")).map { it.without("content", "phone") }
    }
    route("news-service/lostAndFound/getLostAndFoundDetail") { call -> record("lostAndFound", "id", call) }
}
