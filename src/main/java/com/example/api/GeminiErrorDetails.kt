/*
 * Carries an error's code, message and status, each optional and null by default.
 */
package com.example.api

data class GeminiErrorDetails(
    val code: Int? = null,
    val message: String? = null,
    val status: String? = null
)
