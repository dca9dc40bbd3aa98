/*
 * Runs the add-money flow. AddMoneyScreen asks PaymentViewModel to create a payment, and when the
 * state turns ReadyToPay it navigates to the QR page with the link, order id and amount in the
 * route. QRDisplayScreen draws the link as a QR code, hands the view model the customer id from
 * the profile, polls the order while shown and offers a manual check. A Success state refreshes
 * the profile and replaces the back stack with home.
 */
package com.talvaria.SethGMatka.Dashboard

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.talvaria.SethGMatka.Model.TokenManager
import com.talvaria.SethGMatka.viewModel.PaymentViewModel
import com.talvaria.SethGMatka.viewModel.PaymentViewModel.PaymentState
import com.talvaria.SethGMatka.viewModel.ProfileViewModel

/** An amount to add; the server creates a UPI payment for it and the QR page opens. */
@Composable
fun AddMoneyScreen(navController: NavController) {
    val context = LocalContext.current
    val viewModel: PaymentViewModel = viewModel()
    val state by viewModel.state.collectAsState()
    var amount by remember { mutableStateOf("") }
    var error by remember { mutableStateOf("") }

    // Reruns on every state change. The reset right after navigating matters because a ReadyToPay
    // still held when this page comes back into composition would navigate again.
    LaunchedEffect(state) {
        when (val s = state) {
            is PaymentState.ReadyToPay -> {
                navController.navigate(
                    "qr_display/${Uri.encode(s.result.bhimLink)}/${Uri.encode(s.result.orderId)}/${amount.toInt()}"
                )
                viewModel.resetState()
            }
            is PaymentState.Error -> error = s.message
            else -> {}
        }
    }

    Page("Add Money", { navController.popBackStack() }) {
        // Only digits up to seven long are kept, so the largest amount is 9,999,999, well below
        // Int.MAX_VALUE.
        AppField(amount, { if (it.all(Char::isDigit) && it.length <= 7) amount = it }, "Amount", KeyboardType.Number)
        ErrorText(error)
        AppButton("Proceed to Pay", state is PaymentState.Loading) {
            // An empty field parses as 0, which sets the error and sends nothing.
            val value = amount.toIntOrNull() ?: 0
            error = if (value > 0) "" else "Enter an amount above 0"
            if (value > 0) viewModel.createPayment(TokenManager.bearer(TokenManager.getToken(context)), value)
        }
    }
}

/**
 * The UPI QR code of one order. The payment is polled while the page is open; "I have paid"
 * asks once. A confirmed payment refreshes the wallet and returns home.
 */
@Composable
fun QRDisplayScreen(
    navController: NavController,
    bhimLink: String,
    orderId: String,
    amount: Int,
    profileViewModel: ProfileViewModel,
    bearerToken: String
) {
    val context = LocalContext.current
    val viewModel: PaymentViewModel = viewModel()
    val state by viewModel.state.collectAsState()
    val profile by profileViewModel.profileState.collectAsState()
    // Keyed on bhimLink, so the bitmap is encoded once per link, not on every recomposition.
    val qr = remember(bhimLink) { qrBitmap(bhimLink) }

    // Once the profile arrives as Success, its customer_id goes to the payment view model. A null
    // id is passed through as null.
    LaunchedEffect(profile) {
        (profile as? ProfileViewModel.ProfileState.Success)?.let { viewModel.setUserId(it.data.data?.customer_id) }
    }
    // Polling starts when the page enters composition and is cancelled when it leaves or orderId
    // changes, so no poll outlives the page.
    DisposableEffect(orderId) {
        viewModel.startPolling(bearerToken, orderId, amount)
        onDispose { viewModel.cancelPolling() }
    }
    LaunchedEffect(state) {
        val s = state
        if (s is PaymentState.Success) {
            toast(context, s.message)
            profileViewModel.fetchProfile(bearerToken)
            // popUpTo("home") with inclusive drops the existing home and everything above it, so
            // the back stack ends as a single home and Back cannot return to the QR page.
            navController.navigate("home") { popUpTo("home") { inclusive = true } }
        }
    }

    Page("Scan & Pay", { navController.popBackStack() }) {
        Image(qr.asImageBitmap(), "UPI QR code", Modifier.size(240.dp).background(Color.White))
        Text("Amount: ${rupees(amount.toDouble())}", color = Color.White, fontSize = 18.sp)
        Text("Order: $orderId", color = Color.White)
        // Errors from both polling and the manual check show here, and any other state shows
        // nothing.
        ErrorText((state as? PaymentState.Error)?.message ?: "")
        AppButton("Open UPI App") {
            try {
                // startActivity throws ActivityNotFoundException when no installed app handles the
                // link's scheme, and that case shows a toast instead.
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(bhimLink)))
            } catch (e: ActivityNotFoundException) {
                toast(context, "No UPI app found")
            }
        }
        // Disabled while Loading, so repeated taps do not stack confirmation requests.
        AppButton("I have paid", state is PaymentState.Loading) {
            viewModel.confirmManually(bearerToken, orderId, amount)
        }
    }
}

/** Draws text as a QR code, black on white, one pixel a module. */
private fun qrBitmap(text: String): Bitmap {
    // A requested size of 0 by 0 makes the writer use its minimal size, so the bitmap is small and
    // Image scales it up to 240dp.
    val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 0, 0)
    val bitmap = Bitmap.createBitmap(matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
    for (x in 0 until matrix.width) for (y in 0 until matrix.height)
        bitmap.setPixel(x, y, if (matrix[x, y]) android.graphics.Color.BLACK else android.graphics.Color.WHITE)
    return bitmap
}
