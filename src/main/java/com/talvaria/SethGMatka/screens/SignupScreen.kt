/*
 * Registers a new account. The form checks the name, a ten-digit mobile and a password locally,
 * then calls register on its AuthViewModel. AuthResult turns Success into a toast and a fresh
 * login screen, and turns Error into the form's error line.
 */
package com.talvaria.SethGMatka.screens

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.talvaria.SethGMatka.Dashboard.AppButton
import com.talvaria.SethGMatka.Dashboard.AppField
import com.talvaria.SethGMatka.Dashboard.toast
import com.talvaria.SethGMatka.auth.AuthForm
import com.talvaria.SethGMatka.auth.AuthResult
import com.talvaria.SethGMatka.auth.NeonBlue
import com.talvaria.SethGMatka.viewModel.AuthViewModel
import com.talvaria.SethGMatka.viewModel.AuthViewModel.AuthState

/** A new account: name, mobile and password; the server creates it and login opens. */
@Composable
fun SignupScreen(navController: NavController) {
    val context = LocalContext.current
    // Scoped to the current ViewModelStoreOwner, so the state survives recomposition and
    // configuration changes.
    val viewModel: AuthViewModel = viewModel()
    var name by remember { mutableStateOf("") }
    var mobile by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var error by remember { mutableStateOf("") }
    val loading = AuthResult(viewModel) { s ->
        when (s) {
            is AuthState.Success -> {
                toast(context, "Registered, please log in")
                // Clears the whole back stack, so Back from login doesn't reopen the form.
                navController.navigate("login") { popUpTo(0) { inclusive = true } }
            }
            is AuthState.Error -> error = s.message
            else -> {}
        }
    }
    AuthForm("Create Account", "Register to start playing", error) {
        AppField(name, { name = it }, "Name")
        AppField(mobile, { if (it.all(Char::isDigit) && it.length <= 10) mobile = it }, "Mobile Number", KeyboardType.Phone)
        AppField(password, { password = it }, "Password", KeyboardType.Password)
        AppButton("Register", loading) {
            // Checks run in order and only the first failure shows; a name made only of spaces
            // fails.
            error = when {
                name.isBlank() -> "Enter your name"
                mobile.length != 10 -> "Enter a valid 10-digit number"
                password.isBlank() -> "Enter a password"
                else -> ""
            }
            // Surrounding spaces are trimmed from the name; mobile and password are sent as typed.
            if (error.isEmpty()) viewModel.register(name.trim(), mobile, password)
        }
        // Pops back to the screen that opened signup instead of opening a new login.
        TextButton(onClick = { navController.popBackStack() }) { Text("Already registered? Login", color = NeonBlue) }
    }
}
