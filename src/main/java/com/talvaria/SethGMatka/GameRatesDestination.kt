/*
 * Exposes the game rates screen as a navigation destination whose Content composable hands the
 * shared controller to GameRatesScreen.
 */
package com.talvaria.SethGMatka

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.talvaria.SethGMatka.Dashboard.GameRatesScreen

internal class GameRatesDestination(private val navController: NavHostController) {
    @Composable
    fun Content(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // GameRatesScreen gets the controller so it can navigate onward or back by itself.
        GameRatesScreen(navController)
    }
}
