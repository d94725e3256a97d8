/*
 * Groups an ordered list of parts, which callers must always supply.
 */
package com.example.api

data class GeminiContent(
    val parts: List<GeminiPart>
)
