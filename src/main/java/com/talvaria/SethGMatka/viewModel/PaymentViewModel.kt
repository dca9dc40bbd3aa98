/*
 * Runs a UPI payment flow and publishes every outcome through one StateFlow that the UI observes.
 * createPayment asks the server for an order and publishes ReadyToPay with the returned data.
 * startPolling or confirmManually then sends a confirmation request and publishes Success or
 * Error. Both confirmation paths send storedUserId, so setUserId should run before them, or the id
 * sent is 0. Only one polling loop is kept in pollingJob, and manual confirmation, resetState and
 * cancelPolling all cancel it.
 */
package com.talvaria.SethGMatka.viewModel

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talvaria.SethGMatka.Api.RetrofitClient
import com.talvaria.SethGMatka.Model.CreatePaymentRequest
import com.talvaria.SethGMatka.Model.PaymentData
import com.talvaria.SethGMatka.Model.PaymentSuccessRequest
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class PaymentViewModel : ViewModel() {

    private val _state = MutableStateFlow<PaymentState>(PaymentState.Idle)
    val state: StateFlow<PaymentState> = _state

    private var storedOrderId = ""
    private var storedAmount = 0
    private var storedUserId = 0
    private var pollingJob: Job? = null

    fun setUserId(customerId: String?) {
        // Any parse failure gives 0: a null id, digits that don't form an Int, or "CX0000000000",
        // which trims to an empty string that toIntOrNull rejects.
        storedUserId = customerId
            ?.replace("CX", "")       // "CX0000000002" → "0000000002"
            ?.trimStart('0')          // "0000000002"   → "2"
            ?.toIntOrNull() ?: 0      // "2"            → 2
        Log.d("PAYMENT", "storedUserId = $storedUserId")
    }

    // ── Step 1: Create payment ────────────────────────────────────
    fun createPayment(token: String?, amount: Int) {
        // The amount is stored before the request, so it is kept even when creation fails.
        storedAmount = amount
        Log.d("PAYMENT", "storedAmount = $storedAmount")
        Log.d("PAYMENT", "token present = ${!token.isNullOrEmpty()}")
        viewModelScope.launch {
            try {
                // A null token is sent as an empty string rather than skipping the call.
                val response = RetrofitClient.getInstance().createPayment(
                    token  = token ?: "",
                    data   = CreatePaymentRequest(type = "upi", value = amount)
                )
                val body = response.body()?.data
                // Both an HTTP success and a non-null data payload are needed; a 2xx reply with no
                // data still falls through to Error.
                if (response.isSuccessful && body != null) {
                    // storedOrderId changes only here, on a successful creation; the confirmation
                    // calls take their order id and amount as parameters.
                    storedOrderId = body.orderId
                    _state.value  = PaymentState.ReadyToPay(body)
                    Log.d("PAYMENT", "storedOrderId = $storedOrderId")
                } else {
                    _state.value = PaymentState.Error(
                        response.body()?.message ?: "Failed to create payment"
                    )
                }
            } catch (e: Exception) {
                _state.value = PaymentState.Error(e.message ?: "Network error")
            }
        }
    }

    // ── Step 2: Poll the server until the payment is confirmed ────
    fun startPolling(token: String, orderId: String, amount: Int) {
        // Cancel any polling loop that is already running
        pollingJob?.cancel()
        Log.d("POLLING", "▶ startPolling → orderId=$orderId amount=$amount")

        pollingJob = viewModelScope.launch {
            // Each attempt waits first, so the first check happens at 5s and the last at 300s.
            repeat(60) { attempt ->  // poll up to 60 times × 5s = 5 min
                delay(5_000L)
                try {
                    val res = RetrofitClient.getInstance().confirmPayment(
                        token = token,
                        data  = PaymentSuccessRequest(
                            orderId = orderId,
                            amount  = amount,
                            status  = "success",
                            type    = "upi",
                            userid  = storedUserId
                        )
                    )
                    Log.d("POLLING", "attempt=$attempt code=${res.code()} body=${res.body()}")
                    // Returning from launch ends the whole repeat, so later attempts and the final
                    // Error are skipped.
                    if (res.isSuccessful && res.body()?.success == true) {
                        Log.d("POLLING", "✅ Payment confirmed! balance=${res.body()?.balance}")
                        _state.value = PaymentState.Success("Payment successful!")
                        return@launch // stop polling
                    }
                } catch (e: Exception) {
                    // A cancellation that arrives during the request is caught here too, but the
                    // next delay sits outside the try and rethrows it, so the loop still stops.
                    Log.e("POLLING", "attempt=$attempt failed: ${e.message}")
                    // keep retrying
                }
                // This is reached on index 59 only when that last attempt did not confirm, so
                // Error is published once, after all 60 tries.
                if (attempt == 59) {
                    _state.value = PaymentState.Error("Payment not confirmed. Contact support.")
                }
            }
        }
    }

    // ── Manual confirmation fallback ──────────────────────────────
    fun confirmManually(token: String, orderId: String, amount: Int) {
        // Cancelling first stops a later polling success from overwriting the manual result.
        pollingJob?.cancel()
        viewModelScope.launch {
            _state.value = PaymentState.Loading
            try {
                val response = RetrofitClient.getInstance().confirmPayment(
                    token = token,
                    data  = PaymentSuccessRequest(
                        orderId = orderId,
                        amount  = amount,
                        status  = "success",
                        type    = "upi",
                        userid  = storedUserId
                    )
                )
                Log.d("PAYMENT", "manualConfirm code=${response.code()} body=${response.body()}")
                if (response.isSuccessful && response.body()?.success == true) {
                    _state.value = PaymentState.Success("Payment successful!")
                } else {
                    // The raw error body text is preferred, then the body's message, then a fixed
                    // fallback.
                    val error = response.errorBody()?.string()
                        ?: response.body()?.message
                        ?: "Verification failed"
                    Log.e("PAYMENT", "manualConfirm error=$error")
                    _state.value = PaymentState.Error(error)
                }
            } catch (e: Exception) {
                Log.e("PAYMENT", "manualConfirm exception: ${e.message}")
                _state.value = PaymentState.Error(e.message ?: "Network error")
            }
        }
    }

    // ── Reset / cancel ────────────────────────────────────────────
    fun resetState() {
        // pollingJob keeps its reference here; cancelling an already finished or cancelled job has
        // no effect.
        pollingJob?.cancel()
        _state.value = PaymentState.Idle
    }

    fun cancelPolling() {
        pollingJob?.cancel()
        // Clearing the reference before resetState means that call's cancel is skipped.
        pollingJob = null
        resetState()
    }

    // ── State model ───────────────────────────────────────────────
    sealed class PaymentState {
        object Idle : PaymentState()
        object Loading : PaymentState()
        /**
         * Carries the server's PaymentData from createPayment, which the UI needs to start the
         * payment.
         */
        data class ReadyToPay(val result: PaymentData) : PaymentState()
        data class Success(val message: String) : PaymentState()
        data class Error(val message: String) : PaymentState()
    }
}
