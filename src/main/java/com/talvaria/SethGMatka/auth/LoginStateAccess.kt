package com.talvaria.SethGMatka.auth

import androidx.compose.runtime.MutableState

// Reads and writes of the login form's states, as the field and button contents call them.
fun loginMobile(mobile: MutableState<String>): String = mobile.value

fun setLoginMobile(mobile: MutableState<String>, value: String) {
    mobile.value = value
}

fun loginMobileError(mobileError: MutableState<String>): String = mobileError.value

fun setLoginMobileError(mobileError: MutableState<String>, value: String) {
    mobileError.value = value
}

fun loginIsStep2(step2: MutableState<Boolean>): Boolean = step2.value
