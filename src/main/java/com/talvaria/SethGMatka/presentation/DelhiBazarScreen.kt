/*
 * Builds one game's bet slip and places its bets. Entered numbers go into paltiAmountMap while the
 * Palti switch is on and into nonPaltiAmountMap otherwise. After each change, syncToParent copies
 * the active map into amountMap, which alone drives the list, the total and the submitted bets.
 * Submit sends every listed bet with the stored token, then clears all maps and refetches the
 * profile so the wallet line updates.
 */
package com.talvaria.SethGMatka.presentation

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.talvaria.SethGMatka.Api.call
import com.talvaria.SethGMatka.Dashboard.AppButton
import com.talvaria.SethGMatka.Dashboard.AppField
import com.talvaria.SethGMatka.Dashboard.ErrorText
import com.talvaria.SethGMatka.Dashboard.Page
import com.talvaria.SethGMatka.Dashboard.rupees
import com.talvaria.SethGMatka.Dashboard.toast
import com.talvaria.SethGMatka.Model.BetEntry
import com.talvaria.SethGMatka.Model.PlaceBetRequest
import com.talvaria.SethGMatka.Model.TokenManager
import com.talvaria.SethGMatka.auth.NeonBlue
import com.talvaria.SethGMatka.viewModel.ProfileViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Makes amountMap hold the bets of the map that withPalti selects. */
fun syncToParent(
    amountMap: SnapshotStateMap<Int, String>,
    paltiAmountMap: SnapshotStateMap<Int, String>,
    nonPaltiAmountMap: SnapshotStateMap<Int, String>,
    withPalti: MutableState<Boolean>
) {
    // Clearing before copying means bets held only in the other map never show. Each map keeps its
    // own entries, so switching Palti off and on again restores the earlier list.
    amountMap.clear()
    amountMap.putAll(if (withPalti.value) paltiAmountMap else nonPaltiAmountMap)
}

/**
 * One game's bet slip: numbers 00-99 with amounts ("Palti" adds the reversed number too), the
 * list and its total, and a Submit that places the bets and refreshes the wallet.
 */
@Composable
fun DelhiBazarScreen(
    navController: NavController,
    gameId: Int,
    gameName: String,
    profileViewModel: ProfileViewModel
) {
    val context = LocalContext.current
    // Read from preferences on each composition and used for both the bet call and the wallet
    // refresh.
    val token = TokenManager.getToken(context)
    val scope = rememberCoroutineScope()
    val profile by profileViewModel.profileState.collectAsState()
    val amountMap = remember { mutableStateMapOf<Int, String>() }
    val paltiAmountMap = remember { mutableStateMapOf<Int, String>() }
    val nonPaltiAmountMap = remember { mutableStateMapOf<Int, String>() }
    val withPalti = remember { mutableStateOf(false) }
    val currentMap = remember { derivedStateOf { if (withPalti.value) paltiAmountMap else nonPaltiAmountMap } }
    var number by remember { mutableStateOf("") }
    var amount by remember { mutableStateOf("") }
    var message by remember { mutableStateOf("") }
    var loading by remember { mutableStateOf(false) }
    // Sorted by number, so 7 is listed before 42 whatever the order of entry; the list is rebuilt
    // from amountMap on each recomposition.
    val items = amountMap.map { it.key to it.value }.sortedBy { it.first }

    Page(gameName, { navController.popBackStack() }, scroll = false) {
        // Null until a profile has loaded; until then the wallet line shows an ellipsis.
        val wallet = (profile as? ProfileViewModel.ProfileState.Success)?.data?.data?.wallet_amount
        Text("Wallet: ${wallet?.let { rupees(it) } ?: "…"}", color = NeonBlue)
        // Digits only and at most two of them, so a parsed number is always 0 to 99.
        AppField(number, { if (it.all(Char::isDigit) && it.length <= 2) number = it }, "Number (00-99)", KeyboardType.Number)
        // Six digits at most keeps the amount within 999999, well inside Int.
        AppField(amount, { if (it.all(Char::isDigit) && it.length <= 6) amount = it }, "Amount", KeyboardType.Number)
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("Palti", color = Color.White)
            Spacer(Modifier.width(8.dp))
            Switch(withPalti.value, {
                withPalti.value = it
                syncToParent(amountMap, paltiAmountMap, nonPaltiAmountMap, withPalti)
            })
        }
        ErrorText(message)
        AppButton("Add") {
            val n = number.toIntOrNull()
            val a = amount.toIntOrNull() ?: 0
            message = when {
                number.isEmpty() || n == null -> "Enter a number from 00 to 99"
                a <= 0 -> "Enter an amount above 0"
                else -> ""
            }
            // The null test repeats the first branch so that n is known non-null below.
            if (message.isNotEmpty() || n == null) return@AppButton
            if (withPalti.value) {
                paltiAmountMap[n] = a.toString()
                // Reverses the digits: 37 also stores 73, 5 also stores 50, and 44 writes the same
                // key twice, giving one entry. Adding a number again overwrites its amount instead
                // of adding to it.
                paltiAmountMap[n % 10 * 10 + n / 10] = a.toString()
            } else {
                nonPaltiAmountMap[n] = a.toString()
            }
            syncToParent(amountMap, paltiAmountMap, nonPaltiAmountMap, withPalti)
            // Only the number is cleared, so the same amount can go on the next one.
            number = ""
        }
        LazyColumn(Modifier.weight(1f)) {
            items(
                items.size,
                key = ItemsIndexedKey({ _, item -> item.first }, items),
                contentType = ItemsIndexedContentType(items)
            ) {
                ItemsIndexedItem(items, Color(0xFF0B1A2E), currentMap, amountMap, paltiAmountMap, nonPaltiAmountMap, withPalti)(this, it)
            }
        }
        // Sums the string amounts as doubles; entries of 100 and 50 give 150.0 before formatting.
        Text("Total: ${rupees(items.sumOf { it.second.toDouble() })}", color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
        AppButton("Submit", loading) {
            if (items.isEmpty()) {
                message = "Add at least one bet"
                return@AppButton
            }
            loading = true
            scope.launch(Dispatchers.Main) {
                // padStart turns 5 into "05"; amounts are parsed back from the digit strings the
                // Add step wrote.
                val bets = items.map { BetEntry(it.first.toString().padStart(2, '0'), it.second.toInt()) }
                runCatching { call { placeBets(TokenManager.bearer(token), PlaceBetRequest(gameId, bets)) } }
                    .onSuccess {
                        toast(context, it.message ?: "Bets placed")
                        message = ""
                        // All three maps are cleared, so neither Palti mode brings the placed bets
                        // back.
                        paltiAmountMap.clear()
                        nonPaltiAmountMap.clear()
                        amountMap.clear()
                        // ProfileViewModel keeps the old Success while it refetches, so the wallet
                        // line shows its last value until the new one arrives.
                        profileViewModel.fetchProfile(token)
                    }
                    .onFailure { message = it.message ?: "" }
                // Runs after either outcome; a failure leaves every bet listed for another try.
                loading = false
            }
        }
    }
}
