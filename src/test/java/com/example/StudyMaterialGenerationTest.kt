/*
 * Drives AI question generation through MainViewModel against GeminiStubServer, reached through
 * the gemini.base.url property that setUp sets before any view model exists. One test checks a
 * successful run that stores a material, its MCQs and one flashcard per MCQ. Another checks the
 * errors for a missing key, text that is too short and a refused key, with nothing stored. Others
 * check incremental batches walking a long material in 3500-character chunks, and deletion.
 */
package com.example

import com.example.api.GeminiService
import com.example.data.AppDatabase
import com.example.data.StudyMaterialEntity
import com.example.stubs.GeminiStubServer
import com.example.ui.AiGenerationState
import com.example.ui.MainViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StudyMaterialGenerationTest {
    private lateinit var gemini: GeminiStubServer
    private val material = """
        Tension pneumothorax is a clinical diagnosis treated by needle decompression.
        Charcot's triad combines fever, jaundice and right upper quadrant pain.
        Papillary thyroid cancer spreads through lymphatics to the central neck.
    """.trimIndent()

    @Before
    fun setUp() {
        // The stub accepts only test-key; any other key gets the API's key error, as the refusal
        // test expects.
        gemini = GeminiStubServer(validKey = "test-key")
        System.setProperty(GeminiService.BASE_URL_PROPERTY, gemini.baseUrl)
    }

    @After
    fun tearDown() {
        gemini.close()
        // Clearing the property returns later tests to the default address.
        System.clearProperty(GeminiService.BASE_URL_PROPERTY)
        resetProcessState()
    }

    /**
     * The lambda yields null until the state is Success or Error, so the result is the first
     * terminal state.
     */
    private fun MainViewModel.generationResult() =
        await { aiState.value.takeIf { it is AiGenerationState.Success || it is AiGenerationState.Error } }

    @Test
    fun generatesAndStoresMcqsAndFlashcardsFromPastedText() {
        val vm = newViewModel()
        // The padded key still matches the stub's test-key, so saving trims it.
        vm.saveApiKey(" test-key ")
        vm.saveSelectedModel("gemini-test-model")
        vm.saveCustomPrompt("Generate EXACTLY 4 board questions as a JSON array.")
        // With a blank title and category, the saved material gets a "Study Material (" title and
        // the General Surgery category.
        vm.generateMcqsAndFlashcardsFromMaterial("", material, "")

        val success = vm.generationResult() as AiGenerationState.Success
        assertEquals(4, success.generatedCount)
        assertTrue(success.materialTitle.startsWith("Study Material ("))
        // single() also asserts that exactly one request was made.
        val request = gemini.requests.single()
        assertEquals(listOf("gemini-test-model", "Generate EXACTLY 4 board questions as a JSON array.", material),
            listOf(request.model, request.systemInstruction, request.text))

        val saved = vm.await(vm.studyMaterials) { it.isNotEmpty() }.single()
        assertEquals(listOf(success.materialTitle, "General Surgery", 4), listOf(saved.title, saved.category, saved.questionCount))
        val mcqs = vm.await(vm.mcqQuestions) { it.size == 4 }
        assertTrue(mcqs.all { it.materialId == saved.id && it.materialName == saved.title })
        val cards = vm.await(vm.allFlashcards) { it.size == 4 }
        for (mcq in mcqs) {
            // Each correct letter must map to one of the four options, and answerText must equal
            // that option's text.
            val option = mapOf("A" to mcq.optionA, "B" to mcq.optionB, "C" to mcq.optionC, "D" to mcq.optionD).getValue(mcq.correctOption)
            assertEquals(mcq.answerText, option)
            // Each MCQ becomes a flashcard with the question on the front and the letter and its
            // option on the back.
            assertTrue(cards.any { it.front == mcq.question && it.back == "Correct Answer (${mcq.correctOption}): $option" })
        }

        // A per-call override replaces the saved custom prompt in the request.
        vm.generateMcqsAndFlashcardsFromMaterial("Biliary", material, "Hepatobiliary", customPromptOverride = "Generate EXACTLY 2 questions.")
        assertEquals(AiGenerationState.Success(2, "Biliary"), vm.generationResult())
        assertEquals("Generate EXACTLY 2 questions.", gemini.requests.last().systemInstruction)
    }

    @Test
    fun reportsAMissingKeyShortTextAndTheApisRefusal() {
        val vm = newViewModel()
        // No key has been saved yet, so generation fails.
        vm.generateMcqsAndFlashcardsFromMaterial("Notes", material, "")
        assertTrue(vm.generationResult() is AiGenerationState.Error)
        vm.resetAiState()
        assertEquals(AiGenerationState.Idle, vm.aiState.value)

        vm.saveApiKey("test-key")
        // Text this short is rejected before any call, so the stub records no request.
        vm.generateMcqsAndFlashcardsFromMaterial("Notes", "  too short  ", "")
        assertTrue(vm.generationResult() is AiGenerationState.Error)
        assertTrue(gemini.requests.isEmpty())
        vm.resetAiState()

        vm.saveApiKey("revoked-key")
        vm.generateMcqsAndFlashcardsFromMaterial("Notes", material, "")
        // The API's own message reaches the Error state unchanged.
        assertEquals(AiGenerationState.Error("API key not valid. Please pass a valid API key."), vm.generationResult())
        assertEquals(1, gemini.requests.size)
        runBlocking {
            // A failed call stores neither a material nor any questions.
            assertTrue(vm.dao.getAllStudyMaterials().first().isEmpty())
            assertTrue(vm.dao.getAllMcqQuestions().first().isEmpty())
        }
    }

    @Test
    fun incrementalBatchesWalkTheMaterialIn3500CharacterChunks() {
        // 8000 characters split into the chunks 0-3500, 3500-7000 and 7000-8000.
        val content = (1..400).joinToString(" ") { "Sentence $it names organ number $it." }.take(8000)
        runBlocking { AppDatabase.getDatabase(app).appDao().insertStudyMaterial(StudyMaterialEntity(title = "Long notes", content = content)) }
        val vm = newViewModel()
        vm.saveApiKey("test-key")

        var material = vm.await(vm.studyMaterials) { it.isNotEmpty() }.single()
        var start = 0
        // Each pass sends the next chunk and records its end in processedChars; only the last,
        // shorter chunk marks coverage complete.
        for ((batch, end) in listOf(3500, 7000, 8000).withIndex()) {
            // Resetting first keeps generationResult from returning the previous batch's Success.
            vm.resetAiState()
            vm.generateIncrementalQuestionsForMaterial(material, requestedBatchSize = 5)
            assertEquals(AiGenerationState.Success(5, "Long notes"), vm.generationResult())
            val request = gemini.requests.last()
            assertEquals(content.substring(start, end), request.text)
            // The requested batch size is written into the instruction.
            assertTrue(request.systemInstruction.startsWith("Generate EXACTLY 5 "))

            material = vm.await(vm.studyMaterials) { it.single().processedChars == end }.single()
            // questionCount grows by 5 per batch: 5, 10, then 15.
            assertEquals(listOf(5 * (batch + 1), end == 8000), listOf(material.questionCount, material.isCoverageComplete))
            start = end
        }
        vm.await(vm.mcqQuestions) { it.size == 15 }
        vm.await(vm.allFlashcards) { it.size == 15 }
    }

    @Test
    fun deleteStudyMaterialRemovesIt() {
        // seeded = true provides the three demo materials.
        val vm = newViewModel(seeded = true)
        val materials = vm.await(vm.studyMaterials) { it.size == 3 }
        vm.deleteStudyMaterial(materials[0])
        // The remaining list equals the old one without its first element, so only that row was
        // removed and the order was kept.
        assertEquals(materials.drop(1), vm.await(vm.studyMaterials) { it.size == 2 })
    }
}
