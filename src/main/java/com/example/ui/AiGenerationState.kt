/*
 * States of AI generation: idle, generating with progress text, success with count and material
 * title, or error.
 */
package com.example.ui

sealed class AiGenerationState {
    object Idle : AiGenerationState()
    data class Generating(val progressMessage: String) : AiGenerationState()
    data class Success(
        val generatedCount: Int,
        val materialTitle: String
    ) : AiGenerationState()
    data class Error(val errorMessage: String) : AiGenerationState()
}
