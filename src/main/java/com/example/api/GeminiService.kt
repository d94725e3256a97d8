/*
 * Turns study text into multiple-choice questions with one blocking HTTP call. generateMcqs sends
 * the material as user content and the prompt as the system instruction, posting JSON on the IO
 * dispatcher. It then parses the first candidate's first text part as a JSON array of
 * GeneratedMcq. Every failure ends inside runCatching as a failed Result: network errors, an API
 * error object, a non-2xx status, missing text or unparsable JSON. The only shared state is one
 * Gson instance, used for both serializing and parsing.
 */
package com.example.api

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * One generated MCQ, read from the JSON keys that AppPreferencesManager.DEFAULT_SURGICAL_PROMPT
 * asks the model for.
 */
data class GeneratedMcq(
    val type: String = "vignette",
    @SerializedName("source_section") val sourceSection: String = "",
    val question: String = "",
    @SerializedName("option_a") val optionA: String = "",
    @SerializedName("option_b") val optionB: String = "",
    @SerializedName("option_c") val optionC: String = "",
    @SerializedName("option_d") val optionD: String = "",
    @SerializedName("correct_option") val correctOption: String = "",
    val answer: String = "",
    val explanation: String = "",
    @SerializedName("stem_clue") val stemClue: String = ""
)

/**
 * Calls the Gemini generateContent REST API. The base address is read from the system property
 * gemini.base.url, so that a run or a test can point it at a server on this machine.
 */
class GeminiService(
    private val baseUrl: String = System.getProperty(BASE_URL_PROPERTY) ?: DEFAULT_BASE_URL
) {
    /**
     * Gson keeps no per-call state, so one instance serves every request and response.
     */
    private val gson = Gson()

    /**
     * A non-blank customPromptOverride replaces systemPrompt as the system instruction. An error
     * object or an HTTP error from the API becomes a failure carrying the API's message.
     */
    suspend fun generateMcqs(
        apiKey: String,
        modelName: String,
        systemPrompt: String,
        customPromptOverride: String?,
        materialText: String
    ): Result<List<GeneratedMcq>> = withContext(Dispatchers.IO) {
        runCatching {
            val request = GeminiGenerateRequest(
                contents = listOf(GeminiContent(listOf(GeminiPart(materialText)))),
                generationConfig = GeminiGenerationConfig(),
                systemInstruction = GeminiContent(listOf(GeminiPart(customPromptOverride?.takeIf { it.isNotBlank() } ?: systemPrompt)))
            )
            // The key travels in the query string, so it is URL-encoded; otherwise a key
            // containing '&' or '=' would split into extra parameters.
            val key = URLEncoder.encode(apiKey, "UTF-8")
            // The model name goes into the path as given, so gemini-test-model gives
            // /v1beta/models/gemini-test-model:generateContent.
            val connection = URL("$baseUrl/v1beta/models/$modelName:generateContent?key=$key").openConnection() as HttpURLConnection
            try {
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                // use closes the output stream, which completes the request body before
                // responseCode is read.
                connection.outputStream.use { it.write(gson.toJson(request).toByteArray(Charsets.UTF_8)) }

                val status = connection.responseCode
                // For error statuses the body is on errorStream, and inputStream would throw.
                // errorStream can be null, which the safe call and orEmpty turn into an empty
                // body.
                val stream = if (status in 200..299) connection.inputStream else connection.errorStream
                val body = stream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }.orEmpty()
                // The body is parsed even on error so the API's own message can be reported. Text
                // that is not JSON becomes null here instead of failing, and an empty body also
                // parses to null.
                val response = runCatching { gson.fromJson(body, GeminiGenerateResponse::class.java) }.getOrNull()
                // An error object takes precedence over the HTTP status. Its message is used, or
                // its code and status when the message is null.
                response?.error?.let { throw IOException(it.message ?: "Gemini API error ${it.code} ${it.status}") }
                // A non-2xx status with no readable error object still fails, reporting only the
                // status number.
                if (status !in 200..299) throw IOException("Gemini API request failed with HTTP $status")

                val text = response?.candidates?.firstOrNull()?.content?.parts?.firstOrNull()?.text
                    ?: throw IOException("Gemini API returned no content")
                // A model may wrap the array in a ```json fence.
                val json = text.trim().removePrefix("```json").removePrefix("```").removeSuffix("```").trim()
                // The TypeToken keeps the List element type, so Gson builds GeneratedMcq objects
                // instead of maps. A JSON null literal parses to null and is rejected below.
                gson.fromJson<List<GeneratedMcq>>(json, object : TypeToken<List<GeneratedMcq>>() {}.type)
                    ?: throw IOException("Gemini API returned no questions")
            } finally {
                // Runs after success and after every thrown failure, so the connection is always
                // released.
                connection.disconnect()
            }
        }
    }

    /**
     * The property is read through the constructor default, so it must be set before a
     * GeminiService is created.
     */
    companion object {
        const val BASE_URL_PROPERTY = "gemini.base.url"
        const val DEFAULT_BASE_URL = "https://generativelanguage.googleapis.com"
    }
}
