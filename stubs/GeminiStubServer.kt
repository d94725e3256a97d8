/*
 * Stand-in for the Gemini API (generateContent), which can't be reached from here: a small HTTP
 * server on this machine's loopback that answers POST /v1beta/models/<model>:generateContent?key=<key>
 * as the API does. A missing or unknown key gets HTTP 400 with the API's error object; otherwise it
 * writes the MCQ array that the prompt asks for from the request itself: as many questions as the
 * system instruction's "Generate EXACTLY N" asks (else 3), each a sentence of the material with one
 * word blanked, fenced with ```json as a model does. Tests start it and point GeminiService at it
 * through the gemini.base.url setting.
 */
package com.example.stubs

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList

class GeminiStubServer(private val validKey: String) : AutoCloseable {
    data class Request(val model: String, val key: String?, val systemInstruction: String, val text: String)

    /** Every generateContent request received, in order. */
    val requests = CopyOnWriteArrayList<Request>()

    private val gson = Gson()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/v1beta/models/") { exchange -> exchange.use { handle(it) } }
        start()
    }

    val baseUrl: String get() = "http://${server.address.address.hostAddress}:${server.address.port}"

    override fun close() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val action = exchange.requestURI.path.removePrefix("/v1beta/models/")
        if (exchange.requestMethod != "POST" || !action.endsWith(":generateContent")) {
            return reply(exchange, 404, error(404, "Method not found.", "NOT_FOUND"))
        }
        val key = exchange.requestURI.rawQuery?.split("&")
            ?.map { it.split("=", limit = 2) }
            ?.firstOrNull { it[0] == "key" }
            ?.getOrNull(1)?.let { URLDecoder.decode(it, "UTF-8") }
        val body = JsonParser.parseString(exchange.requestBody.readBytes().toString(Charsets.UTF_8)).asJsonObject
        // Any model name in the path is accepted and only recorded, whereas the real API answers
        // 404 for a model it does not serve.
        val request = Request(
            model = action.removeSuffix(":generateContent"),
            key = key,
            systemInstruction = body.getAsJsonObject("systemInstruction")?.let(::textOf).orEmpty(),
            text = body.getAsJsonArray("contents").joinToString("\n") { textOf(it.asJsonObject) }
        )
        requests += request
        when {
            key.isNullOrBlank() -> reply(exchange, 400, error(400, "API key not provided. Please pass an API key.", "INVALID_ARGUMENT"))
            key != validKey -> reply(exchange, 400, error(400, "API key not valid. Please pass a valid API key.", "INVALID_ARGUMENT"))
            else -> {
                // The answer is built by blanking words of the request text rather than generated,
                // and generationConfig, safety settings and any response schema in the body are
                // ignored, where the real API applies them.
                val count = Regex("Generate EXACTLY (\\d+)").find(request.systemInstruction)?.groupValues?.get(1)?.toInt() ?: 3
                val answer = "```json\n" + gson.toJson(questions(request.text, count)) + "\n```"
                val part = mapOf("text" to answer)
                // Only candidates is returned; real responses also carry usageMetadata with token
                // counts.
                reply(exchange, 200, mapOf("candidates" to listOf(mapOf("content" to mapOf("role" to "model", "parts" to listOf(part)), "finishReason" to "STOP"))))
            }
        }
    }

    private fun textOf(content: JsonObject) =
        content.getAsJsonArray("parts").joinToString("\n") { it.asJsonObject.get("text").asString }

    private fun words(text: String) = Regex("[A-Za-z][A-Za-z-]{3,}").findAll(text).map { it.value }.toList()

    /** Question i blanks a word of sentence i (round the text again past its end). */
    private fun questions(text: String, count: Int): List<Map<String, String>> {
        val sentences = text.lines().map { it.trim() }.flatMap { line ->
            line.split(Regex("(?<=[.!?])\\s+")).filter { words(it).isNotEmpty() }.map { it to line }
        }
        if (sentences.isEmpty()) return emptyList()
        val vocabulary = words(text).distinct()
        return (0 until count).map { i ->
            val (sentence, line) = sentences[i % sentences.size]
            val candidates = words(sentence)
            val answer = candidates[(i / sentences.size) % candidates.size]
            val others = vocabulary.filter { !it.equals(answer, ignoreCase = true) }
            val options = MutableList(3) { n -> others.getOrElse((i * 3 + n) % others.size.coerceAtLeast(1)) { "None of these" } }
            val correct = i % 4
            options.add(correct, answer)
            val letters = listOf("A", "B", "C", "D")
            mapOf(
                "type" to if (i % 2 == 0) "recall" else "vignette",
                "source_section" to line.take(60),
                "question" to "Which word completes the excerpt? \"${sentence.replaceFirst(Regex("\\b${Regex.escape(answer)}\\b"), "_____")}\"",
                "correct_option" to letters[correct],
                "answer" to answer,
                "explanation" to "(1) The excerpt reads: \"$sentence\" (2) The other options are words from elsewhere in the material. (3) Key clue: the rest of the sentence.",
                "stem_clue" to sentence
            ) + letters.indices.associate { "option_${letters[it].lowercase()}" to options[it] }
        }
    }

    private fun error(code: Int, message: String, status: String) =
        mapOf("error" to mapOf("code" to code, "message" to message, "status" to status))

    private fun reply(exchange: HttpExchange, status: Int, body: Any) {
        val bytes = gson.toJson(body).toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=UTF-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}
