/*
 * Runs a two-step phone login in Compose: the user enters a mobile number, asks AuthViewModel for
 * an OTP, then types six digits and verifies them. Local remembered state holds the number, the
 * error texts, the digit slots, the step flag and the resend countdown. The ViewModel's authState
 * flow drives the step changes through a LaunchedEffect that handles OtpSent, Success and Error,
 * then calls resetState. Rendering is split into LoginFieldContent, OtpStep and
 * LoginButtonContent, which receive either the state holders themselves or current values.
 */
package com.talvaria.SethGMatka.auth

import android.app.Activity
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.talvaria.SethGMatka.R
import com.talvaria.SethGMatka.viewModel.AuthViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Top-level ARGB colour constants for this screen; being public and top-level, other files in this
 * package can use them too.
 */
val DarkBg = Color(0xFF020617)
val CardBg = Color(0xFF091525)
val NeonBlue = Color(0xFF00D9FF)
val NeonBlueDark = Color(0xFF0099FF)
val TextSecondary = Color(0xFF9EB7C7)

// ══════════════════════════════════════════════════════════════════════════════
// Main entry point
// Handles: screen layout, navigation, back-button logic
// ══════════════════════════════════════════════════════════════════════════════
@Composable
fun LoginScreen(navController: NavController) {

    // ── ViewModel ─────────────────────────────────────────────────────────────
    val viewModel: AuthViewModel = viewModel()
    // collectAsState turns the flow into Compose state, so every emission recomposes this screen
    // and restarts the LaunchedEffect keyed on it.
    val state by viewModel.authState.collectAsState()

    // ── Local UI state ────────────────────────────────────────────────────────
    val context  = LocalContext.current
    val scope    = rememberCoroutineScope()
    // These are kept as MutableState holders, not only as delegates, because LoginFieldContent
    // receives the holders and writes to them; the `by` delegates below read and write the same
    // objects.
    val mobileState      = remember { mutableStateOf("") }
    val mobileErrorState = remember { mutableStateOf("") }
    var mobile      by mobileState
    var mobileError by mobileErrorState
    // There is one slot per OTP digit; fill("") clears them in place, so the list that OtpStep
    // holds stays the same object.
    val otp         = remember { mutableStateListOf("", "", "", "", "", "") }
    var otpError    by remember { mutableStateOf("") }
    // The holder is also passed to LoginButtonContent, so the button label can read the current
    // step.
    val step2State  = remember { mutableStateOf(false) }
    var step2       by step2State   // false = mobile step, true = OTP step
    var resendSecs  by remember { mutableStateOf(0) }       // resend countdown timer
    var countdown   by remember { mutableStateOf<Job?>(null) } // the running countdown, if any

    // The cast yields null when the context is not an Activity, and then a back press on the
    // mobile step does nothing.
    val activity = context as? Activity
    // Six FocusRequesters, one per entry in otp, are created once by remember, so focus targets
    // survive recomposition.
    val otpFr    = remember { List(6) { FocusRequester() } }

    // ── Resend countdown: 30 down to 0, one step per second ───────────────────
    fun startCountdown() {
        // Each call cancels the previous countdown and launches a new one in the composition's
        // scope, so it is also cancelled when this screen leaves composition.
        countdown?.cancel()
        // Trace: 30 is shown, then one second passes, then 29, and so on down to 0, which is set
        // and breaks before any delay, so the run lasts about 30 seconds with no trailing wait.
        countdown = scope.launch {
            for (i in 30 downTo 0) {
                resendSecs = i
                if (i == 0) break
                delay(1000)
            }
        }
    }

    // ── Validation helpers ────────────────────────────────────────────────────
    fun validateMobile(): Boolean {
        // The old message is cleared first, so a passing check also removes a stale error.
        mobileError = ""
        // Only length and non-blankness are checked here; for example "1234567890" passes and a
        // 9-character value fails.
        return if (mobile.isNotBlank() && mobile.length == 10) true
        else { mobileError = "Enter a valid 10-digit number"; false }
    }

    fun validateOtp(): Boolean {
        otpError = ""
        // All six slots must be non-blank; their contents are not checked further here.
        return if (otp.all { it.isNotBlank() }) true
        else { otpError = "Enter all 6 digits"; false }
    }

    // ── Back-button handler ───────────────────────────────────────────────────
    // On OTP step: go back to phone-entry step instead of exiting the app.
    // On mobile step: exit the app normally.
    BackHandler(enabled = true) {
        // Leaving the OTP step clears the digits and the error, stops the countdown and zeroes it,
        // and resets the ViewModel, while the typed mobile number is kept for editing.
        if (step2) {
            step2 = false; otp.fill(""); otpError = ""; countdown?.cancel(); resendSecs = 0; viewModel.resetState()
        } else {
            // With the activity finished, the app's login screen is closed rather than popped from
            // the nav stack.
            activity?.finish()
        }
    }

    // ── React to auth state changes from ViewModel ────────────────────────────
    LaunchedEffect(state) {
        // The value is bound to s so the branches can smart-cast it, because state is a delegated
        // property; if state changes again before this block ends, the effect is cancelled and
        // restarted with the new value.
        when (val s = state) {
            is AuthViewModel.AuthState.OtpSent -> {
                // OTP was sent successfully → move to OTP entry step + start 30s countdown
                step2 = true
                // The countdown starts at 30 each time an OTP is sent, including on a resend,
                // because startCountdown cancels any earlier run.
                startCountdown()
                Toast.makeText(context, s.message, Toast.LENGTH_SHORT).show()
                viewModel.resetState()
            }
            is AuthViewModel.AuthState.Success -> {
                // OTP verified → clear entire back stack & navigate to home
                navController.navigate("home") {
                    // popUpTo(0) with inclusive removes every entry on the back stack, so pressing
                    // back on home cannot return to login.
                    popUpTo(0) { inclusive = true }
                }
                viewModel.resetState()
            }
            is AuthViewModel.AuthState.Error -> {
                // On OTP step show error inline; on mobile step show a Toast
                if (step2) { otpError = s.message; otp.fill("") }
                else       Toast.makeText(context, s.message, Toast.LENGTH_SHORT).show()
                // Each handled branch ends with resetState, after the inline error or Toast has
                // already taken the message from s.
                viewModel.resetState()
            }
            else -> {}   // other states – no action needed here
        }
    }

    // This is derived on every recomposition; it disables the button and shows the spinner while
    // the ViewModel is loading.
    val isLoading = state is AuthViewModel.AuthState.Loading
    // ── Radial glow background ────────────────────────────────────────────────
    Box(
        Modifier
            .fillMaxSize()
            .background(Brush.radialGradient(listOf(NeonBlue.copy(.15f), Color.Transparent))),
        contentAlignment = Alignment.TopStart
    ) {
        // The border is applied before the padding, so it is drawn on the card's full bounds while
        // the padding insets only the content.
        Card(
            modifier = Modifier
                .fillMaxSize()
                .border(
                    1.dp,
                    NeonBlue.copy(.25f),
                    RoundedCornerShape(28.dp)
                )
                .padding(start = 20.dp, top = 40.dp, end = 20.dp),
            shape = RoundedCornerShape(28.dp),
            colors = CardDefaults.cardColors(
                containerColor = colorResource(R.color.appblack)
            )
        ) {
            // imePadding comes before verticalScroll, so the keyboard shrinks the visible area and
            // the fields can still be scrolled above it.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .imePadding()
                    .verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top
            ) {

                // ── Logo ──────────────────────────────────────────────────────────
                Spacer(Modifier.height(80.dp))
                // The shape is clipped before the background, so the fill and border form a circle
                // under the shadow.
                Box(
                    Modifier
                        .size(150.dp)
                        .shadow(20.dp, CircleShape)
                        .clip(CircleShape)
                        .background(CardBg)
                        .border(2.dp, NeonBlue, CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.logo),
                        contentDescription = null,
                        modifier = Modifier.size(120.dp),
                        contentScale = ContentScale.Fit
                    )
                }

                Spacer(Modifier.height(20.dp))

                Text(
                    if (step2) "Verify OTP" else "Welcome Back",
                    color = Color.White,
                    fontSize = 30.sp,
                    fontWeight = FontWeight.ExtraBold
                )

                Spacer(Modifier.height(6.dp))

                Text(
                    if (step2)
                        "Enter the OTP sent to your mobile"
                    else
                        "Login to continue",
                    color = TextSecondary,
                    fontSize = 14.sp
                )

                Spacer(Modifier.height(28.dp))

                // ── Step 1: Mobile entry ──────────────────────────────────────────
                AnimatedVisibility(!step2, enter = fadeIn() + expandVertically(), exit = fadeOut() + shrinkVertically()) {
                    // LoginFieldContent returns a value that is then invoked with this
                    // AnimatedVisibilityScope as its argument.
                    LoginFieldContent(
                        mobile = mobileState,
                        mobileError = mobileErrorState
                    )(this)
                }

                // ── Step 2: OTP entry ─────────────────────────────────────────────
                AnimatedVisibility(step2, enter = fadeIn() + expandVertically(), exit = fadeOut() + shrinkVertically()) {
                    // The mobile number and the error, seconds and loading flag arrive as plain
                    // values, while the otp list and the focus requesters are passed by reference,
                    // so digits can be edited in place.
                    OtpStep(
                        viewModel = viewModel,
                        mobile = mobile,
                        otp = otp,
                        otpError = otpError,
                        resendSecs = resendSecs,
                        otpFr = otpFr,
                        isLoading = isLoading
                    )
                }

                Spacer(Modifier.height(16.dp))

                // ── ACTION BUTTON ─────────────────────────────────────────────────
                if (isLoading) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(22.dp),
                        color = colorResource(R.color.textsecondary),
                        strokeWidth = 2.dp
                    )
                    Spacer(Modifier.height(10.dp))
                }

                // A single button serves both steps: on the mobile step it requests an OTP, and on
                // the OTP step it verifies the code.
                Button(
                    onClick = {
                        if (!step2) {
                            if (validateMobile()) viewModel.sendOtp(
                                mobile
                            )
                        } else {
                            // joinToString("") concatenates the slots, so
                            // ["1","2","3","4","5","6"] is sent as "123456" together with the same
                            // mobile number.
                            if (validateOtp()) viewModel.verifyOtp(mobile, otp.joinToString(""))
                        }
                    },
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp),
                    enabled = !isLoading,
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent),
                    contentPadding = PaddingValues(0.dp)
                ) {
                    // LoginButtonContent returns a receiver whose invoke() draws the label; it
                    // gets the step2State holder rather than the Boolean value.
                    with(LoginButtonContent(
                        isLoading,
                        step2State
                    )) { invoke() }
                }

                // The register and forgot-password links appear only on the mobile step.
                if (!step2) {
                    TextButton(onClick = { navController.navigate("register") }) {
                        Text("New here? Register", color = NeonBlue)
                    }
                    TextButton(onClick = { navController.navigate("forgotpassword") }) {
                        Text("Forgot password?", color = TextSecondary)
                    }
                }

                Spacer(Modifier.height(20.dp)) // bottom space
            }
        }
    }
}
