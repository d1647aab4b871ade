/*
 * Stand-in for the app's server, which cannot be had: a small HTTP server on 127.0.0.1 (port
 * chosen at start) that answers what network.ApiClient asks, computed from stub-data.json, in the
 * server's {code, msg, data} envelope. PayPal is never reached: an order's checkout address points
 * back here and nothing is ever paid. Start it by hand with main() (see README).
 */
package server

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

/** An answer with a non-zero code and its message. */
class StubError(val code: Int, message: String) : Exception(message)

class StubServer(private val data: JsonObject = loadData()) {
    private val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val routes = mutableMapOf<String, (Map<String, String>) -> Any?>()
    private val orders = mutableMapOf<String, String>()
    private var freeCardNextTime = 0L
    private val startTime = System.currentTimeMillis()

    /** The address to give ApiClient.baseUrl. */
    val baseUrl: String get() = "http://127.0.0.1:${http.address.port}/"

    init {
        route("GET /rank/list") { query -> rankList(query["rankType"]) }
        route("POST /freecard/claim") { claimFreeCard() }
        route("GET /chat/products") { JsonObject().apply { add("products", data["chatProducts"]) } }
        route("GET /packages/substep") { query -> substep(query["id"]?.toIntOrNull()) }
        // Coin popup: a package with offerMinutes is a special offer ending that long after the start.
        route("GET /packages/coins") {
            data.getAsJsonArray("coinPackages").map { it.asJsonObject.deepCopy() }.onEach { sku ->
                sku["offerMinutes"]?.let { sku.addProperty("expireTime", startTime + it.asLong * 60_000) }
            }
        }
        route("GET /packages/vip") { data["vipPackages"] }
        route("POST /paypal/order") { query -> order(query["goodsId"]) }
        route("GET /paypal/checkout") { query -> checkout(query["orderId"]) }
        http.createContext("/") { exchange -> answer(exchange) }
    }

    /** Adds an endpoint: "METHOD /path" and what its data is, given the query parameters. */
    fun route(key: String, handler: (Map<String, String>) -> Any?) {
        routes[key] = handler
    }

    fun start(): StubServer = apply { http.start() }

    fun stop() = http.stop(0)

    private fun rankList(rankType: String?): JsonObject {
        val items = data.getAsJsonArray("rankUsers").map { it.asJsonObject }
            .filter { it.getAsJsonObject("charm").has(rankType ?: "") }
            .sortedByDescending { it.getAsJsonObject("charm")[rankType].asLong }
            .map { user ->
                user.deepCopy().apply { add("charmValue", remove("charm").asJsonObject[rankType]) }
            }
        return JsonObject().apply {
            addProperty("count", items.size)
            add("itemList", JsonArray().apply { items.forEach { add(it) } })
            add("ruleList", data.getAsJsonObject("rankRules")[rankType] ?: JsonArray())
        }
    }

    @Synchronized
    private fun claimFreeCard(): JsonObject {
        val now = System.currentTimeMillis()
        if (now < freeCardNextTime) {
            val minutes = (freeCardNextTime - now + 59_999) / 60_000
            throw StubError(1, "The free card was claimed already; the next one is ready in $minutes min.")
        }
        freeCardNextTime = now + data["freeCardPeriodMinutes"].asLong * 60_000
        return JsonObject().apply { addProperty("freeCardNextTime", freeCardNextTime) }
    }

    private fun findPackage(matches: (JsonObject) -> Boolean): JsonObject? =
        (data.getAsJsonArray("coinPackages") + data.getAsJsonArray("vipPackages"))
            .map { it.asJsonObject }.firstOrNull(matches)

    /** The package's coins split into its instalments, the remainder in the first, one every stepDays. */
    private fun substep(id: Int?): JsonObject {
        val sku = findPackage { it["id"].asInt == id && it.has("installments") }
            ?: throw StubError(404, "No instalment package with id $id.")
        val coins = sku["coins"].asInt
        val parts = sku["installments"].asInt
        val steps = JsonArray()
        for (i in 0 until parts) {
            steps.add(JsonObject().apply {
                addProperty("day", i * sku["stepDays"].asInt)
                addProperty("coins", coins / parts + if (i == 0) coins % parts else 0)
            })
        }
        return JsonObject().apply {
            listOf("id", "goodsId", "price").forEach { add(it, sku[it]) }
            addProperty("totalCoins", coins)
            add("steps", steps)
        }
    }

    @Synchronized
    private fun order(goodsId: String?): JsonObject {
        findPackage { it["goodsId"].asString == goodsId } ?: throw StubError(404, "No package $goodsId.")
        val orderId = "ORDER-${orders.size + 1}"
        orders[orderId] = goodsId!!
        return JsonObject().apply {
            addProperty("orderId", orderId)
            addProperty("goodsId", goodsId)
            addProperty("checkoutUrl", "${baseUrl}paypal/checkout?orderId=$orderId")
        }
    }

    @Synchronized
    private fun checkout(orderId: String?): JsonObject {
        val goodsId = orders[orderId] ?: throw StubError(404, "No order $orderId.")
        return JsonObject().apply {
            addProperty("orderId", orderId)
            addProperty("goodsId", goodsId)
            addProperty("paid", false)
        }
    }

    private fun answer(exchange: HttpExchange) {
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val handler = routes["${exchange.requestMethod} ${exchange.requestURI.path}"]
        val body = JsonObject()
        try {
            if (handler == null) throw StubError(404, "No endpoint ${exchange.requestURI.path}.")
            body.addProperty("code", 0)
            body.addProperty("msg", "ok")
            body.add("data", gson.toJsonTree(handler(query)))
        } catch (error: StubError) {
            body.addProperty("code", error.code)
            body.addProperty("msg", error.message)
        }
        val bytes = body.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(if (handler == null) 404 else 200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    companion object {
        private val gson = Gson()

        fun loadData(): JsonObject = StubServer::class.java.getResourceAsStream("stub-data.json")!!
            .reader().use { JsonParser().parse(it).asJsonObject }

        /** Runs the server until the process ends and prints its address. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = StubServer().start()
            println("Stub server at ${server.baseUrl}")
        }
    }
}
