/*
 * Hosts the app's single Compose UI. onCreate turns on edge-to-edge with a transparent dark status
 * bar, hides the navigation bar and builds the content. Inside setContent it reads the saved auth
 * token from shared preferences, makes a Bearer form of it, creates the shared view models and nav
 * controller, and hands them to MainActivityContent. A notification launch is spotted through a
 * "data" extra on the activity's intent, which onNewIntent keeps current. The notification
 * permission request runs from the composition on Android 13 and later.
 */
package com.talvaria.SethGMatka

import android.Manifest
import android.os.Build
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.compose.rememberNavController
import com.talvaria.SethGMatka.navigation.Screen
import com.talvaria.SethGMatka.ui.theme.DhanLaxmiTheme
import com.talvaria.SethGMatka.viewModel.AuthViewModel
import com.talvaria.SethGMatka.viewModel.ProfileViewModel

class MainActivity : ComponentActivity() {

    // ── Hide system nav bar ───────────────────────────────────────────────────
    private fun hideNavBar() {
        // Only the navigation bar is hidden, so the status bar stays under the edge-to-edge
        // styling. With swipe behavior the user can bring the bar back for a moment, and it hides
        // again on its own.
        WindowInsetsControllerCompat(window, window.decorView).apply {
            hide(WindowInsetsCompat.Type.navigationBars())
            systemBarsBehavior =
                WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Dialogs or leaving and coming back can bring the bar back, so it is hidden again each
        // time the window regains focus.
        if (hasFocus) hideNavBar()
    }

    // ── onCreate ──────────────────────────────────────────────────────────────
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.dark(android.graphics.Color.TRANSPARENT)
        )
        hideNavBar()

        setIntent(intent)

        setContent {
            val context = LocalContext.current
            val token = context.getSharedPreferences("auth_prefs", Context.MODE_PRIVATE)
                .getString("auth_token", "") ?: ""
            // A missing key or a null value both become "", so token is never null. For example, a
            // stored "abc" becomes "Bearer abc", and a stored "Bearer abc" stays as it is. An
            // empty token becomes "Bearer " with nothing after it.
            val bearerToken = if (token.startsWith("Bearer ")) token else "Bearer $token"
            val navController = rememberNavController()
            val authViewModel: AuthViewModel = viewModel()
            val profileViewModel: ProfileViewModel = viewModel()
            val userState by profileViewModel.profileState.collectAsState()
            val walletBalance = when (val state = userState) {
                is ProfileViewModel.ProfileState.Success -> state.data.data?.wallet_amount?.toDouble()
                else -> null
            }

            // Keyed on the token string, so the sync runs when this composition starts and again
            // only if the token value changes, not on every recomposition.
            LaunchedEffect(token) {
                syncProfileOnStart(token, profileViewModel)
            }

            RequestNotificationPermission()

            // ── Notification intent → navigation ────────────────────────────
            LaunchedEffect(navController) {
                // getIntent() is read when this effect starts. The key is the remembered
                // navController, so the effect starts once per composition of this content, such
                // as on activity creation or recreation.
                val data = getIntent()?.getStringExtra("data")

                if (!data.isNullOrBlank()) {
                    navController.navigate(Screen.Callback.route) {
                        // Popping up to the start destination without inclusive keeps the start
                        // entry and removes everything above it. Back from the callback screen
                        // then lands on the start destination instead of a stacked screen.
                        popUpTo(navController.graph.findStartDestination().id)
                    }
                    // Intent clear karo taaki rotation ya config change par
                    // wahi notification dobara navigate na ho jaye.
                    getIntent()?.removeExtra("data")
                }
            }

            DhanLaxmiTheme {
                // Both forms of the token are passed because destinations take different ones:
                // some receive the raw token and others the Bearer form.
                MainActivityContent(
                    navController    = navController,
                    mainActivity     = this@MainActivity,
                    authViewModel    = authViewModel,
                    profileViewModel = profileViewModel,
                    bearerToken      = bearerToken,
                    context          = context,
                    token            = token
                )
            }
        }
    }

    // ── onNewIntent ───────────────────────────────────────────────────────────
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // After this, getIntent() returns the newest intent, so any later read of the "data" extra
        // sees the new extras, not the launch intent's.
        setIntent(intent)
    }
}

// ── Notification permission request ──────────────────────────────────────────
@Composable
fun RequestNotificationPermission() {
    // The callback ignores the grant result, so the app behaves the same whether permission is
    // granted or denied.
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) {
        // The grant result is not used
    }

    LaunchedEffect(Unit) {
        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU), so older
        // versions skip the request. The Unit key makes it fire once each time this composable
        // enters composition.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            launcher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }
}
