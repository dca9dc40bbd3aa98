/*
 * Shows ResetSuccessScreen as a navigation destination, with the navigation controller as its only
 * input.
 */
package com.talvaria.SethGMatka

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.talvaria.SethGMatka.auth.ResetSuccessScreen

internal class ResetSuccessRoute(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        contentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // No view model is passed, so the screen gets no auth state from this route.
        ResetSuccessScreen(navController)
    }
}
