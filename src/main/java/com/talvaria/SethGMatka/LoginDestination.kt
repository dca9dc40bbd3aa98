/*
 * Exposes the login screen as a navigation destination whose Content composable hands the shared
 * controller to LoginScreen.
 */
package com.talvaria.SethGMatka

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.talvaria.SethGMatka.auth.LoginScreen

internal class LoginDestination(private val navController: NavHostController) {
    @Composable
    fun Content(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // LoginScreen gets the controller so it can navigate onward or back by itself.
        LoginScreen(navController)
    }
}
