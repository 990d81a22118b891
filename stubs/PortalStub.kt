/*
 * STAND-IN: a small replacement for the school portal behind ApiService, which can't be had here.
 * Built for the tests and the start run only (a test source root), never into the app. It serves
 * every ApiService path from its data file (stubs/portal.json) on a free loopback port.
 */
package stubs

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class PortalStub(private val dataFile: File = File("stubs/portal.json")) {

    private val gson = Gson()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /** The portal's data; a test's own call may change it. */
    @Volatile
    var data: JsonObject = load()

    /** Device token to installation id, for every activation since the start. */
    val tokens = ConcurrentHashMap<String, String>()

    /** Every event received, with the Authorization header it came with. */
    val events = CopyOnWriteArrayList<Pair<String?, JsonObject>>()

    /** While set, every connection is dropped unanswered, as when the device is offline. */
    @Volatile
    var offline = false

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}/api/"

    init {
        server.createContext("/api/") { exchange ->
            if (offline) return@createContext exchange.close()
            try {
                val (status, body) = route(exchange)
                val bytes = gson.toJson(body).toByteArray()
                exchange.responseHeaders.add("Content-Type", "application/json")
                exchange.sendResponseHeaders(status, bytes.size.toLong())
                exchange.responseBody.use { it.write(bytes) }
            } catch (e: Exception) {
                exchange.sendResponseHeaders(500, -1)
            } finally {
                exchange.close()
            }
        }
    }

    fun start(): PortalStub = apply { server.start() }

    fun stop() = server.stop(0)

    /** Back to the data file, online, with no tokens and no events. */
    fun reset() {
        data = load()
        offline = false
        tokens.clear()
        events.clear()
    }

    private fun load(): JsonObject = gson.fromJson(dataFile.readText(), JsonObject::class.java)

    private fun route(exchange: HttpExchange): Pair<Int, JsonElement> {
        val path = exchange.requestURI.path.removePrefix("/api/")
        val method = exchange.requestMethod
        val request = exchange.requestBody.reader().readText()
            .let { if (it.isBlank()) JsonObject() else gson.fromJson(it, JsonObject::class.java) }
        val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")

        if (method == "GET" && path == "app-update") {
            return 200 to data.getAsJsonObject("app_update").deepCopy().apply { addProperty("success", true) }
        }
        if (method == "POST" && path == "device/activate") return activate(request)
        // Everything else needs a token that an activation gave out.
        if (token == null || !tokens.containsKey(token)) return 401 to failure("Token perangkat tidak dikenal")

        val exam = Regex("exams/(\\d+)/verify-(entry|exit)").matchEntire(path)
        return when {
            method == "POST" && path == "device/authenticate" -> 200 to device(token)
            method == "GET" && path == "device/config" -> 200 to JsonObject().apply {
                addProperty("success", true)
                add("school", data.get("school"))
                add("policies", data.get("policies"))
            }
            method == "GET" && path == "device/shortcuts" -> 200 to JsonObject().apply {
                addProperty("success", true)
                add("shortcuts", JsonArray().apply { shortcuts().forEach { add(publicShortcut(it)) } })
            }
            method == "POST" && exam != null -> verify(exam.groupValues[1].toInt(), exam.groupValues[2], request)
            method == "POST" && path == "device/events" -> {
                events.add(exchange.requestHeaders.getFirst("Authorization") to request)
                println("[portal] event ${gson.toJson(request)}")
                200 to JsonObject().apply {
                    addProperty("success", true)
                    addProperty("message", "Event dicatat")
                    add("data", JsonNull.INSTANCE)
                }
            }
            else -> 404 to failure("Tidak ditemukan: $method $path")
        }
    }

    private fun activate(request: JsonObject): Pair<Int, JsonElement> {
        val code = request.get("activation_code")?.takeIf { it.isJsonPrimitive }?.asString
        val installation = request.get("installation_id")?.takeIf { it.isJsonPrimitive }?.asString
        if (code.isNullOrBlank() || installation.isNullOrBlank()) return 400 to failure("Kode aktivasi wajib diisi")
        if (data.getAsJsonArray("activation_codes").none { it.asString == code }) {
            return 403 to failure("Kode aktivasi tidak valid")
        }
        // One live token per installation: a new activation replaces the old one.
        tokens.entries.removeIf { it.value == installation }
        val token = UUID.randomUUID().toString()
        tokens[token] = installation
        return 200 to device(token).apply {
            addProperty("message", "Perangkat berhasil diaktifkan")
            add("device", JsonObject().apply {
                addProperty("id", installation)
                add("name", request.get("name"))
                addProperty("platform", request.get("platform")?.asString ?: "android")
                addProperty("installation_id", installation)
            })
        }
    }

    private fun device(token: String) = JsonObject().apply {
        addProperty("success", true)
        addProperty("device_token", token)
        add("school", data.get("school"))
    }

    private fun verify(examId: Int, kind: String, request: JsonObject): Pair<Int, JsonElement> {
        val shortcut = shortcuts().firstOrNull { it.get("id").asInt == examId }
            ?: return 404 to failure("Ujian tidak ditemukan")
        val expected = shortcut.get("${kind}_password")?.takeIf { !it.isJsonNull }?.asString
        val valid = expected != null && expected == request.get("password")?.asString
        return 200 to JsonObject().apply {
            addProperty("valid", valid)
            addProperty("message", if (valid) "Password benar" else "Password salah")
        }
    }

    private fun shortcuts(): List<JsonObject> = data.getAsJsonArray("shortcuts").map { it.asJsonObject }

    /** A shortcut as the app sees it: whether it has passwords, never the passwords. */
    private fun publicShortcut(shortcut: JsonObject) = shortcut.deepCopy().apply {
        for (kind in listOf("entry", "exit")) {
            val password = remove("${kind}_password")
            addProperty("has_${kind}_password", password != null && !password.isJsonNull)
        }
    }

    private fun failure(message: String) = JsonObject().apply {
        addProperty("success", false)
        addProperty("message", message)
    }
}
