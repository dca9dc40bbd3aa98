/*
 * Wraps the withdrawal screen in a callable navigation destination body that keeps the navigation
 * controller it is built with.
 */
package com.talvaria.SethGMatka

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.talvaria.SethGMatka.Dashboard.WithdrawalMoneyScreen

class WithdrawalMoneyComposable(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // The scope and entry arguments stay here; the screen receives only the controller.
        WithdrawalMoneyScreen(navController)
    }
}
