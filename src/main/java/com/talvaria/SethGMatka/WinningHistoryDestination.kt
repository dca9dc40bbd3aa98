/*
 * Exposes the winning history screen as a navigation destination that looks up the token through
 * TokenManager when it composes.
 */
package com.talvaria.SethGMatka

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.talvaria.SethGMatka.Model.TokenManager
import com.d_shield_parent.presentation.auth.WinningHistoryScreen

internal class WinningHistoryDestination(private val navController: NavHostController) {
    @Composable
    fun Content(scope: AnimatedContentScope, entry: NavBackStackEntry) {

        // The context comes from the composition rather than the constructor, so this class needs
        // only the controller.
        val context = LocalContext.current
        // The lookup runs on every recomposition, so the screen sees whatever token is stored at
        // that moment.
        val token = TokenManager.getToken(context)
        WinningHistoryScreen(navController, token)
    }
}
