// Stand-in for the company's API server, which can't be had here: the JDK's HTTP server on
// 127.0.0.1 serving every call of GCommanderApi under /api/v1/, with its state in memory, seeded
// from a JSON file of workers and their shifts for today (stubs/api/seed.json, or a run's own).
package com.galronia.gcommander.apistub

import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.time.LocalDate
import java.time.LocalTime
import java.time.temporal.ChronoUnit

class ApiStandIn(seedJson: String) {
    class Seed(val workers: List<Worker>)
    class Worker(val id: Int, val name: String, val role: String, val shift: Shift?)
    class Shift(
        val shiftId: Int, var status: String, var workDate: String, val startTime: String, val endTime: String,
        var workerId: Int, var workerName: String, val siteId: Int, val siteName: String, val siteAddress: String,
        val siteLat: Double, val siteLng: Double, val siteRadiusM: Int, var isReviewed: Boolean,
    )
    private class Refused(val code: Int, message: String) : Exception(message)

    private val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()
    val workers: List<Worker> = gson.fromJson(seedJson, Seed::class.java).workers
    val shifts = workers.mapNotNull { worker ->
        worker.shift?.apply { workDate = LocalDate.now().toString(); workerId = worker.id; workerName = worker.name }
    }.associateBy { it.shiftId }

    /** What each accepted report sent, by report name ("delay", "arrival", ...) and shift id. */
    val reports = mutableMapOf<Pair<String, Int>, JsonObject>()
    private lateinit var server: HttpServer

    /** Each report's fields, the statuses it may come from and the status it moves to. */
    private val rules = mapOf(
        "depart" to Triple(listOf<String>(), listOf("SCHEDULED"), "DEPARTED"),
        "delay" to Triple(listOf("delay_minutes", "reason"), listOf("SCHEDULED", "DEPARTED"), "DELAYED"),
        "arrival" to Triple(listOf("distance_m", "accuracy_m", "status", "note"), listOf("SCHEDULED", "DEPARTED", "DELAYED"), "ARRIVED"),
        "start" to Triple(listOf(), listOf("ARRIVED"), "WORKING"),
        "finish" to Triple(listOf(), listOf("WORKING"), "FINISHED"),
        "home" to Triple(listOf(), listOf("FINISHED"), "LEFT"),
        "review" to Triple(listOf("work_ease_score", "rework_desire_score", "comment"), listOf("FINISHED", "LEFT"), null),
    )

    fun start(port: Int = 0): Int {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        server.createContext("/api/v1/") { exchange -> answer(exchange) }
        server.start()
        return server.address.port
    }

    fun stop() = server.stop(0)

    private fun answer(exchange: HttpExchange) {
        val (code, reply) = try {
            200 to route(exchange)
        } catch (e: Refused) {
            e.code to mapOf("success" to false, "error" to e.message)
        }
        val bytes = gson.toJson(reply).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    @Synchronized
    private fun route(exchange: HttpExchange): Any {
        val path = exchange.requestURI.path.removePrefix("/api/v1/")
        val query = exchange.requestURI.query.orEmpty().split("&").associate { it.substringBefore("=") to it.substringAfter("=") }
        val post = exchange.requestMethod == "POST"
        return when {
            !post && path == "workers" -> workers.map { mapOf("id" to it.id, "name" to it.name, "role" to it.role) }
            !post && path == "worker/current-shift" -> {
                val worker = workers.find { it.id.toString() == query["worker_id"] } ?: throw Refused(404, "unknown worker")
                worker.shift ?: throw Refused(404, "no shift today")
            }
            post && path == "worker/home" -> report("home", JsonObject().apply { addProperty("shift_id", query["shift_id"]) })
            post && path.removePrefix("worker/") in rules -> report(path.removePrefix("worker/"), body(exchange))
            else -> throw Refused(404, "no such call")
        }
    }

    private fun body(exchange: HttpExchange): JsonObject = try {
        JsonParser.parseString(exchange.requestBody.reader().readText()).asJsonObject
    } catch (e: Exception) {
        throw Refused(400, "bad body")
    }

    private fun report(name: String, body: JsonObject): Any {
        val (fields, from, to) = rules.getValue(name)
        val shiftId = try { body.get("shift_id").asInt } catch (e: Exception) { throw Refused(400, "shift_id") }
        val shift = shifts[shiftId] ?: throw Refused(404, "unknown shift")
        for (field in fields) {
            if (body.get(field)?.isJsonPrimitive != true) throw Refused(400, field)
        }
        when (name) {
            "delay" -> if (body.get("delay_minutes").asString.toIntOrNull() == null) throw Refused(400, "delay_minutes")
            "review" -> for (score in listOf("work_ease_score", "rework_desire_score")) {
                if (body.get(score).asString.toIntOrNull() !in 1..5) throw Refused(400, score)
            }
        }
        if (shift.status !in from || (name == "review" && shift.isReviewed)) {
            throw Refused(409, "$name is not allowed while ${shift.status}")
        }
        reports[name to shiftId] = body
        if (name == "review") shift.isReviewed = true
        shift.status = to ?: shift.status
        if (name == "arrival") {
            return mapOf(
                "success" to true, "status" to body.get("status").asString, "distance_m" to body.get("distance_m").asDouble,
                "accuracy_m" to body.get("accuracy_m").asDouble, "time" to LocalTime.now().truncatedTo(ChronoUnit.SECONDS).toString(),
            )
        }
        return mapOf("success" to true, "status" to shift.status)
    }
}
