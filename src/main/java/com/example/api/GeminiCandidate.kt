/*
 * Holds one response candidate, whose content may be absent and defaults to null.
 */
package com.example.api

data class GeminiCandidate(
    val content: GeminiContent? = null
)
