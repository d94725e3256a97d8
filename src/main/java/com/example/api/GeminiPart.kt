package com.example.api

/**
 * One text part of a request or response content.
 */
data class GeminiPart(
    val text: String
)
