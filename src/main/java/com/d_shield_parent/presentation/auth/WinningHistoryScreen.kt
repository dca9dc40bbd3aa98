/*
 * Lists the user's winnings as a list page: ServerList fetches them once through call with the
 * token in bearer form, and each row becomes one card.
 */
package com.d_shield_parent.presentation.auth

import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import com.talvaria.SethGMatka.Api.call
import com.talvaria.SethGMatka.Dashboard.InfoCard
import com.talvaria.SethGMatka.Dashboard.ServerList
import com.talvaria.SethGMatka.Dashboard.rupees
import com.talvaria.SethGMatka.Model.TokenManager

/** The user's winning bets, each with the amount won at the game's rate. */
@Composable
fun WinningHistoryScreen(navController: NavController, token: String) {
    ServerList("Winning History", { navController.popBackStack() }, "No winnings yet",
        { call { getWinnings(TokenManager.bearer(token)) }.data }) {
        // A missing date shows as an empty line, and a missing amount prints as ₹0 through rupees.
        InfoCard("${it.gameName} • ${it.number}", "Won ${rupees(it.winAmount)} on ${rupees(it.amount)}", it.createdAt ?: "")
    }
}
