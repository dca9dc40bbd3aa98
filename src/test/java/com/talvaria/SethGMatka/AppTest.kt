/*
 * Test harness for the app. Backend starts the server in stubs/server.py once per JVM, keeps its
 * console output, and offers raw HTTP calls plus helpers that read printed OTPs, create signed-in
 * users and add money. AppTest launches MainActivity under Robolectric against that server, with
 * an optional stored token. It also gives text-based helpers that wait, click, type and go back,
 * each waiting up to 15 seconds for its target.
 */
package com.talvaria.SethGMatka

import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.talvaria.SethGMatka.Api.RetrofitClient
import com.talvaria.SethGMatka.Model.TokenManager
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.Collections

/**
 * Starts the stand-in backend (stubs/server.py) once on a free port, points the app at it, and
 * launches MainActivity as the launcher would. The backend stops with the test JVM.
 */
object Backend {
    private val console: MutableList<String> = Collections.synchronizedList(mutableListOf())
    /**
     * Always ten digits starting with 8 or 9, counting up from a start that depends on the clock,
     * so each call gives a fresh number.
     */
    private var nextMobile = 9000000000L + (System.nanoTime() % 900000000L)

    val url: String by lazy {
        // The script gets 0 as its port argument; its first output line must carry the address
        // after "Listening on ".
        val process = ProcessBuilder("python3", File("stubs/server.py").absolutePath, "0")
            .redirectErrorStream(true).start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        val out = process.inputStream.bufferedReader()
        val first = out.readLine() ?: error("stand-in did not start")
        // A daemon thread keeps draining the output into console, so the process never stalls on a
        // full pipe and otp can search the lines.
        Thread { out.forEachLine { console.add(it) } }.apply { isDaemon = true }.start()
        first.substringAfter("Listening on ").trim()
    }

    /** A POST or GET to the stand-in, as curl would; gives the JSON text. */
    fun request(path: String, json: String? = null, token: String? = null): String {
        val c = URL(url + path).openConnection() as HttpURLConnection
        token?.let { c.setRequestProperty("Authorization", "Bearer $it") }
        if (json != null) {
            c.requestMethod = "POST"
            c.doOutput = true
            c.outputStream.use { it.write(json.toByteArray()) }
        }
        // Responses of 400 and above are read from errorStream, so their body comes back as text
        // instead of throwing.
        return (if (c.responseCode < 400) c.inputStream else c.errorStream).bufferedReader().readText()
    }

    private val otpsRead = mutableMapOf<String, Int>()

    /** The OTP the stand-in printed for this mobile since the last one read. */
    fun otp(mobile: String): String {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            // Matches are copied under the list's lock, because the reader thread adds lines
            // meanwhile.
            val sent = synchronized(console) { console.filter { it.startsWith("OTP for $mobile: ") } }
            // Counts the OTPs already returned per mobile: if one was read and a second now
            // appears, sent.size 2 beats 1 and the second code is returned.
            if (sent.size > (otpsRead[mobile] ?: 0)) {
                otpsRead[mobile] = sent.size
                // The code is taken as the last six characters of the line.
                return sent.last().takeLast(6)
            }
            Thread.sleep(20)
        }
        error("no new OTP printed for $mobile")
    }

    /**
     * Expects a space after the colon, as the server prints it; throws if the field is missing.
     */
    fun field(json: String, name: String) = Regex("\"$name\": \"([^\"]*)\"").find(json)!!.groupValues[1]

    fun newMobile(): String = (nextMobile++).toString()

    /** Registers a new user, logs in through the API and gives (mobile, token). */
    fun newUser(): Pair<String, String> {
        val mobile = newMobile()
        request("auth/register", """{"name":"Test User","mobile":"$mobile","password":"pw"}""")
        request("auth/send-otp", """{"mobile":"$mobile"}""")
        // Logs in through send-otp and verify-otp, and takes the token from the verify response.
        val token = field(request("auth/verify-otp", """{"mobile":"$mobile","otp":"${otp(mobile)}"}"""), "token")
        return mobile to token
    }

    /** Adds money the way a paid UPI order does: create, mark paid, confirm. */
    fun fund(token: String, amount: Int) {
        val order = field(request("payment/create", """{"type":"upi","value":$amount}""", token), "order_id")
        // Marks the order paid through the server's stub route before confirming it.
        request("stub/mark-paid", """{"order_id":"$order"}""")
        request("payment/confirm", """{"order_id":"$order","amount":$amount,"status":"success","type":"upi","userid":0}""", token)
    }
}

@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    val context: Context get() = ApplicationProvider.getApplicationContext()
    lateinit var scenario: ActivityScenario<MainActivity>

    /** Launches the app, signed in with token when given, with a notification's data extra when given. */
    fun launch(token: String? = null, data: String? = null) {
        // Set before launch, so the app's first calls go to the local server.
        RetrofitClient.baseUrl = Backend.url
        // Robolectric keeps statics between tests: the factory would hand AndroidViewModels the
        // first test's Application, whose preferences this test's activity does not read.
        AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
        token?.let { TokenManager.saveToken(context, it) }
        val intent = Intent(context, MainActivity::class.java)
        data?.let { intent.putExtra("data", it) }
        scenario = ActivityScenario.launch(intent)
        // Home's games load after it opens and move the links below them: wait until they stand.
        if (token != null && data == null) waitFor("Delhi Bazar")
    }

    fun waitFor(text: String, substring: Boolean = false) {
        try {
            rule.waitUntil(15_000) { rule.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }
        } catch (e: Throwable) {
            // Dumps the semantics tree into the failure to show what was on screen.
            throw AssertionError("\"$text\" not shown; the screen:\n" + rule.onRoot(useUnmergedTree = false).printToString(), e)
        }
    }

    fun click(text: String) {
        waitFor(text)
        val node = rule.onNodeWithText(text)
        // performScrollTo fails outside a scrollable container; that failure is ignored and the
        // click goes ahead.
        runCatching { node.performScrollTo() }
        node.performClick()
    }

    fun type(label: String, value: String) {
        waitFor(label)
        // Replaces the field's text instead of appending, so a field can be retyped, as the reset
        // test does.
        rule.onNodeWithText(label).performTextReplacement(value)
    }

    fun typeMobile(mobile: String) {
        waitFor("Welcome Back")
        // onNode fails unless exactly one editable field is on screen at that moment.
        rule.onNode(hasSetTextAction()).performTextInput(mobile)
    }

    fun sendOtp(mobile: String) {
        typeMobile(mobile)
        click("Send OTP")
        waitFor("Verify OTP")
    }

    /**
     * Types one digit per cell, into the nodes tagged otp0 upward.
     */
    fun typeOtp(otp: String) = otp.forEachIndexed { i, c ->
        rule.onNodeWithTag("otp$i").performTextInput(c.toString())
    }

    fun back() = scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }

    /** Back to home, once its games have loaded and its links stand still. */
    fun backHome() {
        back()
        waitFor("Delhi Bazar")
    }
}
