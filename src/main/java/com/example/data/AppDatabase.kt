/*
 * Holds the single Room database for the app, built over the seven entity tables at schema version
 * 4. Because destructive migration is enabled, raising the version without a migration wipes and
 * recreates every table, losing stored data.
 */
package com.example.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(
    entities = [
        StudyMaterialEntity::class,
        McqQuestionEntity::class,
        FlashcardEntity::class,
        TaskEntity::class,
        SurgicalLogEntity::class,
        ShiftEntity::class,
        PatientHandoverEntity::class
    ],
    version = 4,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun appDao(): AppDao

    companion object {
        @Volatile
        private var INSTANCE: AppDatabase? = null

        fun getDatabase(context: Context): AppDatabase {
            // The lock and the second check stop two threads that both see null from building two
            // databases.
            return INSTANCE ?: synchronized(this) {
                INSTANCE?.let { return it }
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "precious_residents_db"
                )
                .fallbackToDestructiveMigration()
                .build()
                // Stored before returning, so later calls take the fast path outside the lock.
                INSTANCE = instance
                instance
            }
        }
    }
}
