/*
 * Declares the app's navigation graph. A single NavHost starts at "splash" and maps each route
 * string to a destination, with every transition disabled and a pageNavy background behind all
 * screens. Shared state comes in from MainActivity. The one AuthViewModel goes to the
 * password-recovery routes, and the one ProfileViewModel goes to home, profile, QR display and the
 * game screen. The token goes raw to transactions and in Bearer form to QR display. Each
 * destination is called with the composable's animated scope and its NavBackStackEntry, either
 * directly or through Content.
 */
package com.talvaria.SethGMatka

import android.content.Context
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.talvaria.SethGMatka.Dashboard.pageNavy
import com.talvaria.SethGMatka.viewModel.AuthViewModel
import com.talvaria.SethGMatka.viewModel.ProfileViewModel

@Composable
fun MainActivityContent(
    navController: NavHostController,
    mainActivity: MainActivity,
    authViewModel: AuthViewModel,
    profileViewModel: ProfileViewModel,
    bearerToken: String,
    context: Context,
    token: String
) {
    Box(modifier = Modifier.fillMaxSize()) {
        // Route strings here must match the ones passed to navigate elsewhere. Navigating to a
        // route not declared in this graph throws IllegalArgumentException.
        NavHost(
            navController = navController,
            startDestination = "splash",
            modifier = Modifier
                .fillMaxSize()
                .background(pageNavy),
            enterTransition = { EnterTransition.None },
            exitTransition = { ExitTransition.None },
            popEnterTransition = { EnterTransition.None },
            popExitTransition = { ExitTransition.None }
        ) {
            // Splash is the only destination given the activity itself, not just the nav
            // controller.
            composable("splash") { SplashComposable(navController, mainActivity)(this, it) }
            composable("login") { LoginDestination(navController).Content(this, it) }

            // Auth & Register
            composable("register") { SignupRoute(navController)(this, it) }
            // The forgot, verify and reset routes all get the same AuthViewModel instance created
            // in MainActivity instead of separate ones.
            composable("forgotpassword") { ForgotPasswordRoute(navController, authViewModel)(this, it) }
            composable("verifypassword") { VerifyOtpRoute(navController, authViewModel)(this, it) }
            composable("resetpassword") { ResetPasswordRoute(navController, authViewModel)(this, it) }
            composable("resetsuccess") { ResetSuccessRoute(navController)(this, it) }

            // Dashboard Tabs
            composable("home") { HomeRoute(navController, profileViewModel)(this, it) }
            // Profile shares the ProfileViewModel instance used by home, QR display and the game
            // route.
            composable("profile_screen") { ProfileRoute(navController, profileViewModel)(this, it) }

            // Wallet Flow
            composable("add_money") { AddMoneyComposable(navController)(this, it) }
            composable("withdrawal") { WithdrawalMoneyComposable(navController)(this, it) }

            // QR display with typed route arguments
            composable(
                route = "qr_display/{bhimLink}/{orderId}/{amount}",
                arguments = listOf(
                    navArgument("bhimLink") { type = NavType.StringType },
                    navArgument("orderId") { type = NavType.StringType },
                    navArgument("amount") { type = NavType.IntType }
                )
            ) {
                // QR display is the only destination given the Bearer-prefixed token.
                QrDisplayComposable(navController, profileViewModel, bearerToken)(this, it)
            }

            composable("bank_details") { BankDetailsComposable(navController)(this, it) }
            composable("winning_history") { WinningHistoryDestination(navController).Content(this, it) }
            composable("privacy_policy") { PrivacyPolicyDestination(navController).Content(this, it) }
            // History is the only destination built with a Context.
            composable("history") { HistoryDestination(context, navController).Content(this, it) }
            composable("chart") { ChartDestination(navController).Content(this, it) }
            composable("result") { ResultDestination(navController).Content(this, it) }
            composable("withdraw_history") { WithdrawalHistoryDestination(navController).Content(this, it) }
            // Transactions gets the raw token as read from preferences, without the Bearer prefix
            // being forced.
            composable("transactions") { TransactionDestination(navController, token).Content(this, it) }
            composable("how_to_play") { HowToPlayDestination(navController).Content(this, it) }
            composable("game_rate") { GameRatesDestination(navController).Content(this, it) }
            composable("contact_us") { ContactUsDestination(navController).Content(this, it) }
            composable("notification") { NotificationRoute(navController)(this, it) }

            // Game Screen
            composable("delhi_bazar/{gameId}/{gameName}") { DelhiBazarRoute(navController, profileViewModel)(this, it) }

        }
    }
}
