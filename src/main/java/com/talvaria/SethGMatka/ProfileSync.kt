/*
 * Starts a profile fetch at launch only when a non-blank token is stored; otherwise nothing
 * happens.
 */
package com.talvaria.SethGMatka

import com.talvaria.SethGMatka.viewModel.ProfileViewModel

/** Fetches the profile at start when a token is stored; without one there is nobody to fetch. */
fun syncProfileOnStart(token: String, profileViewModel: ProfileViewModel) {
    if (token.isNotBlank()) profileViewModel.fetchProfile(token)
}
