/*
 * Renders the login mobile-number field, holding its text and error message in two MutableState
 * objects owned by the caller. Each edit is filtered before it reaches the mobile state, and an
 * accepted edit also clears mobileError. The same mobileError state feeds MobileErrorText for the
 * message shown under the field, and it switches the field's error styling on. "+91 " is only a
 * visual prefix and never becomes part of the stored number. The field's colours come from
 * loginFieldColors.
 */
package com.talvaria.SethGMatka.auth

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

/**
 * Login Mobile Field Composable
 */
class LoginFieldContent(
    private val mobile: MutableState<String>,
    private val mobileError: MutableState<String>
) {

    @Composable
    operator fun invoke(animatedVisibilityScope: AnimatedVisibilityScope) {
        val keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
        // An empty string means no error, so any non-empty message both shows the error styling
        // and appears as supporting text.
        val isError = mobileError.value.isNotEmpty()

        // onValueChange only writes the new text when the filter passes, so a rejected edit leaves
        // the displayed value unchanged. For example, "98765x", an 11th digit, or a paste such as
        // "98765 43210" with a space is dropped whole.
        OutlinedTextField(
            value = mobile.value,
            onValueChange = {
                if (it.all(Char::isDigit) && it.length <= 10) {
                    mobile.value = it
                    // Any accepted keystroke clears the message, so an error shown after
                    // validation disappears as soon as the user edits the number.
                    mobileError.value = ""
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp),
            placeholder = {  },
            leadingIcon = { Icon(Icons.Default.Phone, null, tint = NeonBlue) },
            prefix = { Text("+91 ") },
            supportingText = { MobileErrorText(mobileError)() },
            isError = isError,
            keyboardOptions = keyboardOptions,
            singleLine = true,
            shape = RoundedCornerShape(12.dp),
            colors = loginFieldColors()
        )
    }
}

/** The colours of the login form's mobile field; the app's other forms use them too. */
@Composable
fun loginFieldColors() = OutlinedTextFieldDefaults.colors(
    focusedTextColor = Color.White,
    unfocusedTextColor = Color.White,
    focusedContainerColor = Color(0xFF0E1A2D),
    unfocusedContainerColor = Color(0xFF0E1A2D),
    cursorColor = NeonBlue,
    focusedBorderColor = NeonBlue,
    unfocusedBorderColor = NeonBlue.copy(0.4f)
)
