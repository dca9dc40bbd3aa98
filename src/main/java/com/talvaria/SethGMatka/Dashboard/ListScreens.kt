/*
 * Builds the read-only pages: each list screen hands ServerList one ApiService call with the token
 * in bearer form and maps each row to an InfoCard, and three pages just show a string resource.
 * HistoryScreen and TransactionScreen receive the raw token from their caller, while the others
 * read it from the context on each composition. Every list loads once per visit.
 */
package com.talvaria.SethGMatka.Dashboard

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavController
import com.talvaria.SethGMatka.Api.call
import com.talvaria.SethGMatka.Model.TokenManager
import com.talvaria.SethGMatka.R

/** Bet history: each bet with its game, number, amount and status. */
@Composable
fun HistoryScreen(token: String, onBack: () -> Unit) {
    // A string template prints a null field as "null", so a bet without a status shows "• null".
    ServerList("Bet History", onBack, "No bets yet", { call { getBets(TokenManager.bearer(token)) }.data }) {
        InfoCard("${it.gameName} • ${it.number}", "Bet ${rupees(it.amount)} • ${it.status}", it.createdAt ?: "")
    }
}

@Composable
fun TransactionScreen(navCtrl: NavController, token: String) {
    ServerList("Transactions", { navCtrl.popBackStack() }, "No transactions yet",
        { call { getTransactions(TokenManager.bearer(token)) }.data }) {
        // The type prefixes the amount, so a row of type "credit" and amount 100.0 reads "credit
        // ₹100".
        InfoCard("${it.type} ${rupees(it.amount)}", it.description ?: "", it.createdAt ?: "")
    }
}

@Composable
fun WithdrawalHistoryScreen(navController: NavController) {
    val token = TokenManager.getToken(LocalContext.current)
    ServerList("Withdrawal History", { navController.popBackStack() }, "No withdrawals yet",
        { call { getWithdrawals(TokenManager.bearer(token)) }.data }) {
        InfoCard(rupees(it.amount), "Status: ${it.status}", it.createdAt ?: "")
    }
}

/** Today's result of each game. */
@Composable
fun ResultScreen(navController: NavController) {
    val token = TokenManager.getToken(LocalContext.current)
    ServerList("Results", { navController.popBackStack() }, "No games today",
        { call { getResults(TokenManager.bearer(token)) }.data }) {
        // A game with no result yet shows "***", and a missing date shows an empty line.
        InfoCard("${it.gameName}: ${it.result ?: "***"}", it.date ?: "")
    }
}

/** Past results, by date. */
@Composable
fun ChartScreen(navController: NavController) {
    val token = TokenManager.getToken(LocalContext.current)
    ServerList("Chart", { navController.popBackStack() }, "No results yet",
        { call { getChart(TokenManager.bearer(token)) }.data }) {
        // Everything goes on one bold line, date first, and a missing field prints as "null".
        InfoCard("${it.date}  ${it.gameName}: ${it.result}")
    }
}

@Composable
fun GameRatesScreen(navController: NavController) {
    val token = TokenManager.getToken(LocalContext.current)
    ServerList("Game Rates", { navController.popBackStack() }, "No rates",
        { call { getGameRates(TokenManager.bearer(token)) }.data }) {
        // The rate multiplies a ₹10 stake: rate 9.5 gives "₹10 wins ₹95", and a missing rate gives
        // ₹0.
        InfoCard(it.name ?: "", "${rupees(10.0)} wins ${rupees(10 * (it.rate ?: 0.0))}")
    }
}

@Composable
fun NotificationScreen(navController: NavController) {
    val token = TokenManager.getToken(LocalContext.current)
    ServerList("Notifications", { navController.popBackStack() }, "No notifications",
        { call { getNotifications(TokenManager.bearer(token)) }.data }) {
        InfoCard(it.title ?: "", it.message ?: "", it.createdAt ?: "")
    }
}

/**
 * A back-arrow page showing one block of text, scrolling because Page scrolls by default.
 */
@Composable
private fun TextPage(navController: NavController, title: String, text: String) {
    Page(title, { navController.popBackStack() }) { Text(text, color = Color.White) }
}

/**
 * The text is resolved through stringResource, so it follows the device's locale.
 */
@Composable
fun HowToPlayScreen(navController: NavController) =
    TextPage(navController, "How to Play", stringResource(R.string.how_to_play_text))

@Composable
fun ContactUsScreen(navController: NavController) =
    TextPage(navController, "Contact Us", stringResource(R.string.contact_us_text))

@Composable
fun PrivacyPolicyScreen(navController: NavController) =
    TextPage(navController, "Privacy Policy", stringResource(R.string.privacy_policy_text))
