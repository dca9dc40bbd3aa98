/*
 * Exposes the privacy policy screen as a navigation destination whose Content composable hands the
 * shared controller to PrivacyPolicyScreen.
 */
package com.talvaria.SethGMatka

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.talvaria.SethGMatka.Dashboard.PrivacyPolicyScreen

internal class PrivacyPolicyDestination(private val navController: NavHostController) {
    @Composable
    fun Content(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // PrivacyPolicyScreen gets the controller so it can navigate onward or back by itself.
        PrivacyPolicyScreen(navController)
    }
}
