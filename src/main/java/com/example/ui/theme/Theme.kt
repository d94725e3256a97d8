/*
 * Builds the Material 3 color scheme for the app and applies it around the given content. When
 * dynamic color is requested on a device running Android 12 (API 31) or newer, the scheme comes
 * from the system through the current context. Otherwise one of the two fixed schemes below is
 * used, chosen by the dark-theme flag. The chosen scheme and the shared Typography are then handed
 * to MaterialTheme.
 */
package com.example.ui.theme

import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext

/**
 * Dark palette built from the shared theme colors. Container and "on" colors are literal values
 * here, and error reuses the same red as the light scheme.
 */
private val DarkColorScheme = darkColorScheme(
    primary = SurgicalTealLight,
    onPrimary = Color.Black,
    primaryContainer = Color(0xFF134E4A),
    onPrimaryContainer = Color(0xFFCCFBF1),

    secondary = MedicalBlueLight,
    onSecondary = Color.Black,
    secondaryContainer = Color(0xFF075985),
    onSecondaryContainer = Color(0xFFE0F2FE),

    background = SlateNavyDark,
    onBackground = Color(0xFFF8FAFC),
    surface = SlateNavyCard,
    onSurface = Color(0xFFF8FAFC),
    surfaceVariant = SlateNavyBorder,
    onSurfaceVariant = Color(0xFFCBD5E1),

    error = UrgentStatRed,
    onError = Color.White
)

private val LightColorScheme = lightColorScheme(
    primary = SurgicalTealPrimary,
    onPrimary = Color.White,
    primaryContainer = Color(0xFFCCFBF1),
    onPrimaryContainer = Color(0xFF115E59),

    secondary = MedicalBlueSecondary,
    onSecondary = Color.White,
    secondaryContainer = Color(0xFFE0F2FE),
    onSecondaryContainer = Color(0xFF0369A1),

    background = LightCanvasBackground,
    onBackground = Color(0xFF0F172A),
    surface = LightCardSurface,
    onSurface = Color(0xFF0F172A),
    surfaceVariant = LightCardBorder,
    onSurfaceVariant = Color(0xFF64748B),

    error = UrgentStatRed,
    onError = Color.White
)

@Composable
fun PreciousResidentsTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    dynamicColor: Boolean = false, // Defaulting to false to use our custom medical color palette
    content: @Composable () -> Unit
) {
    val colorScheme = when {
        // Dynamic schemes exist only from API 31 (VERSION_CODES.S). LocalContext is read only in
        // this branch, because the dynamic builders need a Context.
        dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
            val context = LocalContext.current
            if (darkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
        }
        // Reached when dynamic color is off or the SDK is older, so the fixed palettes are what
        // normally apply.
        darkTheme -> DarkColorScheme
        else -> LightColorScheme
    }

    // Everything inside content reads these colors and Typography through MaterialTheme.
    MaterialTheme(
        colorScheme = colorScheme,
        typography = Typography,
        content = content
    )
}
