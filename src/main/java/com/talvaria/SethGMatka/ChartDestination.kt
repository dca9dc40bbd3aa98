/*
 * Exposes the chart screen as a navigation destination whose Content composable hands the shared
 * controller to ChartScreen.
 */
package com.talvaria.SethGMatka

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.talvaria.SethGMatka.Dashboard.ChartScreen

internal class ChartDestination(private val navController: NavHostController) {
    @Composable
    fun Content(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // ChartScreen gets the controller so it can navigate onward or back by itself.
        ChartScreen(navController)
    }
}
