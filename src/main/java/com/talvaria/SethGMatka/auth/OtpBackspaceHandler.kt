/*
 * Key handler for one box of a multi-box OTP entry. It is typed as a (KeyEvent) -> Boolean
 * function, so it can be passed directly as a key listener. When Backspace goes down on an empty
 * box, it clears the previous box and moves focus there, and it returns true to consume the event.
 * For example, with index 2 and boxes "1","2","", the "2" is cleared and box 1 gains focus.
 */
package com.talvaria.SethGMatka.auth

import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

class OtpBackspaceHandler(
    private val otpValues: SnapshotStateList<String>,
    private val index: Int,
    private val focusRequesters: List<FocusRequester>
) : (KeyEvent) -> Boolean {

    override fun invoke(event: KeyEvent): Boolean {
        // Only KeyDown is matched, so one press acts once rather than again on key-up. A non-empty
        // box returns false, so its own text field deletes the character.
        return if (event.type == KeyEventType.KeyDown &&
            event.key == Key.Backspace &&
            otpValues[index].isEmpty()
        ) {
            // Box 0 has no predecessor, but the event is still consumed there.
            if (index > 0) {
                otpValues[index - 1] = ""
                focusRequesters[index - 1].requestFocus()
            }
            true
        } else {
            false
        }
    }
}
