/*
 * Declares the server's endpoints as a Retrofit interface, builds one cached client for them, and
 * wraps each call so screens get either an accepted answer or an exception. Screens pass call a
 * lambda on ApiService; call builds or reuses the client through RetrofitClient.getInstance, runs
 * the request, and turns a refusal into a ServerRefusal carrying the server's message. Changing
 * baseUrl drops the cached client, so it must be set before the next call is meant to use the new
 * address.
 */
package com.talvaria.SethGMatka.Api

import com.google.gson.Gson
import com.talvaria.SethGMatka.Model.AmountRequest
import com.talvaria.SethGMatka.Model.ApiResponse
import com.talvaria.SethGMatka.Model.BankDetails
import com.talvaria.SethGMatka.Model.CreatePaymentRequest
import com.talvaria.SethGMatka.Model.CreatePaymentResponse
import com.talvaria.SethGMatka.Model.Game
import com.talvaria.SethGMatka.Model.GameRate
import com.talvaria.SethGMatka.Model.HistoryRow
import com.talvaria.SethGMatka.Model.MobileRequest
import com.talvaria.SethGMatka.Model.NotificationItem
import com.talvaria.SethGMatka.Model.PaymentSuccessRequest
import com.talvaria.SethGMatka.Model.PlaceBetRequest
import com.talvaria.SethGMatka.Model.RegisterRequest
import com.talvaria.SethGMatka.Model.ResetPasswordRequest
import com.talvaria.SethGMatka.Model.ResultRow
import com.talvaria.SethGMatka.Model.UserProfile
import com.talvaria.SethGMatka.Model.VerifyOtpRequest
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

/** The game server's API; token is the whole Authorization value ("Bearer ..."). */
interface ApiService {
    /**
     * The auth endpoints send no Authorization header, and each answers only success and message,
     * with data typed as Unit.
     */
    @POST("auth/send-otp") suspend fun sendOtp(@Body data: MobileRequest): Response<ApiResponse<Unit>>
    @POST("auth/verify-otp") suspend fun verifyOtp(@Body data: VerifyOtpRequest): Response<ApiResponse<Unit>>
    @POST("auth/register") suspend fun register(@Body data: RegisterRequest): Response<ApiResponse<Unit>>
    @POST("auth/reset-password") suspend fun resetPassword(@Body data: ResetPasswordRequest): Response<ApiResponse<Unit>>

    /**
     * Every call from here on takes the full header value, which the screens build with
     * TokenManager.bearer from the stored token.
     */
    @GET("user/profile") suspend fun getProfile(@Header("Authorization") token: String): Response<ApiResponse<UserProfile>>
    @GET("games") suspend fun getGames(@Header("Authorization") token: String): Response<ApiResponse<List<Game>>>
    @POST("bets") suspend fun placeBets(@Header("Authorization") token: String, @Body data: PlaceBetRequest): Response<ApiResponse<Unit>>
    @GET("bets") suspend fun getBets(@Header("Authorization") token: String): Response<ApiResponse<List<HistoryRow>>>
    @GET("transactions") suspend fun getTransactions(@Header("Authorization") token: String): Response<ApiResponse<List<HistoryRow>>>
    @GET("winnings") suspend fun getWinnings(@Header("Authorization") token: String): Response<ApiResponse<List<HistoryRow>>>
    @GET("results") suspend fun getResults(@Header("Authorization") token: String): Response<ApiResponse<List<ResultRow>>>
    @GET("chart") suspend fun getChart(@Header("Authorization") token: String): Response<ApiResponse<List<ResultRow>>>
    @GET("game-rates") suspend fun getGameRates(@Header("Authorization") token: String): Response<ApiResponse<List<GameRate>>>
    @GET("notifications") suspend fun getNotifications(@Header("Authorization") token: String): Response<ApiResponse<List<NotificationItem>>>

    /**
     * This one answers a CreatePaymentResponse rather than an ApiResponse, so it cannot go through
     * call, whose block must return Response<ApiResponse<T>>.
     */
    @POST("payment/create") suspend fun createPayment(@Header("Authorization") token: String, @Body data: CreatePaymentRequest): Response<CreatePaymentResponse>
    @POST("payment/confirm") suspend fun confirmPayment(@Header("Authorization") token: String, @Body data: PaymentSuccessRequest): Response<ApiResponse<Unit>>

    /**
     * POST and GET share the path withdrawals and differ only by method. The POST's answer carries
     * balance, which WithdrawalMoneyScreen shows as the new wallet.
     */
    @POST("withdrawals") suspend fun requestWithdrawal(@Header("Authorization") token: String, @Body data: AmountRequest): Response<ApiResponse<Unit>>
    @GET("withdrawals") suspend fun getWithdrawals(@Header("Authorization") token: String): Response<ApiResponse<List<HistoryRow>>>
    @GET("bank-details") suspend fun getBankDetails(@Header("Authorization") token: String): Response<ApiResponse<BankDetails>>
    /**
     * BankDetails is the shape both read by getBankDetails and sent here.
     */
    @POST("bank-details") suspend fun saveBankDetails(@Header("Authorization") token: String, @Body data: BankDetails): Response<ApiResponse<Unit>>
}

/**
 * Holds the one ApiService. Assigning baseUrl clears service, so the following getInstance builds
 * a fresh client against the new address.
 */
object RetrofitClient {
    /** The server's address: a setting, read from the api.baseUrl system property when given. */
    var baseUrl: String = System.getProperty("api.baseUrl") ?: "http://127.0.0.1:8080/"
        set(value) { field = value; service = null }

    private var service: ApiService? = null

    /**
     * On first use this builds the client and stores it in service, and it returns the stored one
     * after that.
     */
    fun getInstance(): ApiService = service ?: Retrofit.Builder()
        .baseUrl(baseUrl)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(ApiService::class.java)
        .also { service = it }
}

/**
 * Runs one call and gives its answer when the server accepted it, or throws with the server's
 * message when it refused (a refusal's body is in errorBody).
 */
suspend fun <T> call(block: suspend ApiService.() -> Response<ApiResponse<T>>): ApiResponse<T> {
    // Network failures such as an IOException are thrown from here unchanged, not wrapped in
    // ServerRefusal. Callers like Loaded catch them and show their message.
    val response = RetrofitClient.getInstance().block()
    // Retrofit leaves body() null for a non-2xx status, so the refusal is parsed from errorBody
    // into the same shape. An empty or non-JSON body makes this null.
    val body = response.body()
        ?: runCatching { Gson().fromJson(response.errorBody()?.string(), ApiResponse::class.java) }.getOrNull()
    // Both checks must pass. A 200 whose JSON says success false is still a refusal and throws
    // with that message.
    if (response.isSuccessful && body?.success == true) {
        // On a 2xx the body came from response.body(), which the converter already typed. The cast
        // only restores the T that the elvis with the raw errorBody parse erased.
        @Suppress("UNCHECKED_CAST")
        return body as ApiResponse<T>
    }
    // For example, a 401 with {"success":false,"message":"Invalid token"} throws "Invalid token",
    // while a 500 with an HTML body throws "Server error 500".
    throw ServerRefusal(body?.message ?: "Server error ${response.code()}")
}

/**
 * Holds only the message, which the screens display through the exception's message.
 */
class ServerRefusal(message: String) : Exception(message)
