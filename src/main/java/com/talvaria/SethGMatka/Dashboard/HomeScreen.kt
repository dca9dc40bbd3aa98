/*
 * Builds the home page and the profile page, both fed by ProfileViewModel's profile state, which
 * each screen asks to fetch when it enters. Home adds the server's game list, where a tap on a
 * game navigates with its id and name, and a grid of buttons for every other route. The wallet
 * line follows the profile state as it moves from loading to success or error.
 */
package com.talvaria.SethGMatka.Dashboard

import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.talvaria.SethGMatka.Api.call
import com.talvaria.SethGMatka.Model.TokenManager
import com.talvaria.SethGMatka.auth.NeonBlue
import com.talvaria.SethGMatka.viewModel.ProfileViewModel

/**
 * Label and route pairs. Each route goes to NavController.navigate, which throws for a route the
 * graph lacks. Their order is the order of the grid.
 */
private val links = listOf(
    "Profile" to "profile_screen", "Add Money" to "add_money", "Withdraw" to "withdrawal",
    "Bank Details" to "bank_details", "Bet History" to "history", "Transactions" to "transactions",
    "Winning History" to "winning_history", "Withdrawal History" to "withdraw_history",
    "Results" to "result", "Chart" to "chart", "Game Rates" to "game_rate",
    "How to Play" to "how_to_play", "Contact Us" to "contact_us",
    "Privacy Policy" to "privacy_policy", "Notifications" to "notification"
)

/** The wallet, the server's games (a tap opens one) and a link to every other page. */
@Composable
fun HomeScreen(navController: NavController, profileViewModel: ProfileViewModel) {
    // Read from the context on every composition. The stored value is passed raw to fetchProfile
    // but wrapped with TokenManager.bearer for call.
    val token = TokenManager.getToken(LocalContext.current)
    val profile by profileViewModel.profileState.collectAsState()
    // Keyed on Unit, so the profile is fetched once per visit to home, not on each recomposition.
    LaunchedEffect(Unit) { profileViewModel.fetchProfile(token) }

    Page("Home", null) {
        // Any state besides Success and Error, such as the one before the first fetch, shows the
        // loading text. A missing wallet_amount prints as ₹0.
        when (val p = profile) {
            is ProfileViewModel.ProfileState.Success ->
                Text("Wallet: ${rupees(p.data.data?.wallet_amount)}", color = NeonBlue, fontSize = 20.sp, fontWeight = FontWeight.Bold)
            is ProfileViewModel.ProfileState.Error -> ErrorText(p.message)
            else -> Text("Loading wallet…", color = Color.White)
        }
        Spacer(Modifier.height(12.dp))
        Text("Games", color = Color.White, fontWeight = FontWeight.Bold)
        // The games load once per visit. A missing data key gives an empty list and "No games
        // today".
        Loaded({ call { getGames(TokenManager.bearer(token)) }.data.orEmpty() }) { games ->
            if (games.isEmpty()) Text("No games today", color = Color.White)
            games.forEach { game ->
                Box(Modifier.clickable { navController.navigate("delhi_bazar/${game.id}/${Uri.encode(game.name)}") }) {
                    // A game without a result yet shows "***".
                    InfoCard(game.name ?: "", "Open ${game.openTime} • Close ${game.closeTime}", "Result: ${game.result ?: "***"}")
                }
            }
        }
        Spacer(Modifier.height(12.dp))
        // The 15 links make rows of two, and the last row holds "Notifications" alone. Because of
        // weight(1f), that single button fills the whole row.
        links.chunked(2).forEach { pair ->
            Row {
                pair.forEach { (label, route) ->
                    OutlinedButton({ navController.navigate(route) }, Modifier.weight(1f).padding(2.dp)) {
                        Text(label, color = Color.White, fontSize = 12.sp)
                    }
                }
            }
        }
    }
}

/** The signed-in user's name, mobile, customer id and wallet. */
@Composable
fun ProfileScreen(navController: NavController, profileViewModel: ProfileViewModel) {
    val token = TokenManager.getToken(LocalContext.current)
    val profile by profileViewModel.profileState.collectAsState()
    LaunchedEffect(Unit) { profileViewModel.fetchProfile(token) }

    // Under Success with no data object nothing is drawn below the title.
    Page("Profile", { navController.popBackStack() }) {
        when (val p = profile) {
            is ProfileViewModel.ProfileState.Success -> p.data.data?.let { user ->
                InfoCard(user.name ?: "", "Mobile: ${user.mobile}", "Customer ID: ${user.customer_id}", "Wallet: ${rupees(user.wallet_amount)}")
            }
            is ProfileViewModel.ProfileState.Error -> ErrorText(p.message)
            else -> Text("Loading…", color = Color.White)
        }
    }
}
