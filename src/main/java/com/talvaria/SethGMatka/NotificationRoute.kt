/*
 * Shows NotificationScreen as a navigation destination; it needs only the navigation controller,
 * so no view model is held.
 */
package com.talvaria.SethGMatka

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.talvaria.SethGMatka.Dashboard.NotificationScreen

internal class NotificationRoute(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        contentScope: AnimatedContentScope,
        navBackStackEntry: NavBackStackEntry
    ) {
        // The screen navigates through the controller given to this route.
        NotificationScreen(navController)
    }
}
