/*
 * Shows VerifyOtpScreen as a navigation destination, passing the controller and the AuthViewModel
 * given to this route.
 */
package com.talvaria.SethGMatka

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.talvaria.SethGMatka.auth.VerifyOtpScreen
import com.talvaria.SethGMatka.viewModel.AuthViewModel

internal class VerifyOtpRoute(
    private val navController: NavHostController,
    private val authViewModel: AuthViewModel
) {
    @Composable
    operator fun invoke(
        contentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // Routes constructed with one AuthViewModel instance hand that same object to their
        // screens.
        VerifyOtpScreen(navController, authViewModel)
    }
}
