package com.example.data

/**
 * Patient handover summary under the SBAR framework.
 */
data class PatientHandoverEntity(
    val id: Long = 0,
    val patientIdentifier: String,
    val ageGender: String = "",
    val roomBed: String = "",
    val codeStatus: String = "FULL CODE",
    val primaryDiagnosis: String = "",  // Clinical diagnosis summary
    val surgicalProcedure: String = "", // Surgical procedures
    val situation: String = "",
    val background: String = "",
    val assessment: String = "",
    val recommendation: String = "",
    val activeMedsLabs: String = "",
    val contingencyPlan: String = "",
    val isVulnerable: Boolean = false,  // Flags a vulnerable patient
    val lastUpdatedTimestamp: Long = System.currentTimeMillis()
)
