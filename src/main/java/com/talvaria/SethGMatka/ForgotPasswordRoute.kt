/*
 * Shows ForgotPassword as a navigation destination, passing it the stored controller and
 * AuthViewModel.
 */
package com.talvaria.SethGMatka

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.talvaria.SethGMatka.auth.ForgotPassword
import com.talvaria.SethGMatka.viewModel.AuthViewModel

internal class ForgotPasswordRoute(
    private val navController: NavHostController,
    private val authViewModel: AuthViewModel
) {
    /**
     * As an operator, invoke lets the route object be called like a function with the scope and
     * entry.
     */
    @Composable
    operator fun invoke(contentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        ForgotPassword(navController, authViewModel)
    }
}
