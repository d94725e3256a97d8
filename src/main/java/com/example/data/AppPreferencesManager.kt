/*
 * Keeps user settings in a private SharedPreferences file and mirrors each one in a StateFlow for
 * observers. Each flow is filled from the stored value when the object is built. Each save writes
 * with apply(), which updates memory at once and writes to disk in the background, and then sets
 * the flow so collectors see the change right away. Flows belong to each instance, so a save
 * through one instance does not update another instance's flows. The seed-data flag has no flow
 * and is read straight from prefs.
 */
package com.example.data

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class AppPreferencesManager(context: Context) {
    /**
     * Declared before the flows because their initializers call the getters, and property
     * initializers run in declaration order.
     */
    private val prefs: SharedPreferences = context.getSharedPreferences("precious_settings", Context.MODE_PRIVATE)

    private val _apiKey = MutableStateFlow(getApiKey())
    val apiKey: StateFlow<String> = _apiKey.asStateFlow()

    private val _selectedModel = MutableStateFlow(getSelectedModel())
    val selectedModel: StateFlow<String> = _selectedModel.asStateFlow()

    private val _customPrompt = MutableStateFlow(getCustomPrompt())
    val customPrompt: StateFlow<String> = _customPrompt.asStateFlow()

    // App password and device PIN locking
    private val _appPassword = MutableStateFlow(getAppPassword())
    val appPassword: StateFlow<String> = _appPassword.asStateFlow()

    private val _devicePin = MutableStateFlow(getDevicePin())
    val devicePin: StateFlow<String> = _devicePin.asStateFlow()

    private val _isDeviceActivated = MutableStateFlow(isDeviceActivated())
    val isDeviceActivated: StateFlow<Boolean> = _isDeviceActivated.asStateFlow()

    private val _userDepartment = MutableStateFlow(getUserDepartment())
    val userDepartment: StateFlow<String> = _userDepartment.asStateFlow()

    /**
     * Falls back to "General Surgery" when nothing has been saved.
     */
    fun getUserDepartment(): String {
        return prefs.getString(KEY_USER_DEPARTMENT, "General Surgery") ?: "General Surgery"
    }

    /**
     * The input is trimmed before storing: " Urology " is saved as "Urology". Blank input is
     * ignored and leaves the previous value. Any non-blank text is accepted, including names not
     * in ALL_MEDICAL_SPECIALTIES.
     */
    fun saveUserDepartment(department: String) {
        val trimmed = department.trim()
        if (trimmed.isNotBlank()) {
            prefs.edit().putString(KEY_USER_DEPARTMENT, trimmed).apply()
            _userDepartment.value = trimmed
        }
    }

    fun getApiKey(): String = prefs.getString(KEY_API_KEY, "") ?: ""
    
    /**
     * Unlike the department and password, a blank key is accepted and stored as an empty string.
     */
    fun saveApiKey(key: String) {
        prefs.edit().putString(KEY_API_KEY, key.trim()).apply()
        _apiKey.value = key.trim()
    }

    fun getSelectedModel(): String = prefs.getString(KEY_MODEL, "gemini-2.5-flash") ?: "gemini-2.5-flash"
    
    /**
     * Stored exactly as given, with no trimming.
     */
    fun saveSelectedModel(model: String) {
        prefs.edit().putString(KEY_MODEL, model).apply()
        _selectedModel.value = model
    }

    fun getCustomPrompt(): String = prefs.getString(KEY_CUSTOM_PROMPT, DEFAULT_SURGICAL_PROMPT) ?: DEFAULT_SURGICAL_PROMPT
    
    /**
     * Not trimmed. A saved empty string is kept as is, because the default only applies when the
     * key is absent.
     */
    fun saveCustomPrompt(prompt: String) {
        prefs.edit().putString(KEY_CUSTOM_PROMPT, prompt).apply()
        _customPrompt.value = prompt
    }

    /**
     * Returns DEFAULT_MASTER_PASSWORD until a non-blank password has been saved.
     */
    fun getAppPassword(): String = prefs.getString(KEY_APP_PASSWORD, DEFAULT_MASTER_PASSWORD) ?: DEFAULT_MASTER_PASSWORD
    
    fun saveAppPassword(password: String) {
        val trimmed = password.trim()
        if (trimmed.isNotBlank()) {
            prefs.edit().putString(KEY_APP_PASSWORD, trimmed).apply()
            _appPassword.value = trimmed
        }
    }

    fun getDevicePin(): String = prefs.getString(KEY_DEVICE_PIN, "") ?: ""
    
    /**
     * Blank input is allowed and clears the PIN to an empty string.
     */
    fun saveDevicePin(pin: String) {
        val trimmed = pin.trim()
        prefs.edit().putString(KEY_DEVICE_PIN, trimmed).apply()
        _devicePin.value = trimmed
    }

    /**
     * False until saveDeviceActivated(true) has been called.
     */
    fun isDeviceActivated(): Boolean = prefs.getBoolean(KEY_DEVICE_ACTIVATED, false)
    
    fun saveDeviceActivated(activated: Boolean) {
        prefs.edit().putBoolean(KEY_DEVICE_ACTIVATED, activated).apply()
        _isDeviceActivated.value = activated
    }

    /**
     * Read on each call, with no cached flow.
     */
    fun isSeedDataLoaded(): Boolean {
        return prefs.getBoolean(KEY_SEED_LOADED, false)
    }

    fun setSeedDataLoaded(loaded: Boolean) {
        prefs.edit().putBoolean(KEY_SEED_LOADED, loaded).apply()
    }

    /**
     * Renaming any of these keys leaves earlier saved values unreachable, and the getters then
     * return their defaults.
     */
    companion object {
        private const val KEY_API_KEY = "user_gemini_api_key"
        private const val KEY_MODEL = "selected_gemini_model"
        private const val KEY_CUSTOM_PROMPT = "custom_mcq_prompt"
        private const val KEY_SEED_LOADED = "is_seed_data_loaded"
        private const val KEY_APP_PASSWORD = "master_security_app_password"
        private const val KEY_DEVICE_PIN = "user_device_personal_pin"
        private const val KEY_DEVICE_ACTIVATED = "is_device_one_time_activated"
        private const val KEY_USER_DEPARTMENT = "user_resident_department"

        /**
         * Department names offered for selection. Nothing in this class checks saved departments
         * against this list.
         */
        val ALL_MEDICAL_SPECIALTIES = listOf(
            "General Surgery",
            "Internal Medicine",
            "Pediatric Residency",
            "Obstetrics & Gynecology",
            "Emergency Medicine",
            "Anesthesiology & Critical Care",
            "Orthopedic Surgery",
            "Neurological Surgery",
            "Cardiothoracic Surgery",
            "Vascular Surgery",
            "Plastic & Reconstructive Surgery",
            "Urology",
            "Otolaryngology (ENT)",
            "Ophthalmology",
            "Cardiology",
            "Gastroenterology",
            "Pulmonology & Critical Care",
            "Neurology",
            "Psychiatry",
            "Radiology & Imaging",
            "Pathology & Lab Medicine",
            "Dermatology",
            "Family Medicine",
            "Physical Medicine & Rehab",
            "Radiation Oncology"
        )

        const val DEFAULT_MASTER_PASSWORD = "YOUR_MASTER_PASSWORD"

        /**
         * trimIndent removes the shared leading indentation and the blank first and last lines, so
         * the text starts at "You are". getCustomPrompt returns this text until a custom prompt is
         * saved.
         */
        val DEFAULT_SURGICAL_PROMPT = """
            You are an expert Surgical Board Exam question writer (General Surgery Board Exam / ABSITE / FRCS level).
            Treat the provided study material as high-yield medical content for a surgical resident.

            Go through the material thoroughly. Generate high-yield multiple-choice questions (MCQs) and interactive flashcards.
            Target Question Mix: ~40% Direct Recall / Factual Mechanism MCQs, ~60% Complex Clinical Vignette MCQs.

            Requirements for Questions:
            1. Direct Recall MCQs: Test definitions, mechanisms, surgical anatomy, landmark trial criteria, drug contraindications, staging, laboratory & imaging findings.
            2. Clinical Vignettes: Present realistic emergency department / surgical ward / operating room scenarios (e.g. hemodynamically unstable trauma, acute abdomen, post-op complications, endocrine surgical crisis). Include distractors suggesting competing diagnoses or incorrect next steps in management.
            3. Every MCQ MUST have exactly 4 plausible options (A, B, C, D).
            4. Explanations MUST include:
               - (1) Why the correct answer is right.
               - (2) Why the main distractor is wrong.
               - (3) The key diagnostic or therapeutic clue in the clinical stem.

            Return ONLY a valid JSON array of question objects matching this exact structure:
            [
              {
                "type": "vignette",
                "source_section": "Section Name",
                "question": "Question text...",
                "option_a": "Option A text",
                "option_b": "Option B text",
                "option_c": "Option C text",
                "option_d": "Option D text",
                "correct_option": "A",
                "answer": "Option A text",
                "explanation": "Detailed rationale: (1) Correct because... (2) Distractor B wrong because... (3) Key stem clue is...",
                "stem_clue": "Key clue in stem"
              }
            ]
        """.trimIndent()
    }
}
