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
        // Every launch enters at "splash", and all four transitions are None, so screens swap
        // instantly both forward and on back.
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
            composable("splash") { SplashRoute(navController, mainActivity) }
            composable("login") { LoginRoute(navController) }

            // Auth & Register
            composable("register") { RegisterRoute(navController) }
            // The same authViewModel goes to the forgot, verify and reset screens, so state from
            // one step is still there in the next, because the instance is created outside the
            // NavHost.
            composable("forgotpassword") { ForgotPasswordRoute(navController, authViewModel) }
            composable("verifypassword") { VerifyPasswordRoute(navController, authViewModel) }
            composable("resetpassword") { ResetPasswordRoute(navController, authViewModel) }
            composable("resetsuccess") { ResetSuccessRoute(navController) }

            // Dashboard Tabs
            composable("home") { HomeRoute(navController, profileViewModel) }
            // profileViewModel is one shared instance across home, profile, QR display and the
            // game screen.
            composable("profile_screen") { ProfileRoute(navController, profileViewModel) }

            // Wallet Flow
            composable("add_money") { AddMoneyRoute(navController) }
            composable("withdrawal") { WithdrawalRoute(navController) }

            // QR display with typed route arguments
            composable(
                route = "qr_display/{bhimLink}/{orderId}/{amount}",
                arguments = listOf(
                    navArgument("bhimLink") { type = NavType.StringType },
                    navArgument("orderId") { type = NavType.StringType },
                    navArgument("amount") { type = NavType.IntType }
                )
            ) {
                // amount is IntType, so a route with a non-integer third segment does not match.
                // bhimLink and orderId are path segments, so a value containing "/" must be
                // URL-encoded before navigating.
                QrDisplayRoute(navController, profileViewModel, bearerToken)
            }

            composable("bank_details") { BankDetailsRoute(navController) }
            composable("winning_history") { WinningHistoryRoute(navController) }
            composable("privacy_policy") { PrivacyPolicyRoute(navController) }
            composable("history") { HistoryRoute(context, navController) }
            composable("chart") { ChartRoute(navController) }
            composable("result") { ResultRoute(navController) }
            composable("withdraw_history") { WithdrawHistoryRoute(navController) }
            // token and bearerToken are the values passed into this composable, not reread per
            // destination.
            composable("transactions") { TransactionsRoute(navController, token) }
            composable("how_to_play") { HowToPlayRoute(navController) }
            composable("game_rate") { GameRateRoute(navController) }
            composable("contact_us") { ContactUsRoute(navController) }
            composable("notification") { NotificationRoute(navController) }

            // Game Screen
            composable("delhi_bazar/{gameId}/{gameName}") { DelhiBazarRoute(navController, profileViewModel) }

        }
    }
}
