/*
 * Shows ResetPassword as a navigation destination, handing it the stored controller and
 * AuthViewModel.
 */
package com.talvaria.SethGMatka

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.talvaria.SethGMatka.auth.ResetPassword
import com.talvaria.SethGMatka.viewModel.AuthViewModel

internal class ResetPasswordRoute(
    private val navController: NavHostController,
    private val authViewModel: AuthViewModel
) {
    /**
     * What is drawn depends only on the stored controller and AuthViewModel, not on the entry's
     * arguments.
     */
    @Composable
    operator fun invoke(
        contentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        ResetPassword(navController, authViewModel)
    }
}
