/*
 * Four screens of the password reset chain, all sharing one AuthViewModel. ForgotPassword sends
 * the OTP and stores the mobile in the view model. VerifyOtpScreen only checks that six digits
 * were entered and stores them, without asking the server. ResetPassword sends mobile, OTP and new
 * password together, so a wrong OTP is refused only there, and ResetSuccessScreen returns to login
 * with the back stack cleared.
 */
package com.talvaria.SethGMatka.auth

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.navigation.NavController
import com.talvaria.SethGMatka.Dashboard.AppButton
import com.talvaria.SethGMatka.Dashboard.AppField
import com.talvaria.SethGMatka.Dashboard.toast
import com.talvaria.SethGMatka.viewModel.AuthViewModel
import com.talvaria.SethGMatka.viewModel.AuthViewModel.AuthState

// The reset chain: forgotpassword -> verifypassword -> resetpassword -> resetsuccess -> login.
// One AuthViewModel carries the mobile and the OTP from step to step.

@Composable
fun ForgotPassword(navController: NavController, authViewModel: AuthViewModel) {
    val context = LocalContext.current
    // Starts from the view model's mobile, so coming back to this screen shows the number last
    // sent.
    var mobile by remember { mutableStateOf(authViewModel.mobile) }
    var error by remember { mutableStateOf("") }
    val loading = AuthResult(authViewModel) { s ->
        when (s) {
            is AuthState.OtpSent -> { toast(context, s.message); navController.navigate("verifypassword") }
            is AuthState.Error -> error = s.message
            else -> {}
        }
    }
    AuthForm("Forgot Password", "We will send an OTP to your mobile", error) {
        // Only digits are accepted and at most ten, so a paste longer than ten digits is rejected
        // whole.
        AppField(mobile, { if (it.all(Char::isDigit) && it.length <= 10) mobile = it }, "Mobile Number", KeyboardType.Phone)
        AppButton("Send OTP", loading) {
            // The error is set or cleared first, so a corrected number also removes the old
            // message before the request starts.
            error = if (mobile.length == 10) "" else "Enter a valid 10-digit number"
            if (error.isEmpty()) authViewModel.sendOtp(mobile)
        }
    }
}

@Composable
fun VerifyOtpScreen(navController: NavController, authViewModel: AuthViewModel) {
    val otp = remember { mutableStateListOf("", "", "", "", "", "") }
    val otpFr = remember { List(6) { FocusRequester() } }
    var error by remember { mutableStateOf("") }
    AuthForm("Verify OTP", "Enter the OTP sent to +91 ${authViewModel.mobile}", error) {
        OtpCells(otp, otpFr)
        AppButton("Verify") {
            error = if (otp.all { it.isNotBlank() }) "" else "Enter all 6 digits"
            if (error.isEmpty()) {
                // The six cells are joined in order, so cells 1, 2, 3, 4, 5 and 6 give "123456";
                // resetPassword reads this value later.
                authViewModel.otp = otp.joinToString("")
                navController.navigate("resetpassword")
            }
        }
    }
}

@Composable
fun ResetPassword(navController: NavController, authViewModel: AuthViewModel) {
    var password by remember { mutableStateOf("") }
    var confirm by remember { mutableStateOf("") }
    var error by remember { mutableStateOf("") }
    // On success, login and everything above it leave the back stack, so Back on the success
    // screen can't reopen the reset steps.
    val loading = AuthResult(authViewModel) { s ->
        when (s) {
            is AuthState.Success -> navController.navigate("resetsuccess") { popUpTo("login") { inclusive = true } }
            is AuthState.Error -> error = s.message
            else -> {}
        }
    }
    AuthForm("Reset Password", "Choose a new password", error) {
        AppField(password, { password = it }, "New Password", KeyboardType.Password)
        AppField(confirm, { confirm = it }, "Confirm Password", KeyboardType.Password)
        AppButton("Save Password", loading) {
            error = when {
                // A blank password is refused first; the match check then compares the raw text of
                // both fields.
                password.isBlank() -> "Enter a new password"
                password != confirm -> "Passwords do not match"
                else -> ""
            }
            if (error.isEmpty()) authViewModel.resetPassword(password)
        }
    }
}

@Composable
fun ResetSuccessScreen(navController: NavController) {
    AuthForm("Password Reset", "Your password has been changed", "") {
        Text("You can log in now.", color = TextSecondary)
        // popUpTo(0) with inclusive empties the whole back stack before login opens.
        AppButton("Back to Login") { navController.navigate("login") { popUpTo(0) { inclusive = true } } }
    }
}
