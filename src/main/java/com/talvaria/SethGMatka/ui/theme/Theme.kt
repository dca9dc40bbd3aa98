/*
 * Wraps content in a Material 3 dark color scheme built from the app's blue accents and navy
 * backgrounds, with black text on primary and white text on background and surface. Roles not set
 * here keep darkColorScheme's defaults.
 */
package com.talvaria.SethGMatka.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.talvaria.SethGMatka.Dashboard.pageNavy
import com.talvaria.SethGMatka.auth.CardBg
import com.talvaria.SethGMatka.auth.NeonBlue
import com.talvaria.SethGMatka.auth.NeonBlueDark

@Composable
fun DhanLaxmiTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = darkColorScheme(
            primary = NeonBlue,
            onPrimary = Color.Black,
            secondary = NeonBlueDark,
            background = pageNavy,
            surface = CardBg,
            onBackground = Color.White,
            onSurface = Color.White
        ),
        content = content
    )
}
