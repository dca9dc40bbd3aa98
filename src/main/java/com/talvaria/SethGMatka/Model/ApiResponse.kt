/*
 * Defines the JSON shapes exchanged with the server through Gson. ApiResponse wraps every answer,
 * while the small request classes become request bodies. Keys come from property names unless
 * @SerializedName gives the snake_case key. Most response fields are nullable because Gson sets an
 * absent key to null.
 */
package com.talvaria.SethGMatka.Model

import com.google.gson.annotations.SerializedName

/**
 * The server's answer to every call: success and message always, and data, token or balance where
 * the call returns them. Gson leaves a missing key null.
 */
data class ApiResponse<T>(
    val success: Boolean,
    val message: String?,
    @SerializedName("data") val data: T?,
    @SerializedName("token") val token: String?,
    @SerializedName("balance") val balance: Double?
)

/**
 * The request classes go out with their property names as JSON keys, for example {"mobile":"..."}.
 */
data class MobileRequest(val mobile: String)
data class VerifyOtpRequest(val mobile: String, val otp: String)
data class RegisterRequest(val name: String, val mobile: String, val password: String)
data class ResetPasswordRequest(val mobile: String, val otp: String, val password: String)
/**
 * The amount is an Int, so requests carry whole rupees only, matching the digit-only amount
 * fields.
 */
data class AmountRequest(val amount: Int)
data class BetEntry(val number: String, val amount: Int)
/**
 * gameId is sent as game_id, with the bets as a list of number and amount pairs.
 */
data class PlaceBetRequest(@SerializedName("game_id") val gameId: Int, val bets: List<BetEntry>)

/**
 * The snake_case property names match their keys. The screens read customer_id and wallet_amount
 * under these names.
 */
data class UserProfile(
    @SerializedName("customer_id") val customer_id: String?,
    val name: String?,
    val mobile: String?,
    @SerializedName("wallet_amount") val wallet_amount: Double?
)

data class BankDetails(
    @SerializedName("account_holder") val accountHolder: String?,
    @SerializedName("account_number") val accountNumber: String?,
    @SerializedName("ifsc") val ifsc: String?
)

/**
 * id is a non-null Int, so a game missing it parses as 0 and routes as "delhi_bazar/0/...".
 */
data class Game(
    val id: Int,
    val name: String?,
    @SerializedName("open_time") val openTime: String?,
    @SerializedName("close_time") val closeTime: String?,
    val result: String?
)

/** One row of any history list; each list fills the fields it has. */
data class HistoryRow(
    val id: Int,
    @SerializedName("game_name") val gameName: String?,
    val number: String?,
    val type: String?,
    val amount: Double?,
    @SerializedName("win_amount") val winAmount: Double?,
    val status: String?,
    val description: String?,
    @SerializedName("created_at") val createdAt: String?
)

/** A result of one game on one date (results and chart). */
data class ResultRow(@SerializedName("game_name") val gameName: String?, val result: String?, val date: String?)

/**
 * rate is the payout per rupee staked, which GameRatesScreen multiplies by a ₹10 stake.
 */
data class GameRate(val name: String?, val rate: Double?)

/**
 * Only title, message and created_at are shown, and a missing one shows as an empty line.
 */
data class NotificationItem(val id: Int, val title: String?, val message: String?, @SerializedName("created_at") val createdAt: String?)
