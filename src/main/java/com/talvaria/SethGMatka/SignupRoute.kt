/*
 * Shows SignupScreen as a navigation destination, supplying only the navigation controller held by
 * this route.
 */
package com.talvaria.SethGMatka

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.talvaria.SethGMatka.screens.SignupScreen

internal class SignupRoute(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        contentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ){
        // Unlike the other auth routes here, no AuthViewModel is passed to the screen.
        SignupScreen(navController)
    }
}
