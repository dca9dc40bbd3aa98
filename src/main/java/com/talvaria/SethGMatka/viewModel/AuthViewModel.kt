/*
 * Runs every auth call through one private request helper, which sets Loading at once and then
 * replaces it with a finished state built from the call's outcome. Screens read authState and call
 * resetState once a result is handled. The reset chain relies on call order: sendOtp records
 * mobile, the verify screen writes otp, and resetPassword sends both.
 */
package com.talvaria.SethGMatka.viewModel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.talvaria.SethGMatka.Api.call
import com.talvaria.SethGMatka.Model.ApiResponse
import com.talvaria.SethGMatka.Model.MobileRequest
import com.talvaria.SethGMatka.Model.RegisterRequest
import com.talvaria.SethGMatka.Model.ResetPasswordRequest
import com.talvaria.SethGMatka.Model.TokenManager
import com.talvaria.SethGMatka.Model.VerifyOtpRequest
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Login, register and password reset against the server. A verified login stores the token. The
 * mobile and OTP entered in one reset step are kept here for the next.
 */
class AuthViewModel(application: Application) : AndroidViewModel(application) {

    private val _authState = MutableStateFlow<AuthState>(AuthState.Idle)
    val authState: StateFlow<AuthState> = _authState

    var mobile = ""
    var otp = ""

    fun sendOtp(mobile: String) {
        // Stored before the call, so it stays set even when sending fails.
        this.mobile = mobile
        request { call { sendOtp(MobileRequest(mobile)) } }
    }

    /**
     * A response without a token still yields Success, and an empty token is saved.
     */
    fun verifyOtp(mobile: String, otp: String) = request(success = { body ->
        TokenManager.saveToken(getApplication(), body.token ?: "")
        AuthState.Success
    }) { call { verifyOtp(VerifyOtpRequest(mobile, otp)) } }

    fun register(name: String, mobile: String, password: String) = request(success = { AuthState.Success }) {
        call { register(RegisterRequest(name, mobile, password)) }
    }

    fun resetPassword(password: String) = request(success = { AuthState.Success }) {
        call { resetPassword(ResetPasswordRequest(mobile, otp, password)) }
    }

    fun resetState() {
        _authState.value = AuthState.Idle
    }

    private fun request(
        success: (ApiResponse<Unit>) -> AuthState = { AuthState.OtpSent(it.message ?: "OTP sent") },
        block: suspend () -> ApiResponse<Unit>
    ) {
        // Set synchronously, so a button sees Loading before the coroutine starts.
        _authState.value = AuthState.Loading
        viewModelScope.launch {
            _authState.value = try {
                success(block())
            } catch (e: Exception) {
                AuthState.Error(e.message ?: "Network error")
            }
        }
    }

    sealed class AuthState {
        object Idle : AuthState()
        object Loading : AuthState()
        data class OtpSent(val message: String) : AuthState()
        object Success : AuthState()
        data class Error(val message: String) : AuthState()
    }
}
