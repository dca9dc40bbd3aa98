/*
 * Payment details that Gson maps from snake_case JSON keys through SerializedName; amount is kept
 * as an unparsed string.
 */
package com.talvaria.SethGMatka.Model

import com.google.gson.annotations.SerializedName

/**
 * Only qrType is declared nullable; all other fields are typed non-null.
 */
data class PaymentData(
    @SerializedName("order_id") val orderId: String,
    @SerializedName("amount") val amount: String,
    @SerializedName("payment_url") val paymentUrl: String,
    @SerializedName("bhim_link") val bhimLink: String,
    @SerializedName("paytm_link") val paytmLink: String,
    @SerializedName("qr_type") val qrType: String? // Nullable
)
