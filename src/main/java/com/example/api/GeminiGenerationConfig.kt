/*
 * Sets defaults of temperature 0.3 and 8192 output tokens, and either may be passed as null.
 */
package com.example.api

data class GeminiGenerationConfig(
    val temperature: Float? = 0.3f,
    val maxOutputTokens: Int? = 8192
)
