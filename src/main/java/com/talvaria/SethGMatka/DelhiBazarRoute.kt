/*
 * Renders DelhiBazarScreen for a back-stack entry, passing the game id and name read from its
 * arguments along with the controller and ProfileViewModel.
 */
package com.talvaria.SethGMatka

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.talvaria.SethGMatka.presentation.DelhiBazarScreen
import com.talvaria.SethGMatka.viewModel.ProfileViewModel

internal class DelhiBazarRoute(
    private val navController: NavHostController,
    private val profileViewModel: ProfileViewModel
) {
    @Composable
    operator fun invoke(
        contentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        val gameIdStr = backStackEntry.arguments?.getString("gameId") ?: ""
        // A missing or non-numeric id, such as "abc", becomes 0, while "12" becomes 12.
        val gameId = gameIdStr.toIntOrNull() ?: 0
        // Without a name argument the title falls back to "Game".
        val gameName = backStackEntry.arguments?.getString("gameName") ?: "Game"
        
        DelhiBazarScreen(navController, gameId, gameName, profileViewModel)
    }
}
