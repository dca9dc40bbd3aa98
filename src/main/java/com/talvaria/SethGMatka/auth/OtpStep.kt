/*
 * Draws the OTP entry: six single-digit text fields bound to a shared state list, with focus
 * stepping to the next field as digits arrive, plus an error line and a resend button for the
 * login step. The caller owns the digits, the six focus requesters and the countdown. The resend
 * button calls sendOtp on the view model, which records the mobile again.
 */
package com.talvaria.SethGMatka.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvaria.SethGMatka.viewModel.AuthViewModel

/**
 * Six one-digit OTP cells: a digit moves focus to the next cell, Backspace on an empty cell moves
 * back. Resend is enabled once the countdown reaches 0.
 */
@Composable
fun OtpStep(
    viewModel: AuthViewModel,
    mobile: String,
    otp: SnapshotStateList<String>,
    otpError: String,
    resendSecs: Int,
    otpFr: List<FocusRequester>,
    isLoading: Boolean
) {
    Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
        OtpCells(otp, otpFr)
        if (otpError.isNotEmpty()) Text(otpError, color = Color.Red, fontSize = 12.sp)
        // Disabled while any request runs, so a resend can't start twice; the countdown itself is
        // kept by the caller.
        TextButton(onClick = { viewModel.sendOtp(mobile) }, enabled = resendSecs == 0 && !isLoading) {
            Text(if (resendSecs == 0) "Resend OTP" else "Resend in ${resendSecs}s", color = TextSecondary)
        }
    }
}

/** The six cells alone, bound to otp; the reset flow's verify step uses them too. */
@Composable
fun OtpCells(otp: SnapshotStateList<String>, otpFr: List<FocusRequester>) {
    Row(Modifier.padding(horizontal = 12.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        // Indexes 0 to 5 of both otp and otpFr, so each must hold at least six entries; the cells
        // carry test tags otp0 to otp5, which the tests type into.
        for (i in 0 until 6) {
            OutlinedTextField(
                value = otp[i],
                onValueChange = { value ->
                    val digit = value.lastOrNull { it.isDigit() }
                    if (digit != null) {
                        // Keeps only the last digit in the new text. With the cell holding "3",
                        // typing 7 gives "37" and the cell becomes "7"; pasting "123456" leaves
                        // just "6". Text without a digit changes nothing unless it is empty, which
                        // clears the cell.
                        otp[i] = digit.toString()
                        // The sixth cell has no successor, so focus stays there.
                        if (i < 5) otpFr[i + 1].requestFocus()
                    } else if (value.isEmpty()) otp[i] = ""
                },
                modifier = Modifier
                    .width(46.dp)
                    .focusRequester(otpFr[i])
                    .onPreviewKeyEvent(OtpBackspaceHandler(otp, i, otpFr))
                    .testTag("otp$i"),
                textStyle = TextStyle(color = Color.White, fontSize = 18.sp, textAlign = TextAlign.Center),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                singleLine = true,
                shape = RoundedCornerShape(10.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedBorderColor = NeonBlue,
                    unfocusedBorderColor = NeonBlue.copy(0.4f),
                    cursorColor = NeonBlue
                )
            )
        }
    }
}
