/*
 * Backs the app's screens with an Android view model that turns Room queries into StateFlows,
 * gates entry behind an activation password and an optional device PIN, and hands each edit to the
 * DAO inside a viewModelScope coroutine. Task and shift changes also schedule or cancel alarms
 * through NotificationHelper, keyed by record id. Study text goes to GeminiService with the saved
 * API key, model and prompt, either whole or in fixed-size slices. Returned MCQs are stored both
 * as questions and as derived flashcards, and progress is reported through aiState. Settings are
 * exposed as flows for the UI but read with getters at call time when a request is built.
 */
package com.example.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.api.GeminiService
import com.example.data.AppDatabase
import com.example.data.AppPreferencesManager
import com.example.data.FlashcardEntity
import com.example.data.McqQuestionEntity
import com.example.data.PatientHandoverEntity
import com.example.data.ShiftEntity
import com.example.data.StudyMaterialEntity
import com.example.data.SurgicalLogEntity
import com.example.data.TaskEntity
import com.example.notifications.NotificationHelper
import com.example.util.ReviewRating
import com.example.util.SeedData
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Extends AndroidViewModel so getApplication() supplies the context for alarms and notifications;
 * every coroutine launched in viewModelScope is cancelled when the view model is cleared.
 */
class MainViewModel(application: Application) : AndroidViewModel(application) {

    private val db = AppDatabase.getDatabase(application)
    /**
     * Internal, so other code in the same module can query the DAO directly; each record write in
     * this class goes through it.
     */
    internal val dao = db.appDao()
    val prefsManager = AppPreferencesManager(application)
    /**
     * One GeminiService per view model, shared by both generation methods.
     */
    private val geminiService = GeminiService()

    // Streams
    val allTasks: StateFlow<List<TaskEntity>> = dao.getAllTasks()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Like allTasks, each stream keeps its DAO query collected for 5 seconds after the last
     * subscriber leaves, so a short configuration change does not restart it, and holds
     * emptyList() until the first database emission.
     */
    val allShifts: StateFlow<List<ShiftEntity>> = dao.getAllShifts()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val studyMaterials: StateFlow<List<StudyMaterialEntity>> = dao.getAllStudyMaterials()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val mcqQuestions: StateFlow<List<McqQuestionEntity>> = dao.getAllMcqQuestions()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val allFlashcards: StateFlow<List<FlashcardEntity>> = dao.getAllFlashcards()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val dueFlashcards: StateFlow<List<FlashcardEntity>> = dao.getDueFlashcards()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val allPatientHandovers: StateFlow<List<PatientHandoverEntity>> = dao.getAllPatientHandovers()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val allSurgicalLogs: StateFlow<List<SurgicalLogEntity>> = dao.getAllSurgicalLogs()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    init {
        viewModelScope.launch {
            // Runs once per view model creation without blocking construction; any rows it inserts
            // reach the streams above through their queries.
            SeedData.populateSeedData(dao, prefsManager)
        }
    }

    // AI Generation state
    private val _aiState = MutableStateFlow<AiGenerationState>(AiGenerationState.Idle)
    /**
     * Read-only view of the generation state; only this class moves it between Idle, Generating,
     * Success and Error.
     */
    val aiState = _aiState.asStateFlow()

    // Login and Activation Flow
    val isDeviceActivated = prefsManager.isDeviceActivated
    val appPassword = prefsManager.appPassword
    val devicePin = prefsManager.devicePin

    // Is user logged in / unlocked?
    // Unlocked on entry only if the device is activated and no PIN is set
    private val _isAppUnlocked = MutableStateFlow(prefsManager.isDeviceActivated() && prefsManager.getDevicePin().isBlank())
    /**
     * Example: activated with a saved PIN starts locked and needs unlockApp; activated with a
     * blank PIN starts unlocked; not activated always starts locked, whatever the PIN.
     */
    val isAppUnlocked = _isAppUnlocked.asStateFlow()

    // Settings flows
    val apiKey = prefsManager.apiKey
    /**
     * Flows for the settings screen; the generation methods call the matching getters instead, so
     * each request uses the values saved at that moment.
     */
    val selectedModel = prefsManager.selectedModel
    val customPrompt = prefsManager.customPrompt
    val userDepartment = prefsManager.userDepartment

