/*
 * Shows HomeScreen as a navigation destination, forwarding the controller and ProfileViewModel
 * given to this route.
 */
package com.talvaria.SethGMatka

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.talvaria.SethGMatka.Dashboard.HomeScreen
import com.talvaria.SethGMatka.viewModel.ProfileViewModel

internal class HomeRoute(
    private val navController: NavHostController,
    private val profileViewModel: ProfileViewModel
) {
    /**
     * As an operator, invoke lets the route object be called directly with the scope and entry.
     */
    @Composable
    operator fun invoke(
        contentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        HomeScreen(navController, profileViewModel)
    }
}
