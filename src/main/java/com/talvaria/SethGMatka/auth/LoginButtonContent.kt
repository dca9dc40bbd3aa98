/*
 * Draws the label area of the login form's action button as a full-width rounded box with a
 * horizontal gradient and a centred white bold caption. Two inputs drive it. The gradient turns
 * grey while isLoading is true. The caption follows the shared isStep2 state: "Send OTP" before
 * that step, "Verify & Login" once it is true. The invoke operator has a RowScope receiver, so it
 * can only be called inside a row scope.
 */
package com.talvaria.SethGMatka.auth

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Login Button Composable
 */
class LoginButtonContent(
    private val isLoading: Boolean,
    private val isStep2: MutableState<Boolean>
) {

    @Composable
    operator fun RowScope.invoke() {
        // The gradient comes from isLoading, a plain Boolean fixed at construction, so the colour
        // only changes when the caller builds a new instance with a new value.
        Box(
            modifier = Modifier
                .background(
                    brush = if (!isLoading)
                        Brush.horizontalGradient(listOf(NeonBlue, NeonBlueDark))
                    else
                        Brush.horizontalGradient(listOf(Color.Gray, Color.DarkGray)),
                    shape = RoundedCornerShape(12.dp)
                )
                .fillMaxWidth()
                .padding(vertical = 14.dp),
            contentAlignment = Alignment.Center
        ) {
            // Reading isStep2.value during composition subscribes this block, so flipping the
            // state to true recomposes it and swaps the caption without a new instance.
            val buttonText = if (isStep2.value) "Verify & Login" else "Send OTP"
            Text(
                buttonText,
                color = Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}
