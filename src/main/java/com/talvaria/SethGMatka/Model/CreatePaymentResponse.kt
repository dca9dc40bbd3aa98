/*
 * Gson-parsed reply to a payment-creation request: a success flag, a message and optional payment
 * details.
 */
package com.talvaria.SethGMatka.Model

import com.google.gson.annotations.SerializedName

data class CreatePaymentResponse(
    val success: Boolean,
    val message: String,
    @SerializedName("data") val data: PaymentData?
)
