/*
 * Fills the app's database once with a fixed set of sample records: study materials,
 * multiple-choice questions tied to them, flashcards, tasks, shifts, patient handovers and
 * surgical logs. One suspend function sends every insert through the given AppDao, guarded by a
 * loaded flag that it reads from and writes to AppPreferencesManager. The flag is checked first
 * and set only after the last insert, so once a call returns normally, every later call returns at
 * once. Study materials are inserted before the questions because each question stores the id
 * returned by its material's insert. The other groups do not use each other's ids.
 */
package com.example.util

import com.example.data.AppDao
import com.example.data.AppPreferencesManager
import com.example.data.FlashcardEntity
import com.example.data.McqQuestionEntity
import com.example.data.PatientHandoverEntity
import com.example.data.ShiftEntity
import com.example.data.StudyMaterialEntity
import com.example.data.SurgicalLogEntity
import com.example.data.TaskEntity

/**
 * Declared as an object with no fields, so it holds no state between calls. Every record is built
 * fresh inside the function on each run that gets past the flag check.
 */
object SeedData {

    /**
     * Being suspend, this must be called from a coroutine or another suspend function. The caller
     * supplies both the DAO and the preferences manager, and nothing is cached here. If any insert
     * throws, the function stops before the flag is set. A later call then starts again from the
     * first material and inserts again the rows that the failed run had already written.
     */
    suspend fun populateSeedData(dao: AppDao, prefs: AppPreferencesManager) {
        // The loaded flag is the only guard against running the seed twice. Nothing checks whether
        // the tables already hold rows, so clearing the flag by itself leads to a second full set
        // of records.
        if (prefs.isSeedDataLoaded()) {
            return // Already loaded seeds
        }

        // 1. Add Study Materials
        val material1 = StudyMaterialEntity(
            title = "Trauma Resuscitation & Massive Transfusion (ATLS 11th Ed)",
            content = """
                Trauma Resuscitation Guidelines:
                1. Hemorrhagic Shock Staging: Class I (<15% blood loss, normal HR/BP), Class II (15-30% blood loss, tachycardia >100, narrow pulse pressure), Class III (30-40% blood loss, drop in SBP, severe tachycardia, confusion), Class IV (>40% blood loss, profound hypotension, cold pale skin, minimal urine output).
                2. Massive Transfusion Protocol (MTP): Triggered by ABC Score >= 2 (Penetrating mechanism, positive FAST, SBP < 90, HR > 120). Balanced resuscitation 1:1:1 ratio (Packed Red Blood Cells, Plasma, Platelets).
                3. Tranexamic Acid (TXA): CRASH-2 trial proves TXA 1g IV loading over 10 min, followed by 1g IV over 8h reduces mortality when given within 3 hours of injury.
                4. REBOA (Resuscitative Endovascular Balloon Occlusion of the Aorta): Zone I (descending thoracic aorta for intra-abdominal hemorrhage), Zone III (infrarenal aorta for pelvic fracture hemorrhage).
            """.trimIndent(),
            category = "Trauma & Acute Care"
        )
        // The value returned by insertStudyMaterial is kept as mat1Id and becomes the materialId
        // of the trauma question below. trimIndent removes the indent shared by the raw string's
        // lines and its blank first and last lines, but keeps the line breaks between the numbered
        // points.
        val mat1Id = dao.insertStudyMaterial(material1)

        // Built the same way as the first material: a title, trimIndent-ed multi-line content, and
        // a free-text category string.
        val material2 = StudyMaterialEntity(
            title = "Acute Abdomen & Biliary Emergencies",
            content = """
                Biliary Pathology & Management:
                1. Acute Cholecystitis: Tokyo Guidelines 2018 (TG18). Diagnostic triad: Local signs (Murphy's sign, RUQ pain), Systemic signs (Fever, elevated WBC/CRP), Imaging (Ultrasound: gallstones, gallbladder wall thickening >4mm, pericholecystic fluid, sonographic Murphy's). Early laparoscopic cholecystectomy within 72 hours of admission is standard of care.
                2. Acute Cholangitis: Charcot's Triad (Fever, Jaundice, RUQ pain) seen in 50-70%. Reynolds Pentad (Charcot's + Hypotension + Altered Mental Status) indicates suppurative cholangitis requiring emergent biliary decompression via ERCP.
                3. Post-Operative Bile Leak: Most common origin is Cystic Duct Stump or Duct of Luschka. Diagnosis confirmed by HIDA scan or ERCP. Initial management: ERCP with sphincterotomy and biliary stent placement.
            """.trimIndent(),
            category = "General Surgery"
        )
        // mat2Id links the cholangitis question to this material. The insert has to happen here,
        // before the question list is built, because the list reads this value.
        val mat2Id = dao.insertStudyMaterial(material2)

        // The third material's category differs from the first two, so the seed covers three
        // distinct category strings across its materials.
        val material3 = StudyMaterialEntity(
            title = "Surgical Oncology: Thyroid Nodules & Carcinoma",
            content = """
                Thyroid Nodules & Malignancy:
                1. Ultrasound High-Risk Features: Microcalcifications, solid hypoechoic pattern, irregular margins, taller-than-wide shape, extrathyroidal extension.
                2. Bethesda System for Reporting Thyroid Cytopathology: Bethesda I (Nondiagnostic), II (Benign), III (AUS/FLUS), IV (Follicular Neoplasm/SFN), V (Suspicious for Malignancy), VI (Malignant).
                3. Papillary Thyroid Cancer (PTC): Most common thyroid malignancy (80-85%). Histology shows Orphan Annie eyes nuclei, Psammoma bodies, nuclear grooves. Lymphatic spread to central (Level VI) and lateral neck. Total thyroidectomy vs lobectomy based on tumor size (>4cm, extrathyroidal extension, or distant metastases mandate total thyroidectomy).
            """.trimIndent(),
            category = "Endocrine Surgery"
        )
        // mat3Id links the recall-type thyroid question to this material. After this line, all
        // three ids that the question list needs are known.
        val mat3Id = dao.insertStudyMaterial(material3)

        // 2. Add MCQs
        val mcqs = listOf(
            McqQuestionEntity(
                materialId = mat1Id,
                materialName = "Trauma Resuscitation & MTP",
                questionType = "vignette",
                sourceSection = "MTP & TXA Guidelines",
                question = "A 28-year-old male arrives at the Emergency Department following a high-speed motorcycle crash. SBP is 78 mmHg, HR is 132 bpm, and a FAST exam reveals fluid in the Morrison pouch and splenorenal recess. What is the most appropriate resuscitation strategy?",
                optionA = "Initiate 3 liters of warm normal saline bolus immediately",
                optionB = "Activate Massive Transfusion Protocol (MTP) with 1:1:1 ratio of PRBC:FFP:Platelets and administer 1g IV TXA",
                optionC = "Administer 2 units of uncrossmatched PRBCs alone and re-evaluate hemodynamic response",
                optionD = "Infuse hypertonic saline 3% 250 mL and recheck serum sodium levels",
                correctOption = "B",
                answerText = "Activate Massive Transfusion Protocol (MTP) with 1:1:1 ratio of PRBC:FFP:Platelets and administer 1g IV TXA",
                explanation = "(1) Patient has Class III/IV shock with positive FAST (ABC Score = 3). Balanced 1:1:1 blood product resuscitation with TXA within 3h is proven to reduce trauma mortality and coagulopathy. (2) Crystalloid boluses >1L aggravate dilutional coagulopathy and hypothermia. (3) Key stem clue: Hypotension, tachycardia, and positive multi-quadrant FAST exam in severe blunt trauma.",
                stemClue = "SBP 78, HR 132, positive FAST, ABC score >= 2",
                difficulty = "ABSITE / Board Level"
            ),
            McqQuestionEntity(
                materialId = mat2Id,
                materialName = "Biliary Emergencies",
                questionType = "vignette",
                sourceSection = "Acute Cholangitis",
                question = "A 68-year-old female presents with fever (39.1°C), severe RUQ abdominal pain, jaundice, confusion, and BP 82/50 mmHg. Laboratory studies reveal WBC 18,500/µL, Total Bilirubin 6.8 mg/dL, and Alkaline Phosphatase 420 U/L. What is the definitive next step in management?",
                optionA = "Emergent bedside laparoscopic cholecystectomy within 2 hours",
                optionB = "Broad-spectrum IV antibiotics and emergent ERCP with biliary sphincterotomy and stenting",
                optionC = "Percutaneous transhepatic gallbladder drainage (PTGBD) under local anesthesia",
                optionD = "Conservative observation with IV fluid hydration and blood cultures",
                correctOption = "B",
                answerText = "Broad-spectrum IV antibiotics and emergent ERCP with biliary sphincterotomy and stenting",
                explanation = "(1) Patient exhibits Reynolds Pentad (fever, jaundice, RUQ pain, hypotension, altered mental status), diagnosing suppurative acute cholangitis. Emergent ERCP decompression is lifesaving. (2) Laparoscopic cholecystectomy during active septic shock from cholangitis is contraindicated before decompression. (3) Key stem clue: Hypotension + altered mental status + Charcot's triad.",
                stemClue = "Reynolds Pentad (fever, jaundice, RUQ pain, BP 82/50, confusion)",
                difficulty = "Board Level"
            ),
            McqQuestionEntity(
                materialId = mat3Id,
                materialName = "Thyroid Carcinoma",
                questionType = "recall",
                sourceSection = "Bethesda Cytopathology",
                question = "Fine-needle aspiration (FNA) of a 2.5 cm solitary thyroid nodule in a 42-year-old female reports 'Follicular Neoplasm' (Bethesda Category IV). Which statement correctly describes the recommended definitive approach?",
                optionA = "Thyroid FNA reliably distinguishes follicular adenoma from follicular carcinoma",
                optionB = "Diagnostic lobectomy (or molecular testing) is required because capsular or vascular invasion cannot be determined on FNA cytology",
                optionC = "Immediate total thyroidectomy with bilateral central neck dissection is mandated",
                optionD = "Radioactive Iodine (I-131) ablation without surgery is therapeutic",
                correctOption = "B",
                answerText = "Diagnostic lobectomy (or molecular testing) is required because capsular or vascular invasion cannot be determined on FNA cytology",
                explanation = "(1) Follicular carcinoma is diagnosed by capsular or vascular invasion, which cannot be seen on FNA cytology (cells look identical to follicular adenoma). Diagnostic lobectomy confirms pathology. (2) FNA alone cannot distinguish adenoma from carcinoma. (3) Key stem clue: Bethesda IV Follicular Neoplasm cytology.",
                stemClue = "Bethesda IV Follicular Neoplasm cytology requires capsular/vascular evaluation",
                difficulty = "ABSITE Level"
            )
        )
        // All three questions go in through one list call rather than one insert each. In every
        // question, correctOption is "B" and answerText repeats optionB word for word. Changing an
        // option's text therefore means changing answerText to match, or the two will disagree.
        // materialName is typed by hand and is shorter than the material's title, so renaming a
        // material does not update it.
        dao.insertMcqQuestions(mcqs)

        // 3. Add Flashcards
        val flashcards = listOf(
            FlashcardEntity(
                topic = "Trauma - Tension Pneumothorax",
                front = "A 22-year-old male with penetrating chest trauma presents with dyspnea, tracheal deviation to the right, absent left breath sounds, and BP 70/40. What is the immediate life-saving maneuver?",
                back = "Immediate Needle Decompression / Finger Thoracostomy in left 5th intercostal space anterior axillary line, followed immediately by chest tube placement.",
                explanation = "Tension pneumothorax is a clinical diagnosis. Do NOT delay for X-ray confirmation when tension signs (hypotension, tracheal shift, neck vein distension) are present."
            ),
            FlashcardEntity(
                topic = "General Surgery - Appendicitis",
                front = "What is the Alvarado Score cut-off that strongly justifies surgical intervention for suspected acute appendicitis in adult males?",
                back = "Score >= 7 (MANTRELS: Migration of pain, Anorexia, Nausea, Tenderness in RLQ, Rebound tenderness, Elevated temp, Leukocytosis, Shift to left).",
                explanation = "In adult males, Alvarado score 7-10 has high specificity for acute appendicitis; in females, CT pelvis with IV contrast is frequently added due to gynecologic mimickers."
            ),
            FlashcardEntity(
                topic = "Vascular - Acute Limb Ischemia",
                front = "What are the classic '6 Ps' of Acute Arterial Limb Ischemia, and what is the maximum irreversible warm ischemia time for skeletal muscle?",
                back = "6 Ps: Pain, Pallor, Pulselessness, Paresthesia, Paralysis, Poikilothermia. Warm ischemia time limit: 4 to 6 hours.",
                explanation = "Paresthesia and muscle weakness indicate irreversible ischemic injury if revascularization is delayed beyond 6 hours. Emergency heparinization and embolectomy/bypass are required."
            )
        )
        // Flashcards carry only a topic string and no material id, so they do not depend on any
        // earlier insert and could be inserted in any position in this sequence. Like the
        // questions, they are passed as a single list.
        dao.insertFlashcards(flashcards)

        // 4. Add Surgical Tasks
        val tasks = listOf(
            TaskEntity(
                title = "Set IV line for patient in bay 3",
                details = "18G peripheral IV in left forearm, draw STAT bloods for CBC, Lytes, LFTs & Type/Cross",
                locationTag = "Bay 3",
                urgency = "STAT",
                isCompleted = false
            ),
            TaskEntity(
                title = "See neurosurgery consults in the Emergency Department",
                details = "34F with head trauma, GCS 14, non-contrast CT head shows 4mm traumatic epidural hematoma",
                locationTag = "ED",
                urgency = "HIGH",
                isCompleted = false
            ),
            TaskEntity(
                title = "Check lab results for floor patients",
                details = "Verify post-op day 1 hemoglobin and lactate for Ward 4 post-op hemicolectomy patients",
                locationTag = "Ward 4",
                urgency = "ROUTINE",
                isCompleted = false
            ),
            TaskEntity(
                title = "OR Prep: Laparoscopic Cholecystectomy",
                details = "Confirm consent, NPO status, antibiotic prophylaxis (Ancef 2g) for 10:00 AM elective OR 2",
                locationTag = "OR 2",
                urgency = "HIGH",
                isCompleted = false
            )
        )
        // Tasks are inserted one call at a time, in list order. The seed uses exactly three
        // urgency spellings, STAT, HIGH and ROUTINE, and stores them as plain strings. Every task
        // starts with isCompleted set to false, so all four appear as open work right after
        // seeding.
        tasks.forEach { dao.insertTask(it) }

        // 5. Add Surgical Schedule Shifts
        val now = System.currentTimeMillis()
        // now is read once and both shifts are offset from it, so their relative spacing stays
        // exact no matter how long the earlier inserts took. Times are epoch milliseconds from
        // System.currentTimeMillis. 7,200,000 ms is 2 h and 79,200,000 ms is 22 h, so this shift
        // is 24 h long and is already in progress at the moment of seeding.
        val shift1 = ShiftEntity(
            shiftType = "24h Trauma & Acute Surgery Call",
            department = "Trauma & Acute Care",
            startTime = now - 7200000L, // Started 2 hours ago
            endTime = now + 79200000L, // Ends in 22 hours
            notes = "Covering ER Level 1 trauma resuscitation, emergency laparotomies, and floor consults"
        )
        // Shifts are inserted singly, each right after it is built.
        dao.insertShift(shift1)

        // 100,800,000 ms is 28 h and 144,000,000 ms is 40 h, so this shift lasts 12 h. It starts 6
        // h after the first shift ends (28 − 22), so the two seeded shifts never overlap.
        val shift2 = ShiftEntity(
            shiftType = "ICU Surgical Attending Shift",
            department = "Surgical ICU",
            startTime = now + 100800000L, // Starts in 28 hours
            endTime = now + 144000000L, // Ends in 40 hours
            notes = "Morning ICU rounds with critical care fellow, ventilator weaning protocols"
        )
        // This is the last shift insert. Both shift rows are written relative to the same captured
        // now, so re-seeding at another time moves both shifts together.
        dao.insertShift(shift2)

        // 6. Add Patient Handovers
        val handovers = listOf(
            PatientHandoverEntity(
                patientIdentifier = "ICU-02 (R.M.)",
                ageGender = "58M",
                roomBed = "ICU Bed 2",
                codeStatus = "FULL CODE",
                primaryDiagnosis = "Perforated Appendicitis w/ Septic Shock",
                surgicalProcedure = "s/p Emergent Laparoscopic Appendectomy & Abdominal Washout",
                situation = "POD#1 post-op laparoscopic appendectomy & pelvic abscess drainage.",
                background = "Admitted 24h ago with 3-day history of RLQ pain, diffuse peritonitis. intra-op purulent fluid 300mL.",
                assessment = "Currently intubated, weaning Norepinephrine (0.04 mcg/kg/min). Afebrile, WBC improving 16k -> 12k. Urine output 45 mL/hr.",
                recommendation = "Continue IV Zosyn 3.375g q6h. Extubation trial planned for 09:00 AM if ABG satisfactory. Recheck lactate at 06:00.",
                activeMedsLabs = "Zosyn IV, Norepinephrine, Hb 10.8, K+ 4.1, Lactate 1.8",
                contingencyPlan = "If MAP < 65 despite low-dose vasopressors, notify ICU fellow & order STAT Bedside FAST / ECHO.",
                isVulnerable = true
            ),
            PatientHandoverEntity(
                patientIdentifier = "Ward 408A (A.S.)",
                ageGender = "71F",
                roomBed = "Ward 408",
                codeStatus = "FULL CODE",
                primaryDiagnosis = "Symptomatic Cholelithiasis / Acute Biliary Pancreatitis",
                surgicalProcedure = "Scheduled for Laparoscopic Cholecystectomy today 11:30 AM",
                situation = "Pre-op day for elective lap cholecystectomy following resolved biliary pancreatitis.",
                background = "Lipase normalized (1200 -> 45 U/L). LFTs improving. NPO since midnight.",
                assessment = "Vitals stable, pain well-controlled on PO acetaminophen. Abdomen soft, non-tender.",
                recommendation = "Ensure pre-op IV Ancef 2g ordered. Draw morning CBC & LFTs. Hold home ACE-inhibitor.",
                activeMedsLabs = "Lipase 45, Total Bili 0.9, WBC 7.2",
                contingencyPlan = "If post-op fever > 38.5C or RUQ severe pain, check CBC & STAT RUQ Ultrasound for bile leak.",
                isVulnerable = false
            )
        )
        // Handovers are inserted one call each, in list order. Only the first one has isVulnerable
        // set to true, so the seed holds exactly one vulnerable handover and one that is not. Each
        // handover stores its patient reference as a free-text patientIdentifier rather than a
        // link to any other table.
        handovers.forEach { dao.insertPatientHandover(it) }

        // 7. Add Surgical Logs
        val logs = listOf(
            SurgicalLogEntity(
                procedureName = "Laparoscopic Appendectomy",
                category = "General Surgery",
                role = "Primary Surgeon",
                patientInitials = "R.M.",
                complications = "None",
                operativeNotes = "Retrocecal gangrenous appendix identified. Mesoappendix divided with LigaSure. Appendix base secured with Endoloop x2.",
                cptCode = "44970",
                attendingSurgeon = "Dr. K. Lindqvist, MD"
            ),
            SurgicalLogEntity(
                procedureName = "Left Inguinal Hernia Repair (Mesh)",
                category = "General Surgery",
                role = "Primary Surgeon",
                patientInitials = "T.K.",
                complications = "None",
                operativeNotes = "Direct inguinal hernia defect identified. Prolene mesh fitted and anchored to Cooper's ligament and conjoint tendon.",
                cptCode = "49505",
                attendingSurgeon = "Dr. P. Okafor, MD"
            ),
            SurgicalLogEntity(
                procedureName = "Exploratory Laparotomy & Small Bowel Resection",
                category = "Trauma & Acute Care",
                role = "First Assist",
                patientInitials = "M.B.",
                complications = "Intra-op hemorrhage controlled with packing",
                operativeNotes = "Ischemic ileal segment 20cm from IC valve resected. Stapled side-to-side functional end-to-end anastomosis created.",
                cptCode = "44120",
                attendingSurgeon = "Dr. T. Marlow, MD"
            )
        )
        // Each log refers to a patient only by initials in text. The "R.M." log matches the first
        // handover's patientIdentifier by string alone, not by any stored id, so editing one side will not
        // update the other.
        logs.forEach { dao.insertSurgicalLog(it) }

        // The flag is set only after every insert above has returned. Its true value therefore
        // means that all seven groups were written, and the check at the top skips the whole body
        // on every later call.
        prefs.setSeedDataLoaded(true)
    }
}
