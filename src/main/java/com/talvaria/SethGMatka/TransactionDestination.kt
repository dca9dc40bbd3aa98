/*
 * Exposes the transaction screen as a navigation destination that passes both the controller and a
 * token given at construction.
 */
package com.talvaria.SethGMatka

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.talvaria.SethGMatka.Dashboard.TransactionScreen

/**
 * The token is fixed when this object is built, unlike HistoryDestination, which rereads it on
 * each composition.
 */
internal class TransactionDestination(
    private val navController: NavHostController,
    private val token: String
) {
    @Composable
    fun Content(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // The token goes on exactly as received.
        TransactionScreen(
            navCtrl = navController,
            token = token
        )
    }
}
