/*
 * Stand-in for the app's own server, which cannot be had: a small HTTP server on 127.0.0.1 (the JDK's
 * HttpServer, Gson for JSON) that answers the CustomerApi paths in the BaseBean envelope
 * {code, msg, data}. Its state starts from town.json beside this file and changes as the app acts on
 * it. It checks each request's sign and, where a signed-in user is needed, its token. Verification
 * codes are written to its log (the "backend" logger): it cannot send text messages.
 * Run alone: `java -cp <test class path> backend.BackendServer [port]` (port 18080 by default, the one
 * R.string.base_url names).
 */
package backend

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.BindException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.Executors
import java.util.logging.Logger

/** A request the server refuses: [code] and [msg] go back in the envelope. */
class Fail(val code: Int, val msg: String) : Exception(msg)

class BackendServer(val port: Int = DEFAULT_PORT) {
    val log: Logger = Logger.getLogger("backend")
    val gson: Gson = GsonBuilder().serializeNulls().create()

    /** The whole state: town.json as loaded, then changed by the requests. */
    val town: JsonObject = BackendServer::class.java.getResourceAsStream("town.json")!!
        .reader(Charsets.UTF_8).use { JsonParser.parseReader(it).asJsonObject }
    private val routes = HashMap<String, (Call) -> Any?>()
    private var server: HttpServer? = null

    init {
        userRoutes()
        mineRoutes()
        infoRoutes()
        mapRoutes()
        invoiceRoutes()
        customBusRoutes()
        qrRoutes()
    }

    fun route(path: String, handler: (Call) -> Any?) {
        routes[path] = handler
    }

    /** The list stored under [name] in the state, created empty when absent. */
    fun list(name: String): JsonArray = town.getAsJsonArray(name) ?: JsonArray().also { town.add(name, it) }

    /** The account of [user] (by phone): "balance" in fen and "payPassword" (MD5); created empty on first use. */
    fun account(user: JsonObject): JsonObject {
        val phone = user.get("phone").asString
        return objects("accounts").firstOrNull { it.get("phone")?.asString == phone }
            ?: JsonObject().apply {
                addProperty("phone", phone)
                addProperty("balance", 0)
                list("accounts").add(this)
            }
    }

    /** The next id for a record in [name] (the counter is kept in the state; town.json starts it above the ids its records hold). */
    @Synchronized
    fun nextId(name: String): String {
        val counters = town.getAsJsonObject("counters") ?: JsonObject().also { town.add("counters", it) }
        val next = (counters.get(name)?.asInt ?: 1000) + 1
        counters.addProperty(name, next)
        return next.toString()
    }

    /** Starts serving; while another run on this machine holds the port, waits for it (up to two minutes). */
    fun start(): BackendServer {
        val end = System.currentTimeMillis() + 120_000
        var bound: HttpServer? = null
        while (bound == null) {
            try {
                bound = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
            } catch (e: BindException) {
                if (System.currentTimeMillis() > end) throw e
                Thread.sleep(200)
            }
        }
        server = bound.apply {
            createContext("/") { handle(it) }
            executor = Executors.newCachedThreadPool()
            start()
        }
        log.info("backend listening on http://127.0.0.1:$port/")
        return this
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trimStart('/')
        val body = exchange.requestBody.reader(Charsets.UTF_8).readText()
        val handler = routes[path]
        if (handler == null) {
            // the files under download/ beside this one (the update's placeholder package); any other path is 404
            val file = if (path.startsWith("download/")) BackendServer::class.java.getResourceAsStream(path)?.use { it.readBytes() } else null
            exchange.sendResponseHeaders(if (file != null) 200 else 404, file?.size?.toLong() ?: -1)
            exchange.responseBody.use { if (file != null) it.write(file) }
            return
        }
        val answer = JsonObject()
        try {
            val request = if (body.isBlank()) JsonObject() else JsonParser.parseString(body).asJsonObject
            val call = Call(this, request)
            call.checkSign()
            val data = synchronized(this) { handler(call) }
            answer.addProperty("code", SUCCESS)
            answer.addProperty("msg", "成功")
            answer.add("data", if (data is JsonElement) data else gson.toJsonTree(data))
        } catch (f: Fail) {
            answer.addProperty("code", f.code)
            answer.addProperty("msg", f.msg)
        } catch (e: RuntimeException) {
            log.warning("$path failed: $e")
            answer.addProperty("code", 500)
            answer.addProperty("msg", "请求数据有误")
        }
        log.fine("$path <- $body -> $answer")
        val bytes = gson.toJson(answer).toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    companion object {
        const val DEFAULT_PORT = 18080
        const val SUCCESS = 200
        const val BAD_SIGN = 400
        const val BAD_TOKEN = 401

        /** MD5 (upper-case hex) of [text], as the app's SignUtils makes it. */
        fun md5(text: String): String = MessageDigest.getInstance("MD5").digest(text.toByteArray())
            .joinToString("") { "%02X".format(it) }

        @JvmStatic
        fun main(args: Array<String>) {
            BackendServer(args.firstOrNull()?.toInt() ?: DEFAULT_PORT).start()
        }
    }
}

/** One request: its envelope, its data and the helpers the routes read them with. */
class Call(val server: BackendServer, val request: JsonObject) {
    val data: JsonObject = request.getAsJsonObject("data") ?: JsonObject()

