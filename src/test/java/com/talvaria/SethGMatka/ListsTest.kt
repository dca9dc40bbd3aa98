/*
 * Drives the app from its home screen into each list and info page and checks the texts that
 * seeded data should produce. Most tests seed a user with winner(), which funds the user, places
 * two bets and declares a result before the app starts, so every screen reads data that is already
 * settled. open() then launches with that token and taps one home link.
 */
package com.talvaria.SethGMatka

import android.Manifest
import android.content.Intent
import androidx.test.platform.app.InstrumentationRegistry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Histories, results, chart, rates, notifications, info pages and the launch routes. */
class ListsTest : AppTest() {

    /** A user who bet 10 on 12 and 10 on 34 in Shri Ganesh, whose result is then 12. */
    private fun winner(): String {
        // The second element of the new-user pair serves as the token for every later request; the
        // login tests use the first as the mobile number.
        val token = Backend.newUser().second
        Backend.fund(token, 100)
        // Two bets of 10 in one request leave 80 of the 100 funded. Declaring 12 afterwards
        // settles the bet on 12 as won and the bet on 34 as lost.
        Backend.request("bets", """{"game_id":2,"bets":[{"number":"12","amount":10},{"number":"34","amount":10}]}""", token)
        Backend.request("stub/declare-result", """{"game_id":2,"number":"12"}""")
        return token
    }

    /**
     * The tests here reach the home links only after launching with a token, unlike the tokenless
     * launch that shows login.
     */
    private fun open(token: String, link: String) {
        launch(token)
        click(link)
    }

    @Test
    fun launchWithoutTokenShowsSplashThenLogin() {
        launch()
        waitFor("LOIN MATKA")
        waitFor("Welcome Back")
        // With no token the app lands on login, and by then notification posting is its only
        // permission request; single() fails if there are none or more than one.
        scenario.onActivity {
            assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(it).lastRequestedPermission.requestedPermissions.single())
        }
    }

    @Test
    fun notificationLaunchOpensNotificationsAndNewIntentIsKept() {
        // nanoTime makes the title unique, so a notification left by another test can't satisfy
        // waitFor.
        val title = "Result out ${System.nanoTime()}"
        Backend.request("stub/notify", """{"title":"$title","message":"Check the chart"}""")
        // A launch whose data extra is result is expected to open the notifications list instead
        // of home.
        launch(Backend.newUser().second, data = "result")
        waitFor(title)
        waitFor("Check the chart")
        val newer = Intent(context, MainActivity::class.java).putExtra("data", "newer")
        scenario.onActivity {
            // This delivers the intent to the running activity as a relaunch would. assertSame
            // then checks that the activity replaced its own intent with this exact object.
            InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(it, newer)
            assertSame(newer, it.intent)
        }
    }

    @Test
    fun betHistoryListsTheSettledBets() {
        open(winner(), "Bet History")
        waitFor("Shri Ganesh • 12")
        waitFor("Bet ₹10 • won")
        waitFor("Bet ₹10 • lost")
    }

    @Test
    fun winningHistoryListsTheWinAtTheGamesRate() {
        open(winner(), "Winning History")
        // A win of 900 on a 10 stake is 90 times the amount. The losing bet on 34 adds no row.
        waitFor("Won ₹900 on ₹10")
    }

    @Test
    fun transactionsListTheCreditsAndTheBets() {
        open(winner(), "Transactions")
        // After winner(), the ledger shows a credit of 900 for the win, a single debit of 20 for
        // both bets, and the opening funding labelled as added by UPI.
        waitFor("credit ₹900")
        waitFor("debit ₹20")
        waitFor("Added by UPI")
    }

    @Test
    fun emptyHistoriesSaySo() {
        // One fresh user with no data covers all three empty states; backHome returns to the links
        // between checks.
        open(Backend.newUser().second, "Bet History")
        waitFor("No bets yet")
        backHome()
        click("Winning History")
        waitFor("No winnings yet")
        backHome()
        click("Withdrawal History")
        waitFor("No withdrawals yet")
    }

    @Test
    fun resultsAndChartShowTheDeclaredNumber() {
        open(winner(), "Results")
        waitFor("Shri Ganesh: 12")
        backHome()
        click("Chart")
        waitFor("Shri Ganesh: 12", substring = true)
    }

    @Test
    fun gameRatesShowEachGamesPayout() {
        open(Backend.newUser().second, "Game Rates")
        waitFor("Faridabad")
        // Faridabad pays 950 on 10, a different rate from the 900 won in Shri Ganesh.
        waitFor("₹10 wins ₹950")
    }

    @Test
    fun infoPagesShowTheirText() {
        open(Backend.newUser().second, "How to Play")
        // Only fragments of the long page texts are matched, so rewording the rest of a page
        // leaves the test passing.
        waitFor("Turn on Palti", substring = true)
        backHome()
        click("Contact Us")
        waitFor("support team", substring = true)
        backHome()
        click("Privacy Policy")
        waitFor("share them with nobody", substring = true)
    }
}
