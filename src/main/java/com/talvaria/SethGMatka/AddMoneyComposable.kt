/*
 * Wraps the add-money screen in a callable object that a navigation destination can invoke, bound
 * to one navigation controller.
 */
package com.talvaria.SethGMatka

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.talvaria.SethGMatka.Dashboard.AddMoneyScreen

class AddMoneyComposable(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        AddMoneyScreen(navController)
    }
}