    private fun envelope(key: String) = request.get(key)?.takeUnless { it.isJsonNull }?.asString ?: ""

    /** The sign is MD5 over the envelope fields and the data, joined by "&" (see util.SignUtils). */
    fun checkSign() {
        val text = listOf("timestamp", "version", "clientType", "merchantId", "machineType", "token", "phone", "userId")
            .map { envelope(it) } + Gson().toJson(data)
        if (!BackendServer.md5(text.joinToString("&")).equals(envelope("sign"), ignoreCase = true)) {
            throw Fail(BackendServer.BAD_SIGN, "签名错误")
        }
    }

    fun str(key: String): String? = data.get(key)?.takeUnless { it.isJsonNull }?.asString
    fun need(key: String): String = str(key)?.takeIf { it.isNotEmpty() } ?: throw Fail(300, "缺少参数：$key")
    fun int(key: String, default: Int = 0): Int = str(key)?.toDoubleOrNull()?.toInt() ?: default
    fun double(key: String): Double? = str(key)?.toDoubleOrNull()

    /** The signed-in user whose token came with the request; else the "sign in again" code. */
    fun user(): JsonObject {
        val token = envelope("token")
        return server.objects("users")
            .firstOrNull { token.isNotEmpty() && it.get("token")?.asString == token }
            ?: throw Fail(BackendServer.BAD_TOKEN, "登录已失效，请重新登录")
    }

    /** The page of [items] that pageNum (from 1) and pageSize ask for; all of them without pageSize. */
    fun <T> page(items: List<T>): List<T> {
        val size = int("pageSize", items.size.coerceAtLeast(1))
        val from = (int("pageNum", 1) - 1).coerceAtLeast(0) * size
        return if (from >= items.size) emptyList() else items.subList(from, minOf(items.size, from + size))
    }

    /** [items] sorted by distance from the position sent in myLatitude/myLongitude (kept as they are without one). */
    fun nearest(items: List<JsonObject>, lat: String = "latitude", lng: String = "longitude"): List<JsonObject> {
        val myLat = double("myLatitude") ?: return items
        val myLng = double("myLongitude") ?: return items
        return items.sortedBy { distance(myLat, myLng, it.get(lat).asDouble, it.get(lng).asDouble) }
    }

    companion object {
        /** Great-circle distance in metres. */
        fun distance(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
            val p1 = Math.toRadians(lat1)
            val p2 = Math.toRadians(lat2)
            val a = Math.sin((p2 - p1) / 2).let { it * it } +
                Math.cos(p1) * Math.cos(p2) * Math.sin(Math.toRadians(lng2 - lng1) / 2).let { it * it }
            return 2 * 6_371_000 * Math.asin(Math.sqrt(a))
        }
    }
}

// ---- the readers the route files share

/** The text of [key]; null when it is absent or null. */
fun JsonObject.s(key: String): String? = get(key)?.takeUnless { it.isJsonNull }?.asString

/** The whole number in [key]; 0 when it is absent or not a number. */
fun JsonObject.i(key: String): Int = s(key)?.toDoubleOrNull()?.toInt() ?: 0

/** A copy without [keys] (lists leave out what only a detail or the server reads). */
fun JsonObject.without(vararg keys: String): JsonObject = deepCopy().apply { keys.forEach { remove(it) } }

/** The records of the list [name]. */
fun BackendServer.objects(name: String): List<JsonObject> = list(name).map { it.asJsonObject }

/** The signed-in user, or null for a guest (no token or a stale one). */
fun Call.userOrNull(): JsonObject? = try {
    user()
} catch (f: Fail) {
    null
}

/** The time now in [pattern] (the records' "yyyy-MM-dd HH:mm:ss" by default). */
fun now(pattern: String = "yyyy-MM-dd HH:mm:ss"): String = SimpleDateFormat(pattern, Locale.US).format(Date())
