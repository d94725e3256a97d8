package com.example.data

/**
 * A multiple-choice exam question with its options, answer, rationale and key stem clue.
 */
data class McqQuestionEntity(
    val id: Long = 0,
    val materialId: Long = 0L,                // Source material ID
    val materialName: String = "",            // Source material name

    val questionType: String = "vignette",
    val sourceSection: String = "",

    val question: String,                     // Question text
    val optionA: String,
    val optionB: String,
    val optionC: String,
    val optionD: String,
    val correctOption: String,               // Letter of the correct option
    val answerText: String = "",              // Answer as text

    val explanation: String = "",             // Rationale for the answer
    val stemClue: String = "",               // Key phrase from the question stem
    val difficulty: String = "Board Level"            // Level categorization
)