    /**
     * Compares the trimmed input against stored values and returns whether it unlocked. Before
     * activation only the app password works, and a match also persists activation. After
     * activation either a non-blank PIN or the app password unlocks. A wrong entry returns false
     * and leaves isAppUnlocked unchanged.
     */
    fun unlockApp(password: String): Boolean {
        val trimmedPass = password.trim()
        val savedPass = prefsManager.getAppPassword()
        val savedPin = prefsManager.getDevicePin()
        val activated = prefsManager.isDeviceActivated()

        if (!activated) {
            // Device is not yet activated, check the app password
            if (trimmedPass == savedPass) {
                // Activation is saved before the flag flips, so every later call and the next
                // launch take the activated branch.
                prefsManager.saveDeviceActivated(true)
                _isAppUnlocked.value = true
                return true
            }
            return false
        } else {
            // Device is activated
            if (savedPin.isNotBlank() && trimmedPass == savedPin) {
                _isAppUnlocked.value = true
                return true
            }
            // Also allow the app password as override
            if (trimmedPass == savedPass) {
                _isAppUnlocked.value = true
                return true
            }
            return false
        }
    }

    /**
     * Only persists the new value; isAppUnlocked is not touched.
     */
    fun updateAppPassword(newPassword: String) {
        prefsManager.saveAppPassword(newPassword)
    }

    fun updateDevicePin(newPin: String) {
        prefsManager.saveDevicePin(newPin)
    }

    /**
     * Clears only the in-memory flag; password, PIN and activation stay stored, so the next
     * unlockApp takes the activated branch.
     */
    fun lockApp() {
        _isAppUnlocked.value = false
    }

    // Tasks Actions
    fun addTask(title: String, details: String, locationTag: String, urgency: String, dueTimestamp: Long? = null, reminderSet: Boolean = false) {
        // Fire-and-forget: the caller gets no result, and the work is done by addTaskJob inside
        // this coroutine.
        viewModelScope.launch {
            addTaskJob(title, details, locationTag, urgency, dueTimestamp, reminderSet)
        }
    }

    fun toggleTaskCompleted(task: TaskEntity) {
        viewModelScope.launch {
            // The new value is the inverse of the TaskEntity the caller holds, not of a fresh read
            // from the database.
            dao.setTaskCompleted(task.id, !task.isCompleted)
        }
    }

    fun updateTask(task: TaskEntity) {
        viewModelScope.launch {
            dao.updateTask(task)
            // The alarm is scheduled under the task's id, and only when the reminder is set and
            // the due time is still ahead; otherwise any earlier alarm is cancelled.
            if (task.reminderSet && task.dueTimestamp != null && task.dueTimestamp > System.currentTimeMillis()) {
                // The Long id is narrowed to Int for the alarm id; deleteTask uses the same
                // conversion, so it cancels the same alarm.
                NotificationHelper.scheduleAlarm(
                    getApplication(),
                    task.id.toInt(),
                    "Task Due: ${task.title}",
                    "Location: ${task.locationTag} | Details: ${task.details}",
                    task.dueTimestamp
                )
            } else {
                NotificationHelper.cancelAlarm(getApplication(), task.id.toInt())
            }
        }
    }

    fun deleteTask(taskId: Long) {
        viewModelScope.launch {
            dao.deleteTask(taskId)
            // Cancelled whether or not a reminder was ever set for this task.
            NotificationHelper.cancelAlarm(getApplication(), taskId.toInt())
        }
    }

    // Shift Actions
    fun addShift(shiftType: String, department: String, startTime: Long, endTime: Long, notes: String, reminderEnabled: Boolean) {
        viewModelScope.launch {
            // Fire-and-forget, like addTask; the work is done by addShiftJob.
            addShiftJob(shiftType, department, startTime, endTime, notes, reminderEnabled)
        }
    }

    fun deleteShift(shift: ShiftEntity) {
        viewModelScope.launch {
            dao.deleteShift(shift)
            // Shift alarms sit at id plus SHIFT_ALARM_ID_OFFSET, so a shift and a task with the
            // same row id do not share an alarm id; scheduling a shift alarm has to use the same
            // offset for this cancel to match.
            NotificationHelper.cancelAlarm(getApplication(), shift.id.toInt() + SHIFT_ALARM_ID_OFFSET)
        }
    }

