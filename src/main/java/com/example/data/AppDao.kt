/*
 * Room data-access interface for seven tables: study materials, MCQ questions, flashcards, to-do
 * tasks, logbook entries, shift rosters and patient handovers. Most list reads return a Flow, so
 * Room runs the query again and emits a new list whenever the table changes. Writes are suspend
 * functions and must be called from a coroutine. Every insert uses REPLACE, so a row whose primary
 * key already exists is overwritten instead of failing.
 */
package com.example.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

/**
 * Room generates the implementation of this interface; AppDatabase.appDao() hands it out.
 */
@Dao
interface AppDao {
    // Study Materials
    @Query("SELECT * FROM study_materials ORDER BY timestamp DESC")
    fun getAllStudyMaterials(): Flow<List<StudyMaterialEntity>>

    /**
     * Returns the new row id. With REPLACE, a material carrying an existing id replaces that row
     * and gets the same id back.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertStudyMaterial(material: StudyMaterialEntity): Long

    @Update
    suspend fun updateStudyMaterial(material: StudyMaterialEntity)

    @Delete
    suspend fun deleteStudyMaterial(material: StudyMaterialEntity)

    // MCQ Questions
    @Query("SELECT * FROM mcq_questions WHERE sourceMaterialId = :materialId")
    suspend fun getMcqsForMaterial(materialId: Long): List<McqQuestionEntity>

    /**
     * Highest id first, so the most recently inserted questions come first.
     */
    @Query("SELECT * FROM mcq_questions ORDER BY id DESC")
    fun getAllMcqQuestions(): Flow<List<McqQuestionEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMcqQuestions(questions: List<McqQuestionEntity>)

    @Query("DELETE FROM mcq_questions WHERE id = :questionId")
    suspend fun deleteMcqQuestion(questionId: Long)

    // Flashcards
    @Query("SELECT * FROM flashcards ORDER BY nextReviewTimestamp ASC")
    fun getAllFlashcards(): Flow<List<FlashcardEntity>>

    /**
     * The default time is taken once, when the function is called, and is bound into the Flow. If
     * the Flow is collected at 10:00, a card whose nextReviewTimestamp is 10:05 stays out of later
     * emissions until this is called again with a newer time.
     */
    @Query("SELECT * FROM flashcards WHERE nextReviewTimestamp <= :currentTime")
    fun getDueFlashcards(currentTime: Long = System.currentTimeMillis()): Flow<List<FlashcardEntity>>

    /**
     * Returns the row id of the inserted or replaced card.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertFlashcard(flashcard: FlashcardEntity): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertFlashcards(flashcards: List<FlashcardEntity>)

    @Update
    suspend fun updateFlashcard(flashcard: FlashcardEntity)

    /**
     * Deletes by id only; if no row has that id, nothing changes.
     */
    @Query("DELETE FROM flashcards WHERE id = :flashcardId")
    suspend fun deleteFlashcard(flashcardId: Long)

    // Surgical Tasks (To-Do)
    @Query("SELECT * FROM surgical_tasks ORDER BY isCompleted ASC, timestamp DESC")
    fun getAllTasks(): Flow<List<TaskEntity>>

    /**
     * Returns the task's row id. The list query sorts open tasks (isCompleted false, stored as 0)
     * before completed ones, and newest first within each group.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertTask(task: TaskEntity): Long

    @Update
    suspend fun updateTask(task: TaskEntity)

    @Query("DELETE FROM surgical_tasks WHERE id = :taskId")
    suspend fun deleteTask(taskId: Long)

    /**
     * Changes only the completion column and leaves the other fields of the row as they are.
     * Through getAllTasks this moves the task between the open and completed groups.
     */
    @Query("UPDATE surgical_tasks SET isCompleted = :isCompleted WHERE id = :taskId")
    suspend fun setTaskCompleted(taskId: Long, isCompleted: Boolean)

    // Surgical Logbook
    @Query("SELECT * FROM surgical_logbook ORDER BY date DESC, id DESC")
    fun getAllSurgicalLogs(): Flow<List<SurgicalLogEntity>>

    /**
     * Logs are listed by date, newest first; id descending breaks ties between entries that share
     * a date.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSurgicalLog(log: SurgicalLogEntity): Long

    @Update
    suspend fun updateSurgicalLog(log: SurgicalLogEntity)

    @Query("DELETE FROM surgical_logbook WHERE id = :logId")
    suspend fun deleteSurgicalLog(logId: Long)

    // Shift Rosters
    @Query("SELECT * FROM shift_rosters ORDER BY shiftDate ASC")
    fun getAllShifts(): Flow<List<ShiftEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertShift(shift: ShiftEntity): Long

    /**
     * Room matches the row by the entity's primary key, so only the id of the passed shift needs
     * to be correct.
     */
    @Delete
    suspend fun deleteShift(shift: ShiftEntity)

    // Patient Handovers
    @Query("SELECT * FROM patient_handovers ORDER BY isResolved ASC, id DESC")
    fun getAllPatientHandovers(): Flow<List<PatientHandoverEntity>>

    /**
     * Handovers are listed with unresolved ones first, then by newest id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPatientHandover(handover: PatientHandoverEntity): Long

    @Update
    suspend fun updatePatientHandover(handover: PatientHandoverEntity)

    @Query("DELETE FROM patient_handovers WHERE id = :handoverId")
    suspend fun deletePatientHandover(handoverId: Long)
}
