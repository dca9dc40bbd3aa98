package com.talvaria.SethGMatka.Model

import com.google.gson.annotations.SerializedName

/** Body of payment/create: the payment type ("upi") and the amount in rupees. */
data class CreatePaymentRequest(
    @SerializedName("type") val type: String,
    @SerializedName("value") val value: Int
)

/** Body of payment/confirm; userid is the numeric part of the profile's customer id. */
data class PaymentSuccessRequest(
    @SerializedName("order_id") val orderId: String,
    @SerializedName("amount") val amount: Int,
    @SerializedName("status") val status: String,
    @SerializedName("type") val type: String,
    @SerializedName("userid") val userid: Int
)