    // Patient Handover Actions
    fun addPatientHandover(handover: PatientHandoverEntity) {
        viewModelScope.launch {
            // Handovers are stored as given and have no alarms.
            dao.insertPatientHandover(handover)
        }
    }

    fun updatePatientHandover(handover: PatientHandoverEntity) {
        viewModelScope.launch {
            // Every edit refreshes lastUpdatedTimestamp to the current time.
            dao.updatePatientHandover(handover.copy(lastUpdatedTimestamp = System.currentTimeMillis()))
        }
    }

    fun deletePatientHandover(handoverId: Long) {
        viewModelScope.launch {
            dao.deletePatientHandover(handoverId)
        }
    }

    // Surgical Log Actions
    fun addSurgicalLog(log: SurgicalLogEntity) {
        viewModelScope.launch {
            // Surgical logs go straight to the DAO, with no alarm or timestamp handling.
            dao.insertSurgicalLog(log)
        }
    }

    fun updateSurgicalLog(log: SurgicalLogEntity) {
        viewModelScope.launch {
            dao.updateSurgicalLog(log)
        }
    }

    fun deleteSurgicalLog(logId: Long) {
        viewModelScope.launch {
            dao.deleteSurgicalLog(logId)
        }
    }

    // SM-2 Flashcard Review Actions
    fun processFlashcardReview(card: FlashcardEntity, rating: ReviewRating) {
        // SM-2 update through SpacedRepetition: interval, repetition count, ease factor, next
        // review time and mastery level are written back in one copy of the card.
        viewModelScope.launch {
            // The caller does not wait; the review is written inside this coroutine.
            processFlashcardReviewJob(card, rating)
        }
    }

    // Settings Actions
    fun saveUserDepartment(dept: String) {
        // Settings writes happen on the calling thread, and the matching flows above reflect them.
        prefsManager.saveUserDepartment(dept)
    }

    fun saveApiKey(key: String) {
        prefsManager.saveApiKey(key)
    }

    fun saveSelectedModel(model: String) {
        prefsManager.saveSelectedModel(model)
    }

    fun saveCustomPrompt(prompt: String) {
        prefsManager.saveCustomPrompt(prompt)
    }

    /**
     * The generation methods never return to Idle themselves, so a Success or Error stays until
     * this is called or a new request starts.
     */
    fun resetAiState() {
        _aiState.value = AiGenerationState.Idle
    }

