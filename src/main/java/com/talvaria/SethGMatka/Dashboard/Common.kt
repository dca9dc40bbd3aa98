/*
 * Holds the building blocks every dashboard page shares: a navy page frame with a title, styled
 * fields and buttons, info cards, and a loader that runs one suspend call and shows a spinner, an
 * error or content. ServerList combines Page and Loaded, so a list screen only supplies its call
 * and how one row looks. rupees formats every amount shown.
 */
package com.talvaria.SethGMatka.Dashboard

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvaria.SethGMatka.auth.CardBg
import com.talvaria.SethGMatka.auth.DarkBg
import com.talvaria.SethGMatka.auth.NeonBlue
import com.talvaria.SethGMatka.auth.TextSecondary
import com.talvaria.SethGMatka.auth.loginFieldColors

/** The background of every page: the login screen's. */
val pageNavy = DarkBg

/** A page with a title, a Back arrow when onBack is given, and its content below. */
@Composable
fun Page(
    title: String,
    onBack: (() -> Unit)?,
    scroll: Boolean = true,
    content: @Composable ColumnScope.() -> Unit
) {
    // The background comes before statusBarsPadding, so the area behind the status bar is navy
    // too. The padding comes before the scroll, so the margins stay fixed while the content moves.
    Column(
        Modifier
            .fillMaxSize()
            .background(pageNavy)
            .statusBarsPadding()
            .padding(16.dp)
            .then(if (scroll) Modifier.verticalScroll(rememberScrollState()) else Modifier)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // With a null onBack there is no arrow and the title starts at the left edge, as on
            // HomeScreen.
            if (onBack != null) IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back", tint = NeonBlue)
            }
            Text(title, color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        }
        Spacer(Modifier.height(12.dp))
        content()
    }
}

/**
 * A single-line rounded field in the login screen's colours. KeyboardType.Password both picks the
 * keyboard and masks the text, so there is no separate hide flag.
 */
@Composable
fun AppField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    keyboardType: KeyboardType = KeyboardType.Text
) {
    val hidden = keyboardType == KeyboardType.Password
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(label) },
        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        visualTransformation = if (hidden) PasswordVisualTransformation() else VisualTransformation.None,
        shape = RoundedCornerShape(12.dp),
        colors = loginFieldColors()
    )
}

/** A full-width button; while loading it is disabled and shows a spinner, blocking a second send. */
@Composable
fun AppButton(text: String, loading: Boolean = false, onClick: () -> Unit) {
    // enabled = !loading is what stops a second tap from sending again while the first request
    // runs.
    Button(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp),
        enabled = !loading,
        shape = RoundedCornerShape(12.dp),
        colors = ButtonDefaults.buttonColors(containerColor = NeonBlue, contentColor = Color.Black)
    ) {
        // The spinner takes the label's place, so the button keeps its full width while loading.
        if (loading) CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp)
        else Text(text, fontWeight = FontWeight.Bold)
    }
}

/**
 * An empty message draws nothing, so screens can keep "" as their no-error state and call this on
 * every composition.
 */
@Composable
fun ErrorText(message: String) {
    if (message.isNotEmpty()) Text(message, color = Color(0xFFFF5252), fontSize = 13.sp)
}

/** One card of lines: the first bold, the rest secondary. */
@Composable
fun InfoCard(vararg lines: String) {
    Card(
        Modifier.fillMaxWidth().padding(vertical = 4.dp),
        colors = CardDefaults.cardColors(containerColor = CardBg)
    ) {
        Column(Modifier.padding(12.dp)) {
            // Only index 0 is bold. A single-line card, as in ChartScreen, is just that bold line.
            lines.forEachIndexed { i, line ->
                if (i == 0) Text(line, color = Color.White, fontWeight = FontWeight.Bold)
                else Text(line, color = TextSecondary, fontSize = 13.sp)
            }
        }
    }
}

/**
 * Loads once from the server: a spinner while loading, the server's message when it refuses,
 * the content when it answers.
 */
@Composable
fun <T> Loaded(load: suspend () -> T, content: @Composable (T) -> Unit) {
    // null means the load has not finished. Afterwards the Result holds either the value or the
    // exception thrown.
    var result by remember { mutableStateOf<Result<T>?>(null) }
    // Keyed on Unit, the load runs once each time Loaded enters composition, and recompositions
    // with a new load lambda do not reload. Navigating back to a page starts again from null and
    // loads afresh.
    LaunchedEffect(Unit) { result = runCatching { load() } }
    val r = result
    when {
        r == null -> CircularProgressIndicator(color = NeonBlue)
        // A ServerRefusal shows the server's own text. An exception with no message falls back to
        // "Network error".
        r.isFailure -> ErrorText(r.exceptionOrNull()?.message ?: "Network error")
        else -> content(r.getOrThrow())
    }
}

/** A list page over one server call, with a line for an empty list. */
@Composable
fun <T> ServerList(
    title: String,
    onBack: () -> Unit,
    emptyText: String,
    load: suspend () -> List<T>?,
    row: @Composable (T) -> Unit
) {
    Page(title, onBack) {
        // A null list, when the server sends no data key, becomes empty, so the empty line shows
        // instead of an error.
        Loaded({ load().orEmpty() }) { rows ->
            if (rows.isEmpty()) Text(emptyText, color = TextSecondary)
            // Runs after the empty text as well, and on an empty list it draws nothing.
            rows.forEach { row(it) }
        }
    }
}

/**
 * Uses the short duration, and the toast is shown at once.
 */
fun toast(context: Context, message: String) =
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()

/**
 * Whole amounts drop the decimals and others keep two: 500.0 gives "₹500", 12.5 gives "₹12.50" and
 * null gives "₹0".
 */
fun rupees(amount: Double?): String =
    "₹" + (amount ?: 0.0).let { if (it % 1.0 == 0.0) it.toLong().toString() else "%.2f".format(it) }
