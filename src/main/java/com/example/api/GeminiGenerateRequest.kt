/*
 * Builds a request from required contents, with optional generation settings and system
 * instruction.
 */
package com.example.api

data class GeminiGenerateRequest(
    val contents: List<GeminiContent>,
    val generationConfig: GeminiGenerationConfig? = null,
    val systemInstruction: GeminiContent? = null
)
