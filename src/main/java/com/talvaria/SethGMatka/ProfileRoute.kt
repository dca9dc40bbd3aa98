/*
 * Shows ProfileScreen as a navigation destination, passing it the controller and ProfileViewModel
 * supplied when this route was constructed.
 */
package com.talvaria.SethGMatka

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.talvaria.SethGMatka.Dashboard.ProfileScreen
import com.talvaria.SethGMatka.viewModel.ProfileViewModel

internal class ProfileRoute(
    private val navController: NavHostController,
    private val profileViewModel: ProfileViewModel
) {
    @Composable
    operator fun invoke(
        contentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // Routes given the same ProfileViewModel instance share its state.
        ProfileScreen(navController, profileViewModel)
    }
}
