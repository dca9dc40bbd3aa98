/*
 * Shared frame and result handling for the account screens. AuthForm draws a full-screen dark card
 * with logo, title and subtitle, runs the caller's fields in a scrolling column and puts the error
 * text last. AuthResult watches an AuthViewModel's state, passes each finished result to the
 * screen once and then clears it. It also reports whether a request is in flight, so buttons can
 * show progress.
 */
package com.talvaria.SethGMatka.auth

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvaria.SethGMatka.Dashboard.ErrorText
import com.talvaria.SethGMatka.R
import com.talvaria.SethGMatka.viewModel.AuthViewModel
import com.talvaria.SethGMatka.viewModel.AuthViewModel.AuthState

/** The card of the login screen, for the register and reset steps: logo, title, form, error. */
@Composable
fun AuthForm(title: String, subtitle: String, error: String, content: @Composable ColumnScope.() -> Unit) {
    // The card has side and top padding but none at the bottom, so it runs to the screen's lower
    // edge.
    Box(Modifier.fillMaxSize().background(DarkBg)) {
        Card(
            modifier = Modifier
                .fillMaxSize()
                .padding(start = 20.dp, top = 40.dp, end = 20.dp)
                .border(1.dp, NeonBlue.copy(.25f), RoundedCornerShape(28.dp)),
            shape = RoundedCornerShape(28.dp),
            colors = CardDefaults.cardColors(containerColor = colorResource(R.color.appblack))
        ) {
            // imePadding plus verticalScroll keep the lower fields reachable when the keyboard
            // covers part of the card.
            Column(
                Modifier.fillMaxSize().imePadding().verticalScroll(rememberScrollState()).padding(20.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top
            ) {
                Image(painterResource(R.drawable.logo), null, Modifier.size(90.dp))
                Spacer(Modifier.height(16.dp))
                Text(title, color = Color.White, fontSize = 26.sp, fontWeight = FontWeight.ExtraBold)
                Text(subtitle, color = TextSecondary, fontSize = 14.sp)
                Spacer(Modifier.height(20.dp))
                content()
                ErrorText(error)
            }
        }
    }
}

/**
 * Hands each finished request of the view model to the screen once, then resets it. Returns
 * whether a request is running.
 */
@Composable
fun AuthResult(viewModel: AuthViewModel, onResult: (AuthState) -> Unit): Boolean {
    val state by viewModel.authState.collectAsState()
    // Keyed on the state, so the effect reruns only when the state changes. Resetting to Idle
    // afterwards means a later identical result, such as a second OtpSent with the same message,
    // counts as a change again. It also means a screen that shares the view model never replays an
    // old result.
    LaunchedEffect(state) {
        if (state is AuthState.OtpSent || state is AuthState.Success || state is AuthState.Error) {
            onResult(state)
            viewModel.resetState()
        }
    }
    // Only Loading counts as running; Idle and the three finished states give false.
    return state is AuthState.Loading
}
