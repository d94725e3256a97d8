/*
 * Holds a response's candidates, its error, both or neither, each defaulting to null.
 */
package com.example.api

data class GeminiGenerateResponse(
    val candidates: List<GeminiCandidate>? = null,
    val error: GeminiErrorDetails? = null
)
