/*
 * Route strings held as objects; Callback carries "notification".
 */
package com.talvaria.SethGMatka.navigation

/** Routes opened from outside the nav graph; a tapped notification opens the notification list. */
sealed class Screen(val route: String) {
    object Callback : Screen("notification")
}
