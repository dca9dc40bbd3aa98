/*
 * Wraps the splash screen in a callable navigation destination body that holds the controller and
 * the hosting activity.
 */
package com.talvaria.SethGMatka

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

class SplashComposable(
    private val navController: NavHostController,
    private val activity: MainActivity
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // The screen receives the application context, which outlives the activity, rather than
        // the activity itself.
        SplashScreen(navController, activity.applicationContext)
    }
}