    /**
     * Generates one batch of questions from an existing material. Its processedChars works as a
     * cursor: each successful call sends the next 3500 characters and advances it, and once it
     * reaches the end, calls send a random 3500-character window instead. Cursor, question count
     * and completion flag are written back only on success, so a failed request retries the same
     * slice.
     */
    fun generateIncrementalQuestionsForMaterial(
        material: StudyMaterialEntity,
        requestedBatchSize: Int = 10,
        customPromptOverride: String? = null
    ) {
        viewModelScope.launch {
            val key = prefsManager.getApiKey()
            // Checked before aiState leaves its current value, so a missing key reports Error
            // without a Generating step.
            if (key.isBlank()) {
                _aiState.value = AiGenerationState.Error("No Gemini API key provided. Please configure your API Key in Settings first.")
                return@launch
            }

            _aiState.value = AiGenerationState.Generating("Analyzing next material chunk for board questions...")

            val systemPrompt = prefsManager.getCustomPrompt()
            val modelName = prefsManager.getSelectedModel()

            val fullText = material.content
            val totalLen = fullText.length
            val chunkSize = 3500

            val chunkStart: Int
            val chunkEnd: Int
            val newProcessedChars: Int
            val isNowComplete: Boolean
            val textChunk: String

            // Example: 8000 characters with cursor 0 sends 0..3500 and moves the cursor to 3500,
            // not complete; the next call sends 3500..7000; the third sends 7000..8000, sets the
            // cursor to 8000 and marks coverage complete.
            if (material.processedChars < totalLen) {
                // Continue processing sequentially
                chunkStart = material.processedChars
                chunkEnd = (chunkStart + chunkSize).coerceAtMost(totalLen)
                textChunk = fullText.substring(chunkStart, chunkEnd)
                newProcessedChars = chunkEnd
                isNowComplete = newProcessedChars >= totalLen
            } else {
                // All chunks processed at least once: pick a random offset window
                // to generate new questions
                if (totalLen > chunkSize) {
                    // The range is inclusive, so with 8000 characters the start falls in 0..4500
                    // and the window always holds a full 3500 characters.
                    val randomOffset = (0..(totalLen - chunkSize)).random()
                    chunkStart = randomOffset
                    chunkEnd = (chunkStart + chunkSize).coerceAtMost(totalLen)
                    textChunk = fullText.substring(chunkStart, chunkEnd)
                } else {
                    // Material of 3500 characters or fewer is resent whole on each call.
                    chunkStart = 0
                    chunkEnd = totalLen
                    textChunk = fullText
                }
                newProcessedChars = totalLen // Stays exactly totalLen
                isNowComplete = true
            }

            // The exact count comes before the saved system prompt; customPromptOverride is passed
            // to generateMcqs separately.
            val combinedPrompt = "Generate EXACTLY $requestedBatchSize high-yield board-style MCQs from the following excerpt.\n\n$systemPrompt"

            // Suspends until Gemini answers; the branches below set the final state from the
            // Result.
            val result = geminiService.generateMcqs(key, modelName, combinedPrompt, customPromptOverride, textChunk)
            result.onSuccess { mcqList ->
                _aiState.value = AiGenerationState.Generating("Saving generated batch questions...")

                // 1. Save to MCQ library
                val mcqEntities = mcqList.map { mcq ->
                    McqQuestionEntity(
                        materialId = material.id,
                        materialName = material.title,
                        questionType = mcq.type,
                        sourceSection = mcq.sourceSection,
                        question = mcq.question,
                        optionA = mcq.optionA,
                        optionB = mcq.optionB,
                        optionC = mcq.optionC,
                        optionD = mcq.optionD,
                        correctOption = mcq.correctOption,
                        answerText = mcq.answer,
                        explanation = mcq.explanation,
                        stemClue = mcq.stemClue
                    )
                }
                // Questions are linked to the existing material's id and title.
                dao.insertMcqQuestions(mcqEntities)

                // 2. Generate Flashcards
                val cards = mcqList.map { mcq ->
                    val correctAnswerText = when (mcq.correctOption.uppercase()) {
                        "A" -> mcq.optionA
                        "B" -> mcq.optionB
                        "C" -> mcq.optionC
                        "D" -> mcq.optionD
                        else -> mcq.answer
                    }
                    // correctOption is matched case-insensitively to pick the option text, and any
                    // other value falls back to the answer field. Example: correctOption "b" gives
                    // optionB as the text, while the back still shows "(b)".
                    FlashcardEntity(
                        topic = mcq.sourceSection.ifBlank { material.title },
                        front = mcq.question,
                        back = "Correct Answer (${mcq.correctOption}): $correctAnswerText",
                        explanation = mcq.explanation
                    )
                }
                // Only topic, front, back and explanation are set; every other flashcard field
                // keeps its entity default.
                dao.insertFlashcards(cards)

                // Update processed cursor and count
                val updatedMat = material.copy(
                    questionCount = material.questionCount + mcqList.size,
                    processedChars = newProcessedChars,
                    isCoverageComplete = isNowComplete
                )
                // material is the caller's snapshot, so the count is added to the value it held:
                // 20 stored plus 10 returned saves 30; the copy keeps every other field.
                dao.updateStudyMaterial(updatedMat)

                // Reports how many questions came back, which can differ from requestedBatchSize.
                _aiState.value = AiGenerationState.Success(mcqList.size, material.title)
            }
            // localizedMessage can be null, hence the fallback text.
            result.onFailure { e ->
                _aiState.value = AiGenerationState.Error(e.localizedMessage ?: "Failed to generate question batch.")
            }
        }
    }

