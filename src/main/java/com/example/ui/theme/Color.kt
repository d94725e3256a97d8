package com.example.ui.theme

import androidx.compose.ui.graphics.Color

// Professional medical colors for surgical handover (SBAR)
val SurgicalTealPrimary = Color(0xFF0D9488)
/**
 * The light tints serve as primary and secondary in the dark scheme, the deeper ones in the light
 * scheme.
 */
val SurgicalTealLight = Color(0xFF14B8A6)
val MedicalBlueSecondary = Color(0xFF0284C7)
val MedicalBlueLight = Color(0xFF38BDF8)

// Triage condition colors
val UrgentStatRed = Color(0xFFEF4444) // STAT / Critical
val UrgentStatRedBackground = Color(0xFFFEF2F2) // Light red background
val HighAmber = Color(0xFFF59E0B) // High / Warning
val RoutineBlue = Color(0xFF3B82F6) // Routine
val SuccessGreen = Color(0xFF10B981)

// Dark mode backgrounds
val SlateNavyDark = Color(0xFF0F172A)
val SlateNavyCard = Color(0xFF1E293B)
/**
 * These shades feed surface and surfaceVariant, so changing them recolors cards app-wide.
 */
val SlateNavyBorder = Color(0xFF334155)

// Light mode backgrounds
val LightCanvasBackground = Color(0xFFF8FAFC)
val LightCardSurface = Color(0xFFFFFFFF)
val LightCardBorder = Color(0xFFE2E8F0)
