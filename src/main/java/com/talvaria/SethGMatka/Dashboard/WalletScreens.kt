/*
 * Builds the two wallet pages, each running server calls straight through call in a
 * composition-bound coroutine scope. Each loads its starting data once on entry, checks the input
 * locally before sending, and uses a loading flag that disables the button until the call
 * finishes. A call's message, success or failure, ends up in the on-screen text or a toast.
 */
package com.talvaria.SethGMatka.Dashboard

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.talvaria.SethGMatka.Api.call
import com.talvaria.SethGMatka.Model.AmountRequest
import com.talvaria.SethGMatka.Model.BankDetails
import com.talvaria.SethGMatka.Model.TokenManager
import com.talvaria.SethGMatka.auth.NeonBlue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** The wallet and a withdrawal request; the server checks the balance and the bank details. */
@Composable
fun WithdrawalMoneyScreen(navController: NavController) {
    val context = LocalContext.current
    // Built with TokenManager.bearer on every composition from the stored token. Both the profile
    // load and the withdrawal use this value.
    val token = TokenManager.bearer(TokenManager.getToken(context))
    val scope = rememberCoroutineScope()
    var wallet by remember { mutableStateOf<Double?>(null) }
    var amount by remember { mutableStateOf("") }
    var message by remember { mutableStateOf("") }
    var loading by remember { mutableStateOf(false) }

    // Loads the wallet once. A refusal's message shows in the error line, and the wallet keeps
    // showing "…".
    LaunchedEffect(Unit) {
        runCatching { call { getProfile(token) } }
            .onSuccess { wallet = it.data?.wallet_amount }.onFailure { message = it.message ?: "" }
    }

    Page("Withdraw", { navController.popBackStack() }) {
        Text("Wallet: ${wallet?.let { rupees(it) } ?: "…"}", color = NeonBlue, fontSize = 20.sp)
        AppField(amount, { if (it.all(Char::isDigit) && it.length <= 7) amount = it }, "Amount", KeyboardType.Number)
        ErrorText(message)
        AppButton("Request Withdrawal", loading) {
            val value = amount.toIntOrNull() ?: 0
            // An empty field parses as 0, so it is stopped here before any request.
            if (value <= 0) {
                message = "Enter an amount above 0"
                return@AppButton
            }
            // Set before the launch, so the button is already disabled when the next frame draws.
            loading = true
            // State is written on the main thread. Retrofit runs the network part of a suspend
            // call on its own threads.
            scope.launch(Dispatchers.Main) {
                runCatching { call { requestWithdrawal(token, AmountRequest(value)) } }
                    .onSuccess { wallet = it.balance; amount = ""; message = ""; toast(context, it.message ?: "") }
                    .onFailure { message = it.message ?: "" }
                // Reached after either outcome, so the button always comes back.
                loading = false
            }
        }
    }
}

/** The saved bank account, editable; saving needs every field. */
@Composable
fun BankDetailsScreen(navController: NavController) {
    val context = LocalContext.current
    val token = TokenManager.bearer(TokenManager.getToken(context))
    val scope = rememberCoroutineScope()
    var holder by remember { mutableStateOf("") }
    var account by remember { mutableStateOf("") }
    var ifsc by remember { mutableStateOf("") }
    var message by remember { mutableStateOf("") }
    var loading by remember { mutableStateOf(false) }

    LaunchedEffect(Unit) {
        // With no saved account, data is null and the fields stay empty for a first entry.
        runCatching { call { getBankDetails(token) } }.onSuccess { r ->
            r.data?.let { holder = it.accountHolder ?: ""; account = it.accountNumber ?: ""; ifsc = it.ifsc ?: "" }
        }.onFailure { message = it.message ?: "" }
    }

    Page("Bank Details", { navController.popBackStack() }) {
        AppField(holder, { holder = it }, "Account Holder")
        // Only digits are kept, and there is no length limit, unlike the amount fields.
        AppField(account, { if (it.all(Char::isDigit)) account = it }, "Account Number", KeyboardType.Number)
        // Uppercased as typed, so a lowercase IFSC is stored in capitals.
        AppField(ifsc, { ifsc = it.uppercase() }, "IFSC")
        // White rather than ErrorText's red, because this line carries both the saved message and
        // refusals.
        if (message.isNotEmpty()) Text(message, color = Color.White)
        AppButton("Save", loading) {
            // Whitespace-only fields count as blank and are rejected here.
            if (holder.isBlank() || account.isBlank() || ifsc.isBlank()) {
                message = "All fields are required"
                return@AppButton
            }
            loading = true
            scope.launch(Dispatchers.Main) {
                // Holder and IFSC are trimmed, and the digit-only account number needs no trim.
                // Success shows the server's message or "Saved", and failure shows the exception's
                // message.
                message = runCatching { call { saveBankDetails(token, BankDetails(holder.trim(), account, ifsc.trim())) } }
                    .fold({ it.message ?: "Saved" }, { it.message ?: "" })
                loading = false
            }
        }
    }
}