    /**
     * Creates a new material from pasted text in one request. The whole text is sent without
     * slicing, and the material row is inserted only after Gemini succeeds, so a failed request
     * writes nothing to the database.
     */
    fun generateMcqsAndFlashcardsFromMaterial(
        materialTitle: String,
        materialText: String,
        category: String,
        customPromptOverride: String? = null
    ) {
        viewModelScope.launch {
            val key = prefsManager.getApiKey()
            if (key.isBlank()) {
                _aiState.value = AiGenerationState.Error("No Gemini API key provided. Please configure your API Key in Settings first.")
                return@launch
            }

            // Needs at least 20 characters once surrounding whitespace is trimmed; the untrimmed
            // text is what gets sent and stored.
            if (materialText.trim().length < 20) {
                _aiState.value = AiGenerationState.Error("Material text is too short. Please provide or paste sufficient study content.")
                return@launch
            }

            _aiState.value = AiGenerationState.Generating("Analyzing surgical study material with Gemini AI...")

            val systemPrompt = prefsManager.getCustomPrompt()
            val modelName = prefsManager.getSelectedModel()

            // Unlike the incremental path, the saved prompt goes out unchanged, with no batch-size
            // instruction.
            val result = geminiService.generateMcqs(key, modelName, systemPrompt, customPromptOverride, materialText)
            result.onSuccess { mcqList ->
                _aiState.value = AiGenerationState.Generating("Saving generated board questions & flashcards...")

                // 1. Save Material
                val resolvedTitle = materialTitle.ifBlank { "Study Material (${SimpleDateFormat("MMM dd", Locale.getDefault()).format(Date())})" }
                // A blank title becomes "Study Material" plus the month abbreviation and day in
                // the device locale; a blank category becomes General Surgery.
                val resolvedCategory = category.ifBlank { "General Surgery" }
                
                // questionCount starts at the returned batch size; processedChars and
                // isCoverageComplete are not set here and take the entity's defaults.
                val materialEntity = StudyMaterialEntity(
                    title = resolvedTitle,
                    content = materialText,
                    category = resolvedCategory,
                    questionCount = mcqList.size
                )
                // The id returned by this insert links each MCQ to the new row, so the insert has
                // to finish before the MCQs are built.
                val materialId = dao.insertStudyMaterial(materialEntity)

                // 2. Save MCQs
                val mcqEntities = mcqList.map { mcq ->
                    McqQuestionEntity(
                        materialId = materialId,
                        materialName = resolvedTitle,
                        questionType = mcq.type,
                        sourceSection = mcq.sourceSection,
                        question = mcq.question,
                        optionA = mcq.optionA,
                        optionB = mcq.optionB,
                        optionC = mcq.optionC,
                        optionD = mcq.optionD,
                        correctOption = mcq.correctOption,
                        answerText = mcq.answer,
                        explanation = mcq.explanation,
                        stemClue = mcq.stemClue
                    )
                }
                dao.insertMcqQuestions(mcqEntities)

                // 3. Save Flashcards (mapping generated MCQ to flashcard)
                val cards = mcqList.map { mcq ->
                    val correctAnswerText = when (mcq.correctOption.uppercase()) {
                        "A" -> mcq.optionA
                        "B" -> mcq.optionB
                        "C" -> mcq.optionC
                        "D" -> mcq.optionD
                        else -> mcq.answer
                    }
                    FlashcardEntity(
                        topic = mcq.sourceSection.ifBlank { resolvedTitle },
                        front = mcq.question,
                        back = "Correct Answer (${mcq.correctOption}): $correctAnswerText",
                        explanation = mcq.explanation
                    )
                }
                // Flashcards use the same answer-letter mapping as the incremental path, with the
                // resolved title as the fallback topic.
                dao.insertFlashcards(cards)

                _aiState.value = AiGenerationState.Success(mcqList.size, resolvedTitle)
            }
            result.onFailure { e ->
                _aiState.value = AiGenerationState.Error(e.localizedMessage ?: "Failed to generate MCQs from material.")
            }
        }
    }

    fun deleteStudyMaterial(material: StudyMaterialEntity) {
        viewModelScope.launch {
            // Removes the material by entity; what happens to its questions and flashcards is
            // decided by the DAO and schema.
            dao.deleteStudyMaterial(material)
        }
    }

    /**
     * Runs on the caller's thread, not in a coroutine. The id is the current time modulo 10000, so
     * 0 to 9999; taps at different milliseconds usually get separate notifications, and an id that
     * repeats replaces the earlier one.
     */
    fun triggerTestNotification() {
        NotificationHelper.showInstantNotification(
            getApplication(),
            (System.currentTimeMillis() % 10000).toInt(),
            "Nadia Alert: Test Notification",
            "STAT Consult in Emergency Department — Neurosurgery call active!"
        )
    }

    companion object {
        val MASTER_PASSWORD = "<MASTER_PASSWORD>"
    }
}
