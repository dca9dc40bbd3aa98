/*
 * Exposes the history screen as a navigation destination that reads the saved auth token each time
 * it composes and builds the authorization value from it.
 */
package com.talvaria.SethGMatka

import android.content.Context
import android.util.Log
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.talvaria.SethGMatka.Dashboard.HistoryScreen

internal class HistoryDestination(
    private val context: Context,
    private val navController: NavHostController
) {
    @Composable
    fun Content(scope: AnimatedContentScope, entry: NavBackStackEntry) {

        // Reads the private "auth_prefs" store at compose time, so a token saved after this object
        // was built is still picked up; a missing key falls back to an empty string.
        val token = context.getSharedPreferences("auth_prefs", Context.MODE_PRIVATE)
            .getString("auth_token", "") ?: ""

        // Only whether a token exists is logged, never its value.
        Log.d("NAV", "History token present: ${token.isNotEmpty()}")

        HistoryScreen(
            token = "Bearer $token",
            onBack = {
                navController.popBackStack()
            }
        )
    }
}
