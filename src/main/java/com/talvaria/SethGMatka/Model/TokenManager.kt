/*
 * Stores and reads the login token in private shared preferences; getToken gives an empty string
 * when none is saved, and bearer turns a raw token into the Authorization header value.
 */
package com.talvaria.SethGMatka.Model

import android.content.Context

/** Keeps the login token under auth_prefs/auth_token, where the splash and MainActivity read it. */
object TokenManager {
    private const val PREFS = "auth_prefs"
    private const val KEY = "auth_token"

    fun getToken(context: Context): String =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, "") ?: ""

    fun saveToken(context: Context, token: String) {
        // apply updates the in-memory preferences at once and writes to disk in the background.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, token).apply()
    }

    /** The Authorization value: "Bearer " is added only when absent, as MainActivity does. */
    fun bearer(token: String): String = if (token.startsWith("Bearer ")) token else "Bearer $token"
}
