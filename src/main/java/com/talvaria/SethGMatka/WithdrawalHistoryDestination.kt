/*
 * Exposes the withdrawal history screen as a navigation destination whose Content composable hands
 * the shared controller to WithdrawalHistoryScreen.
 */
package com.talvaria.SethGMatka

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.talvaria.SethGMatka.Dashboard.WithdrawalHistoryScreen

internal class WithdrawalHistoryDestination(private val navController: NavHostController) {
    @Composable
    fun Content(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // WithdrawalHistoryScreen gets the controller so it can navigate onward or back by itself.
        WithdrawalHistoryScreen(navController)
    }
}
