/*
 * Builds the Room database implementation that holds seven tables and hands out the single DAO
 * over them. When Room opens the file, it asks createOpenDelegate for a delegate. On a new file
 * that delegate creates each table plus room_master_table and stores the schema hash. On every
 * open it attaches the invalidation tracker to the connection. When Room checks the schema,
 * onValidateSchema compares each live table with the expected columns and stops at the first
 * difference. createInvalidationTracker and clearAllTables name the same seven tables, so a table
 * added to the CREATE statements must also be added to both of those lists and to the validation.
 */
package com.example.data

import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection
import kotlin.reflect.KClass

/**
 * The class adds no state of its own beyond the lazily built DAO. Every other member overrides a
 * RoomDatabase hook that Room calls during open, migration, observation or clearing.
 */
@Suppress(names = ["CAST", "ReplaceJavaStaticMethodWithKotlinAnalog", "LocalVariableName"])
class AppDatabase_Impl : AppDatabase() {
  /**
   * Kotlin's default lazy is synchronized, so the DAO is built at most once, on the first appDao()
   * call, and later calls share that instance. It receives this database, so its queries run
   * through the connections that this class opens.
   */
  private val _appDao: Lazy<AppDao> = lazy {
    AppDao_Impl(this)
  }

  /**
   * Room calls this when it opens the database file. The delegate's callbacks below are the only
   * place where tables are created, dropped or checked.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // The arguments are the schema version (2) and two hash strings. Room compares these hashes
    // with the one stored in room_master_table on open. The first string is the one that
    // createAllTables writes, so a change to the tables needs matching changes to both this
    // constructor and that INSERT.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(2, "2caa9c552d4d43c8519544d0add06bf7", "8180c4208eb91d6091e812fecd99b23a") {
      // Runs on a database with no schema yet. Each statement uses IF NOT EXISTS, so running it
      // against a file that already has some of these tables leaves those tables as they are
      // instead of failing.
      public override fun createAllTables(connection: SQLiteConnection) {
        // Booleans such as isCompleted and reminderSet are stored as INTEGER. In this table only
        // dueTimestamp may be NULL, which matches the false notNull flag given to it in
        // onValidateSchema.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `tasks` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `details` TEXT NOT NULL, `locationTag` TEXT NOT NULL, `urgency` TEXT NOT NULL, `isCompleted` INTEGER NOT NULL, `createdTimestamp` INTEGER NOT NULL, `dueTimestamp` INTEGER, `reminderSet` INTEGER NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `shifts` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `shiftType` TEXT NOT NULL, `department` TEXT NOT NULL, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `notes` TEXT NOT NULL, `reminderEnabled` INTEGER NOT NULL)")
        // questionCount, processedChars and isCoverageComplete are plain NOT NULL integers with no
        // default. Every insert into this table must therefore supply them.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `study_materials` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `content` TEXT NOT NULL, `category` TEXT NOT NULL, `dateAdded` INTEGER NOT NULL, `questionCount` INTEGER NOT NULL, `processedChars` INTEGER NOT NULL, `isCoverageComplete` INTEGER NOT NULL)")
        // materialId is a bare INTEGER with no REFERENCES clause. Deleting a study_materials row
        // therefore leaves its questions in place unless other code removes them.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `mcq_questions` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `materialId` INTEGER NOT NULL, `materialName` TEXT NOT NULL, `questionType` TEXT NOT NULL, `sourceSection` TEXT NOT NULL, `question` TEXT NOT NULL, `optionA` TEXT NOT NULL, `optionB` TEXT NOT NULL, `optionC` TEXT NOT NULL, `optionD` TEXT NOT NULL, `correctOption` TEXT NOT NULL, `answerText` TEXT NOT NULL, `explanation` TEXT NOT NULL, `stemClue` TEXT NOT NULL, `difficulty` TEXT NOT NULL)")
        // questionId is the only nullable column here, so a flashcard can exist without a linked
        // question. easeFactor is the only REAL column in the whole schema.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `flashcards` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `questionId` INTEGER, `topic` TEXT NOT NULL, `front` TEXT NOT NULL, `back` TEXT NOT NULL, `explanation` TEXT NOT NULL, `repetitionCount` INTEGER NOT NULL, `intervalDays` INTEGER NOT NULL, `easeFactor` REAL NOT NULL, `lastReviewedTimestamp` INTEGER NOT NULL, `nextReviewTimestamp` INTEGER NOT NULL, `masteryLevel` TEXT NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `patient_handovers` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `patientIdentifier` TEXT NOT NULL, `ageGender` TEXT NOT NULL, `roomBed` TEXT NOT NULL, `codeStatus` TEXT NOT NULL, `primaryDiagnosis` TEXT NOT NULL, `surgicalProcedure` TEXT NOT NULL, `situation` TEXT NOT NULL, `background` TEXT NOT NULL, `assessment` TEXT NOT NULL, `recommendation` TEXT NOT NULL, `activeMedsLabs` TEXT NOT NULL, `contingencyPlan` TEXT NOT NULL, `isVulnerable` INTEGER NOT NULL, `lastUpdatedTimestamp` INTEGER NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `surgical_logs` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `procedureName` TEXT NOT NULL, `category` TEXT NOT NULL, `role` TEXT NOT NULL, `dateTimestamp` INTEGER NOT NULL, `attendingSurgeon` TEXT NOT NULL, `patientInitials` TEXT NOT NULL, `cptCode` TEXT NOT NULL, `complications` TEXT NOT NULL, `operativeNotes` TEXT NOT NULL)")
        // room_master_table is Room's bookkeeping table and is not one of the entity tables. For
        // that reason dropAllTables, clearAllTables and the invalidation tracker all leave it out.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE on the fixed key 42 keeps exactly one hash row. Running this again
        // overwrites that row rather than adding a second one.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2caa9c552d4d43c8519544d0add06bf7')")
      }

      // Drops the seven entity tables but not room_master_table. IF EXISTS lets it run on a partly
      // built file without error. After this, createAllTables must run again before the DAO can be
      // used.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `tasks`")
        connection.execSQL("DROP TABLE IF EXISTS `shifts`")
        connection.execSQL("DROP TABLE IF EXISTS `study_materials`")
        connection.execSQL("DROP TABLE IF EXISTS `mcq_questions`")
        connection.execSQL("DROP TABLE IF EXISTS `flashcards`")
        connection.execSQL("DROP TABLE IF EXISTS `patient_handovers`")
        connection.execSQL("DROP TABLE IF EXISTS `surgical_logs`")
      }

      // No rows are inserted here, so a freshly created database starts with all seven tables
      // empty.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      // Runs on every open, not only on creation. Without it, writes made through this connection
      // would not reach the tracker, and observers of these tables would never be told to refresh.
      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      // Runs before any migration step. It clears Room's FTS sync triggers so that migration
      // statements do not fire them; this schema declares no FTS tables of its own.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      // Nothing is done after a migration. Any cleanup of data after an upgrade would have to be
      // added here.
      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Checks the seven tables in a fixed order: tasks, shifts, study_materials, mcq_questions,
      // flashcards, patient_handovers, surgical_logs. For each one it builds the expected
      // TableInfo, reads the live table through TableInfo.read and compares the two. The first
      // mismatch returns an invalid result at once, so later tables are not checked. If all seven
      // match, the result is valid.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsTasks: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // The Column arguments are name, SQL type, notNull, primary key position, default value
        // and origin. id is at key position 1 and every other column is at 0, meaning not part of
        // the key. The default is null because the CREATE statements declare none.
        _columnsTasks.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTasks.put("title", TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTasks.put("details", TableInfo.Column("details", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTasks.put("locationTag", TableInfo.Column("locationTag", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTasks.put("urgency", TableInfo.Column("urgency", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTasks.put("isCompleted", TableInfo.Column("isCompleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTasks.put("createdTimestamp", TableInfo.Column("createdTimestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // false here mirrors the missing NOT NULL on dueTimestamp in the CREATE statement. If
        // either side changes without the other, validation of tasks fails.
        _columnsTasks.put("dueTimestamp", TableInfo.Column("dueTimestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTasks.put("reminderSet", TableInfo.Column("reminderSet", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // Both sets stay empty because the CREATE statements declare no foreign keys or indices.
        // Adding an index to the table without adding it here would make the comparison fail.
        val _foreignKeysTasks: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesTasks: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoTasks: TableInfo = TableInfo("tasks", _columnsTasks, _foreignKeysTasks, _indicesTasks)
        val _existingTasks: TableInfo = read(connection, "tasks")
        // TableInfo equality compares table name, columns, foreign keys and indices. For example,
        // if the live tasks table lacks reminderSet, the column maps differ and the method returns
        // false with both descriptions.
        if (!_infoTasks.equals(_existingTasks)) {
          // trimMargin removes everything up to and including each leading |. The message
          // therefore shows table(entity class), then the expected info, then the info actually
          // found, each on its own line.
          return RoomOpenDelegate.ValidationResult(false, """
              |tasks(com.example.data.TaskEntity).
              | Expected:
              |${_infoTasks}
              | Found:
              |${_existingTasks}
              """.trimMargin())
        }
        // Same check for shifts. startTime and endTime are both NOT NULL integers, so a shift row
        // always carries both times.
        val _columnsShifts: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsShifts.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShifts.put("shiftType", TableInfo.Column("shiftType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShifts.put("department", TableInfo.Column("department", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShifts.put("startTime", TableInfo.Column("startTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShifts.put("endTime", TableInfo.Column("endTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShifts.put("notes", TableInfo.Column("notes", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShifts.put("reminderEnabled", TableInfo.Column("reminderEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysShifts: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesShifts: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoShifts: TableInfo = TableInfo("shifts", _columnsShifts, _foreignKeysShifts, _indicesShifts)
        val _existingShifts: TableInfo = read(connection, "shifts")
        if (!_infoShifts.equals(_existingShifts)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |shifts(com.example.data.ShiftEntity).
              | Expected:
              |${_infoShifts}
              | Found:
              |${_existingShifts}
              """.trimMargin())
        }
        // Same check for study_materials. It only runs if tasks and shifts already matched.
        val _columnsStudyMaterials: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsStudyMaterials.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStudyMaterials.put("title", TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStudyMaterials.put("content", TableInfo.Column("content", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStudyMaterials.put("category", TableInfo.Column("category", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStudyMaterials.put("dateAdded", TableInfo.Column("dateAdded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStudyMaterials.put("questionCount", TableInfo.Column("questionCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStudyMaterials.put("processedChars", TableInfo.Column("processedChars", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStudyMaterials.put("isCoverageComplete", TableInfo.Column("isCoverageComplete", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysStudyMaterials: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesStudyMaterials: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoStudyMaterials: TableInfo = TableInfo("study_materials", _columnsStudyMaterials, _foreignKeysStudyMaterials, _indicesStudyMaterials)
        val _existingStudyMaterials: TableInfo = read(connection, "study_materials")
        if (!_infoStudyMaterials.equals(_existingStudyMaterials)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |study_materials(com.example.data.StudyMaterialEntity).
              | Expected:
              |${_infoStudyMaterials}
              | Found:
              |${_existingStudyMaterials}
              """.trimMargin())
        }
        // Same check for mcq_questions. correctOption and the four option columns are separate NOT
        // NULL texts, and nothing in the schema ties correctOption to one of them.
        val _columnsMcqQuestions: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsMcqQuestions.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        // Declared notNull with an empty foreign-key set below, matching the plain INTEGER column
        // in the CREATE statement.
        _columnsMcqQuestions.put("materialId", TableInfo.Column("materialId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMcqQuestions.put("materialName", TableInfo.Column("materialName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMcqQuestions.put("questionType", TableInfo.Column("questionType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMcqQuestions.put("sourceSection", TableInfo.Column("sourceSection", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMcqQuestions.put("question", TableInfo.Column("question", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMcqQuestions.put("optionA", TableInfo.Column("optionA", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMcqQuestions.put("optionB", TableInfo.Column("optionB", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMcqQuestions.put("optionC", TableInfo.Column("optionC", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMcqQuestions.put("optionD", TableInfo.Column("optionD", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMcqQuestions.put("correctOption", TableInfo.Column("correctOption", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMcqQuestions.put("answerText", TableInfo.Column("answerText", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMcqQuestions.put("explanation", TableInfo.Column("explanation", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMcqQuestions.put("stemClue", TableInfo.Column("stemClue", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMcqQuestions.put("difficulty", TableInfo.Column("difficulty", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysMcqQuestions: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesMcqQuestions: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoMcqQuestions: TableInfo = TableInfo("mcq_questions", _columnsMcqQuestions, _foreignKeysMcqQuestions, _indicesMcqQuestions)
        val _existingMcqQuestions: TableInfo = read(connection, "mcq_questions")
        if (!_infoMcqQuestions.equals(_existingMcqQuestions)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |mcq_questions(com.example.data.McqQuestionEntity).
              | Expected:
              |${_infoMcqQuestions}
              | Found:
              |${_existingMcqQuestions}
              """.trimMargin())
        }
        // Same check for flashcards, whose columns include the review-scheduling numbers.
        val _columnsFlashcards: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsFlashcards.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        // Declared nullable, so a live table where questionId is NOT NULL would fail this check.
        _columnsFlashcards.put("questionId", TableInfo.Column("questionId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFlashcards.put("topic", TableInfo.Column("topic", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFlashcards.put("front", TableInfo.Column("front", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFlashcards.put("back", TableInfo.Column("back", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFlashcards.put("explanation", TableInfo.Column("explanation", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFlashcards.put("repetitionCount", TableInfo.Column("repetitionCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFlashcards.put("intervalDays", TableInfo.Column("intervalDays", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // REAL must match exactly. An existing column typed INTEGER or TEXT here makes flashcards
        // invalid even if every value in it is numeric.
        _columnsFlashcards.put("easeFactor", TableInfo.Column("easeFactor", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFlashcards.put("lastReviewedTimestamp", TableInfo.Column("lastReviewedTimestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFlashcards.put("nextReviewTimestamp", TableInfo.Column("nextReviewTimestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFlashcards.put("masteryLevel", TableInfo.Column("masteryLevel", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysFlashcards: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesFlashcards: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoFlashcards: TableInfo = TableInfo("flashcards", _columnsFlashcards, _foreignKeysFlashcards, _indicesFlashcards)
        val _existingFlashcards: TableInfo = read(connection, "flashcards")
        if (!_infoFlashcards.equals(_existingFlashcards)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |flashcards(com.example.data.FlashcardEntity).
              | Expected:
              |${_infoFlashcards}
              | Found:
              |${_existingFlashcards}
              """.trimMargin())
        }
        // Same check for patient_handovers. All of its text fields are NOT NULL, so callers must
        // pass empty strings rather than null for unused fields.
        val _columnsPatientHandovers: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsPatientHandovers.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPatientHandovers.put("patientIdentifier", TableInfo.Column("patientIdentifier", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPatientHandovers.put("ageGender", TableInfo.Column("ageGender", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPatientHandovers.put("roomBed", TableInfo.Column("roomBed", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPatientHandovers.put("codeStatus", TableInfo.Column("codeStatus", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPatientHandovers.put("primaryDiagnosis", TableInfo.Column("primaryDiagnosis", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPatientHandovers.put("surgicalProcedure", TableInfo.Column("surgicalProcedure", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPatientHandovers.put("situation", TableInfo.Column("situation", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPatientHandovers.put("background", TableInfo.Column("background", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPatientHandovers.put("assessment", TableInfo.Column("assessment", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPatientHandovers.put("recommendation", TableInfo.Column("recommendation", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPatientHandovers.put("activeMedsLabs", TableInfo.Column("activeMedsLabs", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPatientHandovers.put("contingencyPlan", TableInfo.Column("contingencyPlan", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // Stored as INTEGER like the other boolean columns in the schema.
        _columnsPatientHandovers.put("isVulnerable", TableInfo.Column("isVulnerable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPatientHandovers.put("lastUpdatedTimestamp", TableInfo.Column("lastUpdatedTimestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPatientHandovers: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPatientHandovers: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoPatientHandovers: TableInfo = TableInfo("patient_handovers", _columnsPatientHandovers, _foreignKeysPatientHandovers, _indicesPatientHandovers)
        val _existingPatientHandovers: TableInfo = read(connection, "patient_handovers")
        if (!_infoPatientHandovers.equals(_existingPatientHandovers)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |patient_handovers(com.example.data.PatientHandoverEntity).
              | Expected:
              |${_infoPatientHandovers}
              | Found:
              |${_existingPatientHandovers}
              """.trimMargin())
        }
        // Same check for surgical_logs, the last table checked. A mismatch here is reported only
        // after the six earlier tables have passed.
        val _columnsSurgicalLogs: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsSurgicalLogs.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSurgicalLogs.put("procedureName", TableInfo.Column("procedureName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSurgicalLogs.put("category", TableInfo.Column("category", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSurgicalLogs.put("role", TableInfo.Column("role", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSurgicalLogs.put("dateTimestamp", TableInfo.Column("dateTimestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSurgicalLogs.put("attendingSurgeon", TableInfo.Column("attendingSurgeon", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSurgicalLogs.put("patientInitials", TableInfo.Column("patientInitials", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSurgicalLogs.put("cptCode", TableInfo.Column("cptCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSurgicalLogs.put("complications", TableInfo.Column("complications", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSurgicalLogs.put("operativeNotes", TableInfo.Column("operativeNotes", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSurgicalLogs: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSurgicalLogs: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoSurgicalLogs: TableInfo = TableInfo("surgical_logs", _columnsSurgicalLogs, _foreignKeysSurgicalLogs, _indicesSurgicalLogs)
        val _existingSurgicalLogs: TableInfo = read(connection, "surgical_logs")
        if (!_infoSurgicalLogs.equals(_existingSurgicalLogs)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |surgical_logs(com.example.data.SurgicalLogEntity).
              | Expected:
              |${_infoSurgicalLogs}
              | Found:
              |${_existingSurgicalLogs}
              """.trimMargin())
        }
        // Reached only when all seven tables matched their expected shape. No message is given.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  /**
   * The tracker watches the seven named tables. The shadow-table map is empty because no FTS
   * tables exist, and the view map is empty because no views are declared. A table missing from
   * this list would never notify observers of its changes.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "tasks", "shifts", "study_materials", "mcq_questions", "flashcards", "patient_handovers", "surgical_logs")
  }

  public override fun clearAllTables() {
    // Deletes the rows of the seven tables but keeps the tables themselves and room_master_table.
    // The false flag matches the absence of foreign keys between these tables.
    super.performClear(false, "tasks", "shifts", "study_materials", "mcq_questions", "flashcards", "patient_handovers", "surgical_logs")
  }

  /**
   * Maps the DAO interface to the converter classes that its implementation reports needing. Room
   * uses this map to check that each required converter is available when the database is built.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(AppDao::class, AppDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * Returns an empty set because no auto-migration spec classes are declared for this database.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * The list stays empty, so this class contributes no automatic migrations. Reaching version 2
   * from an older file depends on migrations or fallback settings given to the database builder.
   */
  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Returns the same lazily created DAO on every call. The first call is the one that constructs
   * it.
   */
  public override fun appDao(): AppDao = _appDao.value
}
