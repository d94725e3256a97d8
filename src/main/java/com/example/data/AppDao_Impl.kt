/*
 * Implements the AppDao interface with Room, reading and writing seven SQLite tables: tasks,
 * shifts, study materials, multiple-choice questions, flashcards, patient handovers and surgical
 * logs. Entity inserts, entity deletes and entity updates go through adapter objects held in
 * fields; each pairs one fixed SQL statement with a bind method that fills its placeholders in
 * column order. The suspend methods run those adapters, or hand-written DELETE and UPDATE
 * statements, inside performSuspending on the shared __db. Each read prepares a SELECT, looks up
 * column indices by name, steps through the rows building one entity each, and closes the
 * statement in a finally block. All reads except getMcqsForMaterial return a Flow from createFlow,
 * which re-runs the query whenever its named table changes.
 */
package com.example.data

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Holds the database handle and builds one adapter per table and operation when the object is
 * constructed, so later calls reuse those adapters. After construction nothing here is reassigned,
 * so __db and the adapter fields are the only state the methods share.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class AppDao_Impl(
  private val __db: RoomDatabase,
) : AppDao {
  /**
   * Like the other insert adapters, the id goes in through nullif, so an id of 0 lets the table
   * assign a new one.
   */
  private val __insertAdapterOfTaskEntity: EntityInsertAdapter<TaskEntity> = run {
    return@run object : EntityInsertAdapter<TaskEntity>() {
      /**
       * OR REPLACE means a row that clashes with an existing key is removed and the new row is
       * written in its place. Passing a task whose id already exists therefore overwrites that
       * task instead of raising a constraint error.
       */
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `tasks` (`id`,`title`,`details`,`locationTag`,`urgency`,`isCompleted`,`createdTimestamp`,`dueTimestamp`,`reminderSet`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)"

      /**
       * Placeholders are filled in the same order as the column list in createQuery, nine in all.
       * Moving a column in the SQL without moving its bind call would put values into the wrong
       * columns with no error, because several neighbours are text or long alike.
       */
      protected override fun bind(statement: SQLiteStatement, entity: TaskEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.title)
        statement.bindText(3, entity.details)
        statement.bindText(4, entity.locationTag)
        statement.bindText(5, entity.urgency)
        // Booleans are stored as integers: true is written as 1 and false as 0. The readers below
        // treat any nonzero value as true.
        val _tmp: Int = if (entity.isCompleted) 1 else 0
        statement.bindLong(6, _tmp.toLong())
        statement.bindLong(7, entity.createdTimestamp)
        // A null due time must go in as SQL NULL and not as a number. getAllTasks checks isNull
        // before reading this column, so null survives the round trip instead of turning into 0.
        val _tmpDueTimestamp: Long? = entity.dueTimestamp
        if (_tmpDueTimestamp == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, _tmpDueTimestamp)
        }
        val _tmp_1: Int = if (entity.reminderSet) 1 else 0
        statement.bindLong(9, _tmp_1.toLong())
      }
    }
  }

  /**
   * Same shape as the task adapter: the id passes through nullif so a 0 id lets the table assign a
   * new one.
   */
  private val __insertAdapterOfShiftEntity: EntityInsertAdapter<ShiftEntity> = run {
    return@run object : EntityInsertAdapter<ShiftEntity>() {
      /**
       * OR REPLACE works as in the task insert: an existing id is overwritten, not rejected.
       */
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `shifts` (`id`,`shiftType`,`department`,`startTime`,`endTime`,`notes`,`reminderEnabled`) VALUES (nullif(?, 0),?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ShiftEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.shiftType)
        statement.bindText(3, entity.department)
        // startTime and endTime are stored as plain longs, and getAllShifts sorts on startTime.
        // Nothing here checks that endTime comes after startTime.
        statement.bindLong(4, entity.startTime)
        statement.bindLong(5, entity.endTime)
        statement.bindText(6, entity.notes)
        // reminderEnabled becomes 1 or 0, and getAllShifts reads it back as nonzero means true.
        val _tmp: Int = if (entity.reminderEnabled) 1 else 0
        statement.bindLong(7, _tmp.toLong())
      }
    }
  }

  private val __insertAdapterOfStudyMaterialEntity: EntityInsertAdapter<StudyMaterialEntity> = run {
    return@run object : EntityInsertAdapter<StudyMaterialEntity>() {
      /**
       * The study material insert has eight columns. Bind positions one to eight must match this
       * list one for one.
       */
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `study_materials` (`id`,`title`,`content`,`category`,`dateAdded`,`questionCount`,`processedChars`,`isCoverageComplete`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: StudyMaterialEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.title)
        statement.bindText(3, entity.content)
        statement.bindText(4, entity.category)
        statement.bindLong(5, entity.dateAdded)
        // questionCount and processedChars are Int fields widened to long for binding, so any Int
        // value fits. The reader narrows them back with toInt.
        statement.bindLong(6, entity.questionCount.toLong())
        statement.bindLong(7, entity.processedChars.toLong())
        val _tmp: Int = if (entity.isCoverageComplete) 1 else 0
        statement.bindLong(8, _tmp.toLong())
      }
    }
  }

  private val __insertAdapterOfMcqQuestionEntity: EntityInsertAdapter<McqQuestionEntity> = run {
    return@run object : EntityInsertAdapter<McqQuestionEntity>() {
      /**
       * The question insert has fifteen columns. id goes through nullif, materialId is bound as a
       * long, and every other field goes in as text in the listed order.
       */
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `mcq_questions` (`id`,`materialId`,`materialName`,`questionType`,`sourceSection`,`question`,`optionA`,`optionB`,`optionC`,`optionD`,`correctOption`,`answerText`,`explanation`,`stemClue`,`difficulty`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: McqQuestionEntity) {
        statement.bindLong(1, entity.id)
        // materialId is the value that getMcqsForMaterial later filters on. It must equal the id
        // of the study material the question belongs to for that lookup to find it.
        statement.bindLong(2, entity.materialId)
        statement.bindText(3, entity.materialName)
        statement.bindText(4, entity.questionType)
        statement.bindText(5, entity.sourceSection)
        statement.bindText(6, entity.question)
        statement.bindText(7, entity.optionA)
        statement.bindText(8, entity.optionB)
        statement.bindText(9, entity.optionC)
        statement.bindText(10, entity.optionD)
        statement.bindText(11, entity.correctOption)
        statement.bindText(12, entity.answerText)
        statement.bindText(13, entity.explanation)
        statement.bindText(14, entity.stemClue)
        statement.bindText(15, entity.difficulty)
      }
    }
  }

  private val __insertAdapterOfFlashcardEntity: EntityInsertAdapter<FlashcardEntity> = run {
    return@run object : EntityInsertAdapter<FlashcardEntity>() {
      /**
       * The flashcard insert has twelve columns. Of these, only questionId is nullable and only
       * easeFactor is a floating-point value.
       */
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `flashcards` (`id`,`questionId`,`topic`,`front`,`back`,`explanation`,`repetitionCount`,`intervalDays`,`easeFactor`,`lastReviewedTimestamp`,`nextReviewTimestamp`,`masteryLevel`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: FlashcardEntity) {
        statement.bindLong(1, entity.id)
        // A flashcard with no question id is stored with SQL NULL, and the flashcard readers turn
        // NULL back into null by checking isNull first.
        val _tmpQuestionId: Long? = entity.questionId
        if (_tmpQuestionId == null) {
          statement.bindNull(2)
        } else {
          statement.bindLong(2, _tmpQuestionId)
        }
        statement.bindText(3, entity.topic)
        statement.bindText(4, entity.front)
        statement.bindText(5, entity.back)
        statement.bindText(6, entity.explanation)
        statement.bindLong(7, entity.repetitionCount.toLong())
        statement.bindLong(8, entity.intervalDays.toLong())
        // The Float ease factor is widened to Double for binding. Widening is exact, so 2.3f is
        // stored as 2.299999952316284 and toFloat on the read side gives back exactly 2.3f.
        statement.bindDouble(9, entity.easeFactor.toDouble())
        statement.bindLong(10, entity.lastReviewedTimestamp)
        statement.bindLong(11, entity.nextReviewTimestamp)
        statement.bindText(12, entity.masteryLevel)
      }
    }
  }

  private val __insertAdapterOfPatientHandoverEntity: EntityInsertAdapter<PatientHandoverEntity> =
      run {
    return@run object : EntityInsertAdapter<PatientHandoverEntity>() {
      /**
       * The handover insert has fifteen columns, all text except id, isVulnerable and
       * lastUpdatedTimestamp.
       */
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `patient_handovers` (`id`,`patientIdentifier`,`ageGender`,`roomBed`,`codeStatus`,`primaryDiagnosis`,`surgicalProcedure`,`situation`,`background`,`assessment`,`recommendation`,`activeMedsLabs`,`contingencyPlan`,`isVulnerable`,`lastUpdatedTimestamp`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: PatientHandoverEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.patientIdentifier)
        statement.bindText(3, entity.ageGender)
        statement.bindText(4, entity.roomBed)
        statement.bindText(5, entity.codeStatus)
        statement.bindText(6, entity.primaryDiagnosis)
        statement.bindText(7, entity.surgicalProcedure)
        statement.bindText(8, entity.situation)
        statement.bindText(9, entity.background)
        statement.bindText(10, entity.assessment)
        statement.bindText(11, entity.recommendation)
        statement.bindText(12, entity.activeMedsLabs)
        statement.bindText(13, entity.contingencyPlan)
        // isVulnerable is written as 1 or 0. getAllPatientHandovers sorts on this value
        // descending, so handovers marked true come first.
        val _tmp: Int = if (entity.isVulnerable) 1 else 0
        statement.bindLong(14, _tmp.toLong())
        statement.bindLong(15, entity.lastUpdatedTimestamp)
      }
    }
  }

  private val __insertAdapterOfSurgicalLogEntity: EntityInsertAdapter<SurgicalLogEntity> = run {
    return@run object : EntityInsertAdapter<SurgicalLogEntity>() {
      /**
       * The surgical log insert has ten columns, all bound as text except id and dateTimestamp.
       */
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `surgical_logs` (`id`,`procedureName`,`category`,`role`,`dateTimestamp`,`attendingSurgeon`,`patientInitials`,`cptCode`,`complications`,`operativeNotes`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: SurgicalLogEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.procedureName)
        statement.bindText(3, entity.category)
        statement.bindText(4, entity.role)
        statement.bindLong(5, entity.dateTimestamp)
        statement.bindText(6, entity.attendingSurgeon)
        statement.bindText(7, entity.patientInitials)
        statement.bindText(8, entity.cptCode)
        statement.bindText(9, entity.complications)
        statement.bindText(10, entity.operativeNotes)
      }
    }
  }

  private val __deleteAdapterOfShiftEntity: EntityDeleteOrUpdateAdapter<ShiftEntity> = run {
    return@run object : EntityDeleteOrUpdateAdapter<ShiftEntity>() {
      /**
       * Deletes by primary key alone: bind puts only entity.id into the statement and ignores
       * every other field, so a stale copy with the right id still removes the row. An id that
       * matches no row deletes nothing and raises no error.
       */
      protected override fun createQuery(): String = "DELETE FROM `shifts` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: ShiftEntity) {
        statement.bindLong(1, entity.id)
      }
    }
  }

  private val __deleteAdapterOfStudyMaterialEntity: EntityDeleteOrUpdateAdapter<StudyMaterialEntity>
      = run {
    return@run object : EntityDeleteOrUpdateAdapter<StudyMaterialEntity>() {
      /**
       * Works like the shift delete adapter: only the id decides which study material row goes.
       */
      protected override fun createQuery(): String =
          "DELETE FROM `study_materials` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: StudyMaterialEntity) {
        statement.bindLong(1, entity.id)
      }
    }
  }

  private val __updateAdapterOfTaskEntity: EntityDeleteOrUpdateAdapter<TaskEntity> = run {
    return@run object : EntityDeleteOrUpdateAdapter<TaskEntity>() {
      /**
       * UPDATE OR ABORT makes a constraint violation fail the statement, undo its changes and
       * raise an error to the caller. Every column is rewritten from the entity, so fields the
       * caller left at stale values overwrite what is stored.
       */
      protected override fun createQuery(): String = "UPDATE OR ABORT `tasks` SET `id` = ?,`title` = ?,`details` = ?,`locationTag` = ?,`urgency` = ?,`isCompleted` = ?,`createdTimestamp` = ?,`dueTimestamp` = ?,`reminderSet` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: TaskEntity) {
        // The id is bound twice: first as the new value of the id column and last in the WHERE
        // clause. Both come from entity.id, so the key never changes through this adapter.
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.title)
        statement.bindText(3, entity.details)
        statement.bindText(4, entity.locationTag)
        statement.bindText(5, entity.urgency)
        val _tmp: Int = if (entity.isCompleted) 1 else 0
        statement.bindLong(6, _tmp.toLong())
        statement.bindLong(7, entity.createdTimestamp)
        val _tmpDueTimestamp: Long? = entity.dueTimestamp
        if (_tmpDueTimestamp == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, _tmpDueTimestamp)
        }
        val _tmp_1: Int = if (entity.reminderSet) 1 else 0
        statement.bindLong(9, _tmp_1.toLong())
        // Placeholder ten is the WHERE id. With id 0 or an id that no row has, nothing matches and
        // the update changes nothing, without an error.
        statement.bindLong(10, entity.id)
      }
    }
  }

  private val __updateAdapterOfStudyMaterialEntity: EntityDeleteOrUpdateAdapter<StudyMaterialEntity>
      = run {
    return@run object : EntityDeleteOrUpdateAdapter<StudyMaterialEntity>() {
      /**
       * Same shape as the task update: all eight columns are rewritten, and entity.id is bound
       * both as the first SET value and in the WHERE clause.
       */
      protected override fun createQuery(): String = "UPDATE OR ABORT `study_materials` SET `id` = ?,`title` = ?,`content` = ?,`category` = ?,`dateAdded` = ?,`questionCount` = ?,`processedChars` = ?,`isCoverageComplete` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: StudyMaterialEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.title)
        statement.bindText(3, entity.content)
        statement.bindText(4, entity.category)
        statement.bindLong(5, entity.dateAdded)
        statement.bindLong(6, entity.questionCount.toLong())
        statement.bindLong(7, entity.processedChars.toLong())
        val _tmp: Int = if (entity.isCoverageComplete) 1 else 0
        statement.bindLong(8, _tmp.toLong())
        // Position nine selects the row. An unknown id updates nothing.
        statement.bindLong(9, entity.id)
      }
    }
  }

  private val __updateAdapterOfFlashcardEntity: EntityDeleteOrUpdateAdapter<FlashcardEntity> = run {
    return@run object : EntityDeleteOrUpdateAdapter<FlashcardEntity>() {
      /**
       * Rewrites all twelve flashcard columns. A caller that changes only the review fields still
       * has to pass the current text fields, or they are overwritten.
       */
      protected override fun createQuery(): String = "UPDATE OR ABORT `flashcards` SET `id` = ?,`questionId` = ?,`topic` = ?,`front` = ?,`back` = ?,`explanation` = ?,`repetitionCount` = ?,`intervalDays` = ?,`easeFactor` = ?,`lastReviewedTimestamp` = ?,`nextReviewTimestamp` = ?,`masteryLevel` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: FlashcardEntity) {
        statement.bindLong(1, entity.id)
        // A null questionId is written as SQL NULL here, the same way the insert adapter handles
        // it.
        val _tmpQuestionId: Long? = entity.questionId
        if (_tmpQuestionId == null) {
          statement.bindNull(2)
        } else {
          statement.bindLong(2, _tmpQuestionId)
        }
        statement.bindText(3, entity.topic)
        statement.bindText(4, entity.front)
        statement.bindText(5, entity.back)
        statement.bindText(6, entity.explanation)
        statement.bindLong(7, entity.repetitionCount.toLong())
        statement.bindLong(8, entity.intervalDays.toLong())
        statement.bindDouble(9, entity.easeFactor.toDouble())
        statement.bindLong(10, entity.lastReviewedTimestamp)
        statement.bindLong(11, entity.nextReviewTimestamp)
        statement.bindText(12, entity.masteryLevel)
        // Position thirteen is the WHERE id, taken from the same entity.id as position one.
        statement.bindLong(13, entity.id)
      }
    }
  }

  private val __updateAdapterOfPatientHandoverEntity:
      EntityDeleteOrUpdateAdapter<PatientHandoverEntity> = run {
    return@run object : EntityDeleteOrUpdateAdapter<PatientHandoverEntity>() {
      /**
       * Rewrites all fifteen handover columns. lastUpdatedTimestamp is stored as given, and
       * nothing here sets it to the current time.
       */
      protected override fun createQuery(): String = "UPDATE OR ABORT `patient_handovers` SET `id` = ?,`patientIdentifier` = ?,`ageGender` = ?,`roomBed` = ?,`codeStatus` = ?,`primaryDiagnosis` = ?,`surgicalProcedure` = ?,`situation` = ?,`background` = ?,`assessment` = ?,`recommendation` = ?,`activeMedsLabs` = ?,`contingencyPlan` = ?,`isVulnerable` = ?,`lastUpdatedTimestamp` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: PatientHandoverEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.patientIdentifier)
        statement.bindText(3, entity.ageGender)
        statement.bindText(4, entity.roomBed)
        statement.bindText(5, entity.codeStatus)
        statement.bindText(6, entity.primaryDiagnosis)
        statement.bindText(7, entity.surgicalProcedure)
        statement.bindText(8, entity.situation)
        statement.bindText(9, entity.background)
        statement.bindText(10, entity.assessment)
        statement.bindText(11, entity.recommendation)
        statement.bindText(12, entity.activeMedsLabs)
        statement.bindText(13, entity.contingencyPlan)
        val _tmp: Int = if (entity.isVulnerable) 1 else 0
        statement.bindLong(14, _tmp.toLong())
        statement.bindLong(15, entity.lastUpdatedTimestamp)
        // Position sixteen is the WHERE id. An id that no row has means no update.
        statement.bindLong(16, entity.id)
      }
    }
  }

  private val __updateAdapterOfSurgicalLogEntity: EntityDeleteOrUpdateAdapter<SurgicalLogEntity> =
      run {
    return@run object : EntityDeleteOrUpdateAdapter<SurgicalLogEntity>() {
      /**
       * Rewrites all ten surgical log columns for the row whose id equals entity.id.
       */
      protected override fun createQuery(): String = "UPDATE OR ABORT `surgical_logs` SET `id` = ?,`procedureName` = ?,`category` = ?,`role` = ?,`dateTimestamp` = ?,`attendingSurgeon` = ?,`patientInitials` = ?,`cptCode` = ?,`complications` = ?,`operativeNotes` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: SurgicalLogEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.procedureName)
        statement.bindText(3, entity.category)
        statement.bindText(4, entity.role)
        statement.bindLong(5, entity.dateTimestamp)
        statement.bindText(6, entity.attendingSurgeon)
        statement.bindText(7, entity.patientInitials)
        statement.bindText(8, entity.cptCode)
        statement.bindText(9, entity.complications)
        statement.bindText(10, entity.operativeNotes)
        // Position eleven is the WHERE id, matching position one.
        statement.bindLong(11, entity.id)
      }
    }
  }

  /**
   * The flags are false (not read-only) and true (run in a transaction). The result is the row id
   * of the inserted row: a new id when task.id was 0, or the given id when it replaced that row.
   */
  public override suspend fun insertTask(task: TaskEntity): Long = performSuspending(__db, false,
      true) { _connection ->
    val _result: Long = __insertAdapterOfTaskEntity.insertAndReturnId(_connection, task)
    _result
  }

  /**
   * Uses the same flags as insertTask: a write inside its own transaction. It returns the row id,
   * so a caller that passed id 0 learns the stored id.
   */
  public override suspend fun insertShift(shift: ShiftEntity): Long = performSuspending(__db, false,
      true) { _connection ->
    val _result: Long = __insertAdapterOfShiftEntity.insertAndReturnId(_connection, shift)
    _result
  }

  /**
   * Returns the stored row id. The caller needs this value as materialId when inserting questions
   * for this material.
   */
  public override suspend fun insertStudyMaterial(material: StudyMaterialEntity): Long =
      performSuspending(__db, false, true) { _connection ->
    val _result: Long =
        __insertAdapterOfStudyMaterialEntity.insertAndReturnId(_connection, material)
    _result
  }

  /**
   * The whole list is written inside one transaction, so an exception on any element rolls back
   * the rows this call had already written. An empty list writes nothing. Unlike the single
   * inserts, no ids come back.
   */
  public override suspend fun insertMcqQuestions(questions: List<McqQuestionEntity>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfMcqQuestionEntity.insert(_connection, questions)
  }

  /**
   * Same pattern as the other single inserts: one write transaction that returns the row id.
   */
  public override suspend fun insertFlashcard(flashcard: FlashcardEntity): Long =
      performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfFlashcardEntity.insertAndReturnId(_connection, flashcard)
    _result
  }

  /**
   * The batch goes in under one transaction, as in insertMcqQuestions; a failure partway leaves
   * none of this call's cards written.
   */
  public override suspend fun insertFlashcards(flashcards: List<FlashcardEntity>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfFlashcardEntity.insert(_connection, flashcards)
  }

  /**
   * Returns the row id of the written handover, whether a new id was assigned or an existing row
   * was replaced.
   */
  public override suspend fun insertPatientHandover(handover: PatientHandoverEntity): Long =
      performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfPatientHandoverEntity.insertAndReturnId(_connection,
        handover)
    _result
  }

  /**
   * Returns the row id of the written log row.
   */
  public override suspend fun insertSurgicalLog(log: SurgicalLogEntity): Long =
      performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfSurgicalLogEntity.insertAndReturnId(_connection, log)
    _result
  }

  /**
   * The handle result is not returned, so the caller cannot tell whether any row matched the
   * shift's id.
   */
  public override suspend fun deleteShift(shift: ShiftEntity): Unit = performSuspending(__db, false,
      true) { _connection ->
    __deleteAdapterOfShiftEntity.handle(_connection, shift)
  }

  /**
   * Deletes the study material row by id only. Questions that carry its id in materialId are not
   * removed by this statement.
   */
  public override suspend fun deleteStudyMaterial(material: StudyMaterialEntity): Unit =
      performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfStudyMaterialEntity.handle(_connection, material)
  }

  /**
   * An update whose id matches no row does nothing and reports nothing. Use insertTask, not this,
   * to create a row.
   */
  public override suspend fun updateTask(task: TaskEntity): Unit = performSuspending(__db, false,
      true) { _connection ->
    __updateAdapterOfTaskEntity.handle(_connection, task)
  }

  public override suspend fun updateStudyMaterial(material: StudyMaterialEntity): Unit =
      performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfStudyMaterialEntity.handle(_connection, material)
  }

  /**
   * Rewrites every column of the card, so review updates must carry the card's current text fields
   * along with the new schedule.
   */
  public override suspend fun updateFlashcard(flashcard: FlashcardEntity): Unit =
      performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfFlashcardEntity.handle(_connection, flashcard)
  }

  public override suspend fun updatePatientHandover(handover: PatientHandoverEntity): Unit =
      performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfPatientHandoverEntity.handle(_connection, handover)
  }

  public override suspend fun updateSurgicalLog(log: SurgicalLogEntity): Unit =
      performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfSurgicalLogEntity.handle(_connection, log)
  }

  /**
   * Sorting puts open tasks first (isCompleted 0 before 1), then urgency STAT, then HIGH, then any
   * other value, then newest createdTimestamp. Example: A open HIGH at 100, B open STAT at 50, C
   * completed STAT at 200, D open LOW at 300 come out B, A, D, C. The CASE compares exact text, so
   * 'stat' in lower case sorts with the others.
   */
  public override fun getAllTasks(): Flow<List<TaskEntity>> {
    val _sql: String =
        "SELECT * FROM tasks ORDER BY isCompleted ASC, CASE urgency WHEN 'STAT' THEN 1 WHEN 'HIGH' THEN 2 ELSE 3 END, createdTimestamp DESC"
    // createFlow watches the tasks table: a collector gets a list from the first run and a fresh
    // list after each change to tasks. The false flag runs the read without a wrapping
    // transaction.
    return createFlow(__db, false, arrayOf("tasks")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The finally block closes the prepared statement even when a column lookup or a step
      // throws, so each run releases it.
      try {
        // With SELECT *, column positions follow the table definition, so each index is found by
        // name once before the loop. getColumnIndexOrThrow throws if a column is missing from the
        // result.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfDetails: Int = getColumnIndexOrThrow(_stmt, "details")
        val _columnIndexOfLocationTag: Int = getColumnIndexOrThrow(_stmt, "locationTag")
        val _columnIndexOfUrgency: Int = getColumnIndexOrThrow(_stmt, "urgency")
        val _columnIndexOfIsCompleted: Int = getColumnIndexOrThrow(_stmt, "isCompleted")
        val _columnIndexOfCreatedTimestamp: Int = getColumnIndexOrThrow(_stmt, "createdTimestamp")
        val _columnIndexOfDueTimestamp: Int = getColumnIndexOrThrow(_stmt, "dueTimestamp")
        val _columnIndexOfReminderSet: Int = getColumnIndexOrThrow(_stmt, "reminderSet")
        val _result: MutableList<TaskEntity> = mutableListOf()
        // step moves to the next row and returns false after the last one. An empty table gives an
        // empty list, not null.
        while (_stmt.step()) {
          val _item: TaskEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpDetails: String
          _tmpDetails = _stmt.getText(_columnIndexOfDetails)
          val _tmpLocationTag: String
          _tmpLocationTag = _stmt.getText(_columnIndexOfLocationTag)
          val _tmpUrgency: String
          _tmpUrgency = _stmt.getText(_columnIndexOfUrgency)
          val _tmpIsCompleted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsCompleted).toInt()
          // Any nonzero value counts as true, so a stored 2 also reads as completed.
          _tmpIsCompleted = _tmp != 0
          val _tmpCreatedTimestamp: Long
          _tmpCreatedTimestamp = _stmt.getLong(_columnIndexOfCreatedTimestamp)
          // isNull is checked first because getLong returns 0 for a NULL column, which would make
          // a missing due time look like timestamp 0.
          val _tmpDueTimestamp: Long?
          if (_stmt.isNull(_columnIndexOfDueTimestamp)) {
            _tmpDueTimestamp = null
          } else {
            _tmpDueTimestamp = _stmt.getLong(_columnIndexOfDueTimestamp)
          }
          val _tmpReminderSet: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfReminderSet).toInt()
          _tmpReminderSet = _tmp_1 != 0
          // Arguments are passed by position and must follow TaskEntity's constructor order.
          _item =
              TaskEntity(_tmpId,_tmpTitle,_tmpDetails,_tmpLocationTag,_tmpUrgency,_tmpIsCompleted,_tmpCreatedTimestamp,_tmpDueTimestamp,_tmpReminderSet)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Shifts come back ordered by startTime ascending, earliest first. Shifts with equal start times
   * have no set order among themselves.
   */
  public override fun getAllShifts(): Flow<List<ShiftEntity>> {
    val _sql: String = "SELECT * FROM shifts ORDER BY startTime ASC"
    // Only changes to the shifts table make this flow emit again.
    return createFlow(__db, false, arrayOf("shifts")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfShiftType: Int = getColumnIndexOrThrow(_stmt, "shiftType")
        val _columnIndexOfDepartment: Int = getColumnIndexOrThrow(_stmt, "department")
        val _columnIndexOfStartTime: Int = getColumnIndexOrThrow(_stmt, "startTime")
        val _columnIndexOfEndTime: Int = getColumnIndexOrThrow(_stmt, "endTime")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfReminderEnabled: Int = getColumnIndexOrThrow(_stmt, "reminderEnabled")
        val _result: MutableList<ShiftEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ShiftEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpShiftType: String
          _tmpShiftType = _stmt.getText(_columnIndexOfShiftType)
          val _tmpDepartment: String
          _tmpDepartment = _stmt.getText(_columnIndexOfDepartment)
          val _tmpStartTime: Long
          _tmpStartTime = _stmt.getLong(_columnIndexOfStartTime)
          val _tmpEndTime: Long
          _tmpEndTime = _stmt.getLong(_columnIndexOfEndTime)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpReminderEnabled: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfReminderEnabled).toInt()
          // A nonzero reminderEnabled value reads as true.
          _tmpReminderEnabled = _tmp != 0
          _item =
              ShiftEntity(_tmpId,_tmpShiftType,_tmpDepartment,_tmpStartTime,_tmpEndTime,_tmpNotes,_tmpReminderEnabled)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Materials come back newest first by dateAdded. The flow re-emits when study_materials changes,
   * for example after updateStudyMaterial changes processedChars.
   */
  public override fun getAllStudyMaterials(): Flow<List<StudyMaterialEntity>> {
    val _sql: String = "SELECT * FROM study_materials ORDER BY dateAdded DESC"
    return createFlow(__db, false, arrayOf("study_materials")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfDateAdded: Int = getColumnIndexOrThrow(_stmt, "dateAdded")
        val _columnIndexOfQuestionCount: Int = getColumnIndexOrThrow(_stmt, "questionCount")
        val _columnIndexOfProcessedChars: Int = getColumnIndexOrThrow(_stmt, "processedChars")
        val _columnIndexOfIsCoverageComplete: Int = getColumnIndexOrThrow(_stmt, "isCoverageComplete")
        val _result: MutableList<StudyMaterialEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: StudyMaterialEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpContent: String
          _tmpContent = _stmt.getText(_columnIndexOfContent)
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpDateAdded: Long
          _tmpDateAdded = _stmt.getLong(_columnIndexOfDateAdded)
          val _tmpQuestionCount: Int
          // getLong is narrowed with toInt, which keeps only the low 32 bits: a stored 2147483648
          // would read as -2147483648. Values written through the adapters started as Int and fit.
          _tmpQuestionCount = _stmt.getLong(_columnIndexOfQuestionCount).toInt()
          val _tmpProcessedChars: Int
          _tmpProcessedChars = _stmt.getLong(_columnIndexOfProcessedChars).toInt()
          val _tmpIsCoverageComplete: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsCoverageComplete).toInt()
          _tmpIsCoverageComplete = _tmp != 0
          _item =
              StudyMaterialEntity(_tmpId,_tmpTitle,_tmpContent,_tmpCategory,_tmpDateAdded,_tmpQuestionCount,_tmpProcessedChars,_tmpIsCoverageComplete)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns all questions across every material, highest id first.
   */
  public override fun getAllMcqQuestions(): Flow<List<McqQuestionEntity>> {
    val _sql: String = "SELECT * FROM mcq_questions ORDER BY id DESC"
    // The flow watches mcq_questions only, so a change to study_materials alone does not re-run
    // this query.
    return createFlow(__db, false, arrayOf("mcq_questions")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfMaterialId: Int = getColumnIndexOrThrow(_stmt, "materialId")
        val _columnIndexOfMaterialName: Int = getColumnIndexOrThrow(_stmt, "materialName")
        val _columnIndexOfQuestionType: Int = getColumnIndexOrThrow(_stmt, "questionType")
        val _columnIndexOfSourceSection: Int = getColumnIndexOrThrow(_stmt, "sourceSection")
        val _columnIndexOfQuestion: Int = getColumnIndexOrThrow(_stmt, "question")
        val _columnIndexOfOptionA: Int = getColumnIndexOrThrow(_stmt, "optionA")
        val _columnIndexOfOptionB: Int = getColumnIndexOrThrow(_stmt, "optionB")
        val _columnIndexOfOptionC: Int = getColumnIndexOrThrow(_stmt, "optionC")
        val _columnIndexOfOptionD: Int = getColumnIndexOrThrow(_stmt, "optionD")
        val _columnIndexOfCorrectOption: Int = getColumnIndexOrThrow(_stmt, "correctOption")
        val _columnIndexOfAnswerText: Int = getColumnIndexOrThrow(_stmt, "answerText")
        val _columnIndexOfExplanation: Int = getColumnIndexOrThrow(_stmt, "explanation")
        val _columnIndexOfStemClue: Int = getColumnIndexOrThrow(_stmt, "stemClue")
        val _columnIndexOfDifficulty: Int = getColumnIndexOrThrow(_stmt, "difficulty")
        val _result: MutableList<McqQuestionEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: McqQuestionEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpMaterialId: Long
          _tmpMaterialId = _stmt.getLong(_columnIndexOfMaterialId)
          val _tmpMaterialName: String
          _tmpMaterialName = _stmt.getText(_columnIndexOfMaterialName)
          val _tmpQuestionType: String
          _tmpQuestionType = _stmt.getText(_columnIndexOfQuestionType)
          val _tmpSourceSection: String
          _tmpSourceSection = _stmt.getText(_columnIndexOfSourceSection)
          val _tmpQuestion: String
          _tmpQuestion = _stmt.getText(_columnIndexOfQuestion)
          val _tmpOptionA: String
          _tmpOptionA = _stmt.getText(_columnIndexOfOptionA)
          val _tmpOptionB: String
          _tmpOptionB = _stmt.getText(_columnIndexOfOptionB)
          val _tmpOptionC: String
          _tmpOptionC = _stmt.getText(_columnIndexOfOptionC)
          val _tmpOptionD: String
          _tmpOptionD = _stmt.getText(_columnIndexOfOptionD)
          val _tmpCorrectOption: String
          _tmpCorrectOption = _stmt.getText(_columnIndexOfCorrectOption)
          val _tmpAnswerText: String
          _tmpAnswerText = _stmt.getText(_columnIndexOfAnswerText)
          val _tmpExplanation: String
          _tmpExplanation = _stmt.getText(_columnIndexOfExplanation)
          val _tmpStemClue: String
          _tmpStemClue = _stmt.getText(_columnIndexOfStemClue)
          val _tmpDifficulty: String
          _tmpDifficulty = _stmt.getText(_columnIndexOfDifficulty)
          _item =
              McqQuestionEntity(_tmpId,_tmpMaterialId,_tmpMaterialName,_tmpQuestionType,_tmpSourceSection,_tmpQuestion,_tmpOptionA,_tmpOptionB,_tmpOptionC,_tmpOptionD,_tmpCorrectOption,_tmpAnswerText,_tmpExplanation,_tmpStemClue,_tmpDifficulty)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * A one-time read, not a Flow. The flags make it read-only and skip the transaction. The SQL has
   * no ORDER BY, so row order is not defined, and a materialId with no questions gives an empty
   * list.
   */
  public override suspend fun getMcqsForMaterial(materialId: Long): List<McqQuestionEntity> {
    val _sql: String = "SELECT * FROM mcq_questions WHERE materialId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The single placeholder is materialId at index one. It is bound before stepping so the
        // filter applies to the first row.
        _stmt.bindLong(_argIndex, materialId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfMaterialId: Int = getColumnIndexOrThrow(_stmt, "materialId")
        val _columnIndexOfMaterialName: Int = getColumnIndexOrThrow(_stmt, "materialName")
        val _columnIndexOfQuestionType: Int = getColumnIndexOrThrow(_stmt, "questionType")
        val _columnIndexOfSourceSection: Int = getColumnIndexOrThrow(_stmt, "sourceSection")
        val _columnIndexOfQuestion: Int = getColumnIndexOrThrow(_stmt, "question")
        val _columnIndexOfOptionA: Int = getColumnIndexOrThrow(_stmt, "optionA")
        val _columnIndexOfOptionB: Int = getColumnIndexOrThrow(_stmt, "optionB")
        val _columnIndexOfOptionC: Int = getColumnIndexOrThrow(_stmt, "optionC")
        val _columnIndexOfOptionD: Int = getColumnIndexOrThrow(_stmt, "optionD")
        val _columnIndexOfCorrectOption: Int = getColumnIndexOrThrow(_stmt, "correctOption")
        val _columnIndexOfAnswerText: Int = getColumnIndexOrThrow(_stmt, "answerText")
        val _columnIndexOfExplanation: Int = getColumnIndexOrThrow(_stmt, "explanation")
        val _columnIndexOfStemClue: Int = getColumnIndexOrThrow(_stmt, "stemClue")
        val _columnIndexOfDifficulty: Int = getColumnIndexOrThrow(_stmt, "difficulty")
        val _result: MutableList<McqQuestionEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: McqQuestionEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpMaterialId: Long
          _tmpMaterialId = _stmt.getLong(_columnIndexOfMaterialId)
          val _tmpMaterialName: String
          _tmpMaterialName = _stmt.getText(_columnIndexOfMaterialName)
          val _tmpQuestionType: String
          _tmpQuestionType = _stmt.getText(_columnIndexOfQuestionType)
          val _tmpSourceSection: String
          _tmpSourceSection = _stmt.getText(_columnIndexOfSourceSection)
          val _tmpQuestion: String
          _tmpQuestion = _stmt.getText(_columnIndexOfQuestion)
          val _tmpOptionA: String
          _tmpOptionA = _stmt.getText(_columnIndexOfOptionA)
          val _tmpOptionB: String
          _tmpOptionB = _stmt.getText(_columnIndexOfOptionB)
          val _tmpOptionC: String
          _tmpOptionC = _stmt.getText(_columnIndexOfOptionC)
          val _tmpOptionD: String
          _tmpOptionD = _stmt.getText(_columnIndexOfOptionD)
          val _tmpCorrectOption: String
          _tmpCorrectOption = _stmt.getText(_columnIndexOfCorrectOption)
          val _tmpAnswerText: String
          _tmpAnswerText = _stmt.getText(_columnIndexOfAnswerText)
          val _tmpExplanation: String
          _tmpExplanation = _stmt.getText(_columnIndexOfExplanation)
          val _tmpStemClue: String
          _tmpStemClue = _stmt.getText(_columnIndexOfStemClue)
          val _tmpDifficulty: String
          _tmpDifficulty = _stmt.getText(_columnIndexOfDifficulty)
          _item =
              McqQuestionEntity(_tmpId,_tmpMaterialId,_tmpMaterialName,_tmpQuestionType,_tmpSourceSection,_tmpQuestion,_tmpOptionA,_tmpOptionB,_tmpOptionC,_tmpOptionD,_tmpCorrectOption,_tmpAnswerText,_tmpExplanation,_tmpStemClue,_tmpDifficulty)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Cards come back soonest nextReviewTimestamp first, whether or not they are due yet.
   */
  public override fun getAllFlashcards(): Flow<List<FlashcardEntity>> {
    val _sql: String = "SELECT * FROM flashcards ORDER BY nextReviewTimestamp ASC"
    return createFlow(__db, false, arrayOf("flashcards")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfQuestionId: Int = getColumnIndexOrThrow(_stmt, "questionId")
        val _columnIndexOfTopic: Int = getColumnIndexOrThrow(_stmt, "topic")
        val _columnIndexOfFront: Int = getColumnIndexOrThrow(_stmt, "front")
        val _columnIndexOfBack: Int = getColumnIndexOrThrow(_stmt, "back")
        val _columnIndexOfExplanation: Int = getColumnIndexOrThrow(_stmt, "explanation")
        val _columnIndexOfRepetitionCount: Int = getColumnIndexOrThrow(_stmt, "repetitionCount")
        val _columnIndexOfIntervalDays: Int = getColumnIndexOrThrow(_stmt, "intervalDays")
        val _columnIndexOfEaseFactor: Int = getColumnIndexOrThrow(_stmt, "easeFactor")
        val _columnIndexOfLastReviewedTimestamp: Int = getColumnIndexOrThrow(_stmt,
            "lastReviewedTimestamp")
        val _columnIndexOfNextReviewTimestamp: Int = getColumnIndexOrThrow(_stmt,
            "nextReviewTimestamp")
        val _columnIndexOfMasteryLevel: Int = getColumnIndexOrThrow(_stmt, "masteryLevel")
        val _result: MutableList<FlashcardEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: FlashcardEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          // A NULL questionId becomes null, not 0; a card with no question id keeps that state
          // after a read and a rewrite.
          val _tmpQuestionId: Long?
          if (_stmt.isNull(_columnIndexOfQuestionId)) {
            _tmpQuestionId = null
          } else {
            _tmpQuestionId = _stmt.getLong(_columnIndexOfQuestionId)
          }
          val _tmpTopic: String
          _tmpTopic = _stmt.getText(_columnIndexOfTopic)
          val _tmpFront: String
          _tmpFront = _stmt.getText(_columnIndexOfFront)
          val _tmpBack: String
          _tmpBack = _stmt.getText(_columnIndexOfBack)
          val _tmpExplanation: String
          _tmpExplanation = _stmt.getText(_columnIndexOfExplanation)
          val _tmpRepetitionCount: Int
          _tmpRepetitionCount = _stmt.getLong(_columnIndexOfRepetitionCount).toInt()
          val _tmpIntervalDays: Int
          _tmpIntervalDays = _stmt.getLong(_columnIndexOfIntervalDays).toInt()
          val _tmpEaseFactor: Float
          // Stored as a double and narrowed back to Float, which undoes the exact widening done
          // when binding.
          _tmpEaseFactor = _stmt.getDouble(_columnIndexOfEaseFactor).toFloat()
          val _tmpLastReviewedTimestamp: Long
          _tmpLastReviewedTimestamp = _stmt.getLong(_columnIndexOfLastReviewedTimestamp)
          val _tmpNextReviewTimestamp: Long
          _tmpNextReviewTimestamp = _stmt.getLong(_columnIndexOfNextReviewTimestamp)
          val _tmpMasteryLevel: String
          _tmpMasteryLevel = _stmt.getText(_columnIndexOfMasteryLevel)
          _item =
              FlashcardEntity(_tmpId,_tmpQuestionId,_tmpTopic,_tmpFront,_tmpBack,_tmpExplanation,_tmpRepetitionCount,_tmpIntervalDays,_tmpEaseFactor,_tmpLastReviewedTimestamp,_tmpNextReviewTimestamp,_tmpMasteryLevel)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The comparison includes the cutoff. With currentTime 1000, cards due at 900 and 1000 are
   * returned in that order, and a card due at 1001 is not.
   */
  public override fun getDueFlashcards(currentTime: Long): Flow<List<FlashcardEntity>> {
    val _sql: String =
        "SELECT * FROM flashcards WHERE nextReviewTimestamp <= ? ORDER BY nextReviewTimestamp ASC"
    // The flow re-runs when flashcards changes. A review that moves a card's nextReviewTimestamp
    // past the cutoff drops it from the next list.
    return createFlow(__db, false, arrayOf("flashcards")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // currentTime is bound inside the query block from the value passed at call time. Each
        // re-run uses that same cutoff, and the flow never advances it, so cards falling due later
        // appear only when a new flow is requested.
        _stmt.bindLong(_argIndex, currentTime)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfQuestionId: Int = getColumnIndexOrThrow(_stmt, "questionId")
        val _columnIndexOfTopic: Int = getColumnIndexOrThrow(_stmt, "topic")
        val _columnIndexOfFront: Int = getColumnIndexOrThrow(_stmt, "front")
        val _columnIndexOfBack: Int = getColumnIndexOrThrow(_stmt, "back")
        val _columnIndexOfExplanation: Int = getColumnIndexOrThrow(_stmt, "explanation")
        val _columnIndexOfRepetitionCount: Int = getColumnIndexOrThrow(_stmt, "repetitionCount")
        val _columnIndexOfIntervalDays: Int = getColumnIndexOrThrow(_stmt, "intervalDays")
        val _columnIndexOfEaseFactor: Int = getColumnIndexOrThrow(_stmt, "easeFactor")
        val _columnIndexOfLastReviewedTimestamp: Int = getColumnIndexOrThrow(_stmt,
            "lastReviewedTimestamp")
        val _columnIndexOfNextReviewTimestamp: Int = getColumnIndexOrThrow(_stmt,
            "nextReviewTimestamp")
        val _columnIndexOfMasteryLevel: Int = getColumnIndexOrThrow(_stmt, "masteryLevel")
        val _result: MutableList<FlashcardEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: FlashcardEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpQuestionId: Long?
          if (_stmt.isNull(_columnIndexOfQuestionId)) {
            _tmpQuestionId = null
          } else {
            _tmpQuestionId = _stmt.getLong(_columnIndexOfQuestionId)
          }
          val _tmpTopic: String
          _tmpTopic = _stmt.getText(_columnIndexOfTopic)
          val _tmpFront: String
          _tmpFront = _stmt.getText(_columnIndexOfFront)
          val _tmpBack: String
          _tmpBack = _stmt.getText(_columnIndexOfBack)
          val _tmpExplanation: String
          _tmpExplanation = _stmt.getText(_columnIndexOfExplanation)
          val _tmpRepetitionCount: Int
          _tmpRepetitionCount = _stmt.getLong(_columnIndexOfRepetitionCount).toInt()
          val _tmpIntervalDays: Int
          _tmpIntervalDays = _stmt.getLong(_columnIndexOfIntervalDays).toInt()
          val _tmpEaseFactor: Float
          _tmpEaseFactor = _stmt.getDouble(_columnIndexOfEaseFactor).toFloat()
          val _tmpLastReviewedTimestamp: Long
          _tmpLastReviewedTimestamp = _stmt.getLong(_columnIndexOfLastReviewedTimestamp)
          val _tmpNextReviewTimestamp: Long
          _tmpNextReviewTimestamp = _stmt.getLong(_columnIndexOfNextReviewTimestamp)
          val _tmpMasteryLevel: String
          _tmpMasteryLevel = _stmt.getText(_columnIndexOfMasteryLevel)
          _item =
              FlashcardEntity(_tmpId,_tmpQuestionId,_tmpTopic,_tmpFront,_tmpBack,_tmpExplanation,_tmpRepetitionCount,_tmpIntervalDays,_tmpEaseFactor,_tmpLastReviewedTimestamp,_tmpNextReviewTimestamp,_tmpMasteryLevel)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Vulnerable handovers come first, then roomBed in text order, then most recently updated.
   * roomBed compares as text, so '10' sorts before '2'. Example: vulnerable '5', vulnerable '12',
   * plain '3' come out '12', '5', '3'.
   */
  public override fun getAllPatientHandovers(): Flow<List<PatientHandoverEntity>> {
    val _sql: String =
        "SELECT * FROM patient_handovers ORDER BY isVulnerable DESC, roomBed ASC, lastUpdatedTimestamp DESC"
    return createFlow(__db, false, arrayOf("patient_handovers")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfPatientIdentifier: Int = getColumnIndexOrThrow(_stmt, "patientIdentifier")
        val _columnIndexOfAgeGender: Int = getColumnIndexOrThrow(_stmt, "ageGender")
        val _columnIndexOfRoomBed: Int = getColumnIndexOrThrow(_stmt, "roomBed")
        val _columnIndexOfCodeStatus: Int = getColumnIndexOrThrow(_stmt, "codeStatus")
        val _columnIndexOfPrimaryDiagnosis: Int = getColumnIndexOrThrow(_stmt, "primaryDiagnosis")
        val _columnIndexOfSurgicalProcedure: Int = getColumnIndexOrThrow(_stmt, "surgicalProcedure")
        val _columnIndexOfSituation: Int = getColumnIndexOrThrow(_stmt, "situation")
        val _columnIndexOfBackground: Int = getColumnIndexOrThrow(_stmt, "background")
        val _columnIndexOfAssessment: Int = getColumnIndexOrThrow(_stmt, "assessment")
        val _columnIndexOfRecommendation: Int = getColumnIndexOrThrow(_stmt, "recommendation")
        val _columnIndexOfActiveMedsLabs: Int = getColumnIndexOrThrow(_stmt, "activeMedsLabs")
        val _columnIndexOfContingencyPlan: Int = getColumnIndexOrThrow(_stmt, "contingencyPlan")
        val _columnIndexOfIsVulnerable: Int = getColumnIndexOrThrow(_stmt, "isVulnerable")
        val _columnIndexOfLastUpdatedTimestamp: Int = getColumnIndexOrThrow(_stmt,
            "lastUpdatedTimestamp")
        val _result: MutableList<PatientHandoverEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: PatientHandoverEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpPatientIdentifier: String
          _tmpPatientIdentifier = _stmt.getText(_columnIndexOfPatientIdentifier)
          val _tmpAgeGender: String
          _tmpAgeGender = _stmt.getText(_columnIndexOfAgeGender)
          val _tmpRoomBed: String
          _tmpRoomBed = _stmt.getText(_columnIndexOfRoomBed)
          val _tmpCodeStatus: String
          _tmpCodeStatus = _stmt.getText(_columnIndexOfCodeStatus)
          val _tmpPrimaryDiagnosis: String
          _tmpPrimaryDiagnosis = _stmt.getText(_columnIndexOfPrimaryDiagnosis)
          val _tmpSurgicalProcedure: String
          _tmpSurgicalProcedure = _stmt.getText(_columnIndexOfSurgicalProcedure)
          val _tmpSituation: String
          _tmpSituation = _stmt.getText(_columnIndexOfSituation)
          val _tmpBackground: String
          _tmpBackground = _stmt.getText(_columnIndexOfBackground)
          val _tmpAssessment: String
          _tmpAssessment = _stmt.getText(_columnIndexOfAssessment)
          val _tmpRecommendation: String
          _tmpRecommendation = _stmt.getText(_columnIndexOfRecommendation)
          val _tmpActiveMedsLabs: String
          _tmpActiveMedsLabs = _stmt.getText(_columnIndexOfActiveMedsLabs)
          val _tmpContingencyPlan: String
          _tmpContingencyPlan = _stmt.getText(_columnIndexOfContingencyPlan)
          val _tmpIsVulnerable: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsVulnerable).toInt()
          // A nonzero isVulnerable value reads as true.
          _tmpIsVulnerable = _tmp != 0
          val _tmpLastUpdatedTimestamp: Long
          _tmpLastUpdatedTimestamp = _stmt.getLong(_columnIndexOfLastUpdatedTimestamp)
          _item =
              PatientHandoverEntity(_tmpId,_tmpPatientIdentifier,_tmpAgeGender,_tmpRoomBed,_tmpCodeStatus,_tmpPrimaryDiagnosis,_tmpSurgicalProcedure,_tmpSituation,_tmpBackground,_tmpAssessment,_tmpRecommendation,_tmpActiveMedsLabs,_tmpContingencyPlan,_tmpIsVulnerable,_tmpLastUpdatedTimestamp)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Logs come back newest dateTimestamp first. The flow re-emits on any change to surgical_logs.
   */
  public override fun getAllSurgicalLogs(): Flow<List<SurgicalLogEntity>> {
    val _sql: String = "SELECT * FROM surgical_logs ORDER BY dateTimestamp DESC"
    return createFlow(__db, false, arrayOf("surgical_logs")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfProcedureName: Int = getColumnIndexOrThrow(_stmt, "procedureName")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfRole: Int = getColumnIndexOrThrow(_stmt, "role")
        val _columnIndexOfDateTimestamp: Int = getColumnIndexOrThrow(_stmt, "dateTimestamp")
        val _columnIndexOfAttendingSurgeon: Int = getColumnIndexOrThrow(_stmt, "attendingSurgeon")
        val _columnIndexOfPatientInitials: Int = getColumnIndexOrThrow(_stmt, "patientInitials")
        val _columnIndexOfCptCode: Int = getColumnIndexOrThrow(_stmt, "cptCode")
        val _columnIndexOfComplications: Int = getColumnIndexOrThrow(_stmt, "complications")
        val _columnIndexOfOperativeNotes: Int = getColumnIndexOrThrow(_stmt, "operativeNotes")
        val _result: MutableList<SurgicalLogEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: SurgicalLogEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpProcedureName: String
          _tmpProcedureName = _stmt.getText(_columnIndexOfProcedureName)
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpRole: String
          _tmpRole = _stmt.getText(_columnIndexOfRole)
          val _tmpDateTimestamp: Long
          _tmpDateTimestamp = _stmt.getLong(_columnIndexOfDateTimestamp)
          val _tmpAttendingSurgeon: String
          _tmpAttendingSurgeon = _stmt.getText(_columnIndexOfAttendingSurgeon)
          val _tmpPatientInitials: String
          _tmpPatientInitials = _stmt.getText(_columnIndexOfPatientInitials)
          val _tmpCptCode: String
          _tmpCptCode = _stmt.getText(_columnIndexOfCptCode)
          val _tmpComplications: String
          _tmpComplications = _stmt.getText(_columnIndexOfComplications)
          val _tmpOperativeNotes: String
          _tmpOperativeNotes = _stmt.getText(_columnIndexOfOperativeNotes)
          _item =
              SurgicalLogEntity(_tmpId,_tmpProcedureName,_tmpCategory,_tmpRole,_tmpDateTimestamp,_tmpAttendingSurgeon,_tmpPatientInitials,_tmpCptCode,_tmpComplications,_tmpOperativeNotes)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes by a bare id, with no entity needed. It runs in a write transaction, and an id that
   * matches no row leaves the table unchanged without an error.
   */
  public override suspend fun deleteTask(taskId: Long): Unit = performSuspending(__db, false, true) {
      _connection ->
    val _sql: String = "DELETE FROM tasks WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, taskId)
      // step runs the DELETE. Its result is not checked, so the number of removed rows is not
      // reported.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Changes only the isCompleted column and leaves the other columns as stored, unlike updateTask,
   * which rewrites the whole row.
   */
  public override suspend fun setTaskCompleted(taskId: Long, isCompleted: Boolean): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE tasks SET isCompleted = ? WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // Placeholder one is the completion flag, as 1 or 0, and placeholder two is the task id,
      // matching their order in the SQL.
      val _tmp: Int = if (isCompleted) 1 else 0
      _stmt.bindLong(_argIndex, _tmp.toLong())
      _argIndex = 2
      _stmt.bindLong(_argIndex, taskId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Removes one question by id. The flashcard table's questionId values are not touched by this
   * statement.
   */
  public override suspend fun deleteMcqQuestion(questionId: Long): Unit = performSuspending(__db,
      false, true) { _connection ->
    val _sql: String = "DELETE FROM mcq_questions WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, questionId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Removes one flashcard by id. getAllFlashcards and getDueFlashcards collectors receive a new
   * list after the delete commits.
   */
  public override suspend fun deleteFlashcard(flashcardId: Long): Unit = performSuspending(__db,
      false, true) { _connection ->
    val _sql: String = "DELETE FROM flashcards WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, flashcardId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Removes one handover by id. No entity is needed, so the caller can delete with only the id
   * from a list item.
   */
  public override suspend fun deletePatientHandover(handoverId: Long): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM patient_handovers WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, handoverId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Removes one surgical log by id, under the same write transaction flags as the other deletes.
   */
  public override suspend fun deleteSurgicalLog(logId: Long): Unit = performSuspending(__db, false,
      true) { _connection ->
    val _sql: String = "DELETE FROM surgical_logs WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, logId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * The list is empty because every field here is bound and read directly as long, double or text,
   * so no converter classes are needed.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
