/*
 * Wraps the bank-details screen in a callable navigation destination body that keeps the
 * navigation controller it is built with.
 */
package com.talvaria.SethGMatka

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.talvaria.SethGMatka.Dashboard.BankDetailsScreen

class BankDetailsComposable(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // The screen gets only the controller and does its own navigation from there.
        BankDetailsScreen(navController)
    }
}
