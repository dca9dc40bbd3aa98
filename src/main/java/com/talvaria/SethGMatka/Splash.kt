/*
 * Shows an animated splash screen, then sends the user to the home or login route depending on
 * whether a token is stored in shared preferences. Three Animatable values drive the logo's scale,
 * the logo's fade and the text fade. They are started together from one LaunchedEffect, which then
 * waits a fixed 2.5 seconds and navigates. The layout stacks a radial background, decorative
 * canvas rings, faint currency glyphs, and a centred column holding the glowing logo, the title,
 * the tagline and a progress bar.
 */
package com.talvaria.SethGMatka

import android.content.Context
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.talvaria.SethGMatka.auth.CardBg
import com.talvaria.SethGMatka.auth.DarkBg
import com.talvaria.SethGMatka.auth.NeonBlue
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The context parameter is used only to read the auth preferences; the navController must have
 * "splash", "home" and "login" routes.
 */
@Composable
fun SplashScreen(navController: NavController, context: Context) {

    // Starts at 70% size and springs to 1; a damping ratio below 1 lets it overshoot slightly
    // before settling.
    val logoScale = remember { Animatable(0.70f) }
    val alpha = remember { Animatable(0f) }
    // Opacity for the whole text column, which stays invisible until its delayed fade.
    val textAlpha = remember { Animatable(0f) }
    val pulse = remember { Animatable(0.4f) }

    // Because the key is Unit, recompositions caused by the animated values don't restart this
    // effect, so navigation happens once.
    LaunchedEffect(Unit) {
        // Each child launch runs at the same time as the others, so the animations overlap while
        // the parent coroutine moves on to its own delay.
        launch {
            logoScale.animateTo(1f, spring(dampingRatio = 0.65f, stiffness = 150f))
        }

        launch {
            alpha.animateTo(1f, tween(800))
        }

        launch {
            // With the 400 ms wait, the text fades in from 400 ms to 1100 ms, starting while the
            // 800 ms logo fade is still running.
            delay(400)
            textAlpha.animateTo(1f, tween(700))
        }

        // This timer starts with the effect and does not wait for the animations; both tweens
        // finish by 1100 ms.
        delay(2500)

        // A stored auth token means the user is already signed in
        val prefs = context.getSharedPreferences("auth_prefs", Context.MODE_PRIVATE)
        // A missing key gives null, which routes to login.
        val token = prefs.getString("auth_token", null)

        if (token != null) {
            // Popping up to "splash" inclusive removes this screen from the back stack, so Back
            // from the next screen won't return here.
            navController.navigate("home") { popUpTo("splash") { inclusive = true } }
        } else {
            navController.navigate("login") { popUpTo("splash") { inclusive = true } }
        }
    }

    // The radial gradient goes from DarkBg through a blue mid tone and back to DarkBg. With no
    // center given, it is centred on the drawn area.
    val bg = Brush.radialGradient(
        listOf(
            DarkBg,
            Color(0xFF071226),
            DarkBg
        ),
        radius = 1600f
    )

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(bg),
        contentAlignment = Alignment.Center
    ) {

        // Box draws its children in order, so this canvas sits behind the glyphs and the logo.
        Canvas(modifier = Modifier.fillMaxSize()) {
            // Both rings in this pair are centred 60 dp left of the screen edge, so only arcs show
            // along the left side.
            drawCircle(
                color = Color(0xFF8B2FC9),
                radius = 200.dp.toPx(),
                center = Offset(-60.dp.toPx(), 100.dp.toPx()),
                alpha = 0.15f,
                style = Stroke(width = 0.8.dp.toPx())
            )
            drawCircle(
                color = Color(0xFF8B2FC9),
                radius = 130.dp.toPx(),
                center = Offset(-60.dp.toPx(), 100.dp.toPx()),
                alpha = 0.1f,
                style = Stroke(width = 0.5.dp.toPx())
            )
            // This pair's centre is placed from the canvas size (70 dp past the right edge, 120 dp
            // above the bottom), so it follows the screen bounds on any device.
            drawCircle(
                color = Color(0xFF8B2FC9),
                radius = 220.dp.toPx(),
                center = Offset(size.width + 70.dp.toPx(), size.height - 120.dp.toPx()),
                alpha = 0.15f,
                style = Stroke(width = 0.8.dp.toPx())
            )
            drawCircle(
                color = Color(0xFF8B2FC9),
                radius = 140.dp.toPx(),
                center = Offset(size.width + 70.dp.toPx(), size.height - 120.dp.toPx()),
                alpha = 0.10f,
                style = Stroke(width = 0.5.dp.toPx())
            )
        }

        // The 0x0F alpha byte leaves this glyph barely visible as a watermark.
        Text(
            text = "₹",
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(top = 52.dp, end = 20.dp),
            color = Color(0x0FFFD700),
            fontSize = 130.sp,
            fontWeight = FontWeight.Bold
        )

        Text(
            text = "$",
            modifier = Modifier
                .align(Alignment.BottomStart)
                .padding(start = 16.dp, bottom = 68.dp),
            color = Color(0x0DFFD700),
            fontSize = 110.sp,
            fontWeight = FontWeight.Bold
        )

        Column(horizontalAlignment = Alignment.CenterHorizontally) {

            Box(
                modifier = Modifier.size(260.dp),
                contentAlignment = Alignment.Center
            ) {

                // The 220 dp halo is drawn under the 170 dp logo, so its gradient shows as a glow
                // around it.
                Box(
                    modifier = Modifier
                        .size(220.dp)
                        .background(
                            Brush.radialGradient(
                                listOf(
                                    Color(0x3300D9FF),
                                    Color.Transparent
                                )
                            )
                        )
                )

                // Scale and alpha come first in the modifier chain, so the shadow, background and
                // border grow and fade with the logo. Clipping before the background keeps that
                // background circular.
                Box(
                    modifier = Modifier
                        .size(170.dp)
                        .scale(logoScale.value)
                        .alpha(alpha.value)
                        .shadow(25.dp, CircleShape)
                        .clip(CircleShape)
                        .background(CardBg)
                        .border(2.dp, NeonBlue, CircleShape),
                    contentAlignment = Alignment.Center
                ) {

                    Image(
                        painter = painterResource(id = R.drawable.logo),
                        contentDescription = null,
                        modifier = Modifier.size(145.dp),
                        contentScale = ContentScale.Fit
                    )
                }
            }

            Spacer(Modifier.height(24.dp))

            // Only alpha is animated, so this column keeps its layout space from the start and the
            // logo never shifts.
            Column(
                modifier = Modifier.alpha(textAlpha.value),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                Text(
                    "LOIN MATKA",
                    color = Color.White,
                    fontSize = 34.sp,
                    fontWeight = FontWeight.Black,
                    letterSpacing = 3.sp
                )

                Spacer(Modifier.height(10.dp))

                Text(
                    "TRUSTED • SECURE • FAST",
                    color = Color(0xFF8CA5B8),
                    fontSize = 12.sp,
                    letterSpacing = 2.sp
                )

                Spacer(Modifier.height(24.dp))

                // No progress value is passed, so the bar is indeterminate and does not track the
                // 2.5 second timer.
                LinearProgressIndicator(
                    modifier = Modifier
                        .width(140.dp)
                        .height(4.dp),
                    color = NeonBlue,
                    trackColor = Color(0xFF11243D)
                )
            }
        }
    }
}
