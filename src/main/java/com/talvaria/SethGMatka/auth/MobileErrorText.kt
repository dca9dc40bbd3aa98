/*
 * Shows the mobile field's error in small red text, and draws nothing while the message is empty.
 */
package com.talvaria.SethGMatka.auth

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

class MobileErrorText(private val mobileError: MutableState<String>) {

    @Composable
    operator fun invoke() {
        val error = mobileError.value

        // An empty message emits no Text at all, leaving the supporting area blank.
        if (error.isNotEmpty()) {
            Text(
                text = error,
                color = Color.Red,
                fontSize = 12.sp
            )
        }
    }
}
