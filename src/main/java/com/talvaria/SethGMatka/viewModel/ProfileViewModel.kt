/*
 * Holds the profile as a StateFlow that fetchProfile fills from the API, sending the given token
 * as a bearer header.
 */
package com.talvaria.SethGMatka.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talvaria.SethGMatka.Api.call
import com.talvaria.SethGMatka.Model.ApiResponse
import com.talvaria.SethGMatka.Model.TokenManager
import com.talvaria.SethGMatka.Model.UserProfile
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/** The signed-in user's profile and wallet, shared by the screens that show or change it. */
class ProfileViewModel : ViewModel() {

    private val _profileState = MutableStateFlow<ProfileState>(ProfileState.Idle)
    val profileState: StateFlow<ProfileState> = _profileState

    fun fetchProfile(token: String) {
        // Loading shows only before the first success. Later refreshes keep the old data visible
        // until the new result arrives, while a failure replaces it with Error.
        if (_profileState.value !is ProfileState.Success) _profileState.value = ProfileState.Loading
        // Overlapping fetches are not cancelled, so whichever finishes last sets the state.
        viewModelScope.launch {
            _profileState.value = try {
                ProfileState.Success(call { getProfile(TokenManager.bearer(token)) })
            } catch (e: Exception) {
                ProfileState.Error(e.message ?: "Network error")
            }
        }
    }

    sealed class ProfileState {
        object Idle : ProfileState()
        object Loading : ProfileState()
        data class Success(val data: ApiResponse<UserProfile>) : ProfileState()
        data class Error(val message: String) : ProfileState()
    }
}
