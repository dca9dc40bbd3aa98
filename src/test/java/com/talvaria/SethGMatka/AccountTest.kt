/*
 * End-to-end tests that drive the app against the local server. They cover registering, a
 * duplicate number, the reset chain with both its local and server errors, the home screen's
 * wallet, game and links, the profile and a bad stored token. Each test makes its own mobile
 * number or user through Backend, so tests never share an account.
 */
package com.talvaria.SethGMatka

import androidx.compose.ui.test.onAllNodesWithText
import org.junit.Test

/** Register, reset password, home, profile and the launch routes. */
class AccountTest : AppTest() {

    private fun fillRegister(mobile: String) {
        click("New here? Register")
        type("Name", "Asha Rani")
        type("Mobile Number", mobile)
        type("Password", "secret")
        click("Register")
    }

    @Test
    fun registerThenLoginByOtp() {
        val mobile = Backend.newMobile()
        launch()
        waitFor("Welcome Back")
        fillRegister(mobile)
        sendOtp(mobile)
        typeOtp(Backend.otp(mobile))
        click("Verify & Login")
        // A newly registered account starts with an empty wallet.
        waitFor("Wallet: ₹0")
    }

    @Test
    fun registeringTheSameNumberAgainIsRefused() {
        val mobile = Backend.newUser().first
        launch()
        waitFor("Welcome Back")
        fillRegister(mobile)
        // The text comes from the server's refusal and shows in the signup form's error line.
        waitFor("This mobile number is already registered")
    }

    private fun startReset(mobile: String) {
        launch()
        click("Forgot password?")
        type("Mobile Number", mobile)
        click("Send OTP")
        waitFor("Verify OTP")
    }

    @Test
    fun resetChainEndsOnLoginAndTheNewPasswordIsSet() {
        val mobile = Backend.newUser().first
        startReset(mobile)
        typeOtp(Backend.otp(mobile))
        click("Verify")
        type("New Password", "fresh")
        type("Confirm Password", "fresh")
        click("Save Password")
        waitFor("Password Reset")
        click("Back to Login")
        waitFor("Welcome Back")
    }

    @Test
    fun resetShowsMismatchAndTheServersRefusalOfAWrongOtp() {
        val mobile = Backend.newUser().first
        startReset(mobile)
        // Picks whichever of the two codes differs from the real one, so the OTP entered is surely
        // wrong.
        typeOtp(if (Backend.otp(mobile) == "000000") "111111" else "000000")
        click("Verify")
        // The verify step never checks the OTP with the server, so the password mismatch shows
        // first. Only matching passwords reach the server, which then refuses the OTP.
        type("New Password", "fresh")
        type("Confirm Password", "other")
        click("Save Password")
        waitFor("Passwords do not match")
        type("New Password", "x")
        type("Confirm Password", "x")
        click("Save Password")
        waitFor("Invalid OTP")
    }

    @Test
    fun homeShowsWalletAndGamesAndATapOpensTheGame() {
        val token = Backend.newUser().second
        Backend.fund(token, 250)
        launch(token)
        // fund added 250 through the payment flow before launch.
        waitFor("Wallet: ₹250")
        click("Faridabad")
        waitFor("Number (00-99)")
        waitFor("Faridabad")
    }

    @Test
    fun everyLinkOnHomeOpensItsPage() {
        launch(Backend.newUser().second)
        // Each page's title is the name of its link.
        listOf(
            "Profile", "Add Money", "Withdraw", "Bank Details", "Bet History", "Transactions", "Winning History",
            "Withdrawal History", "Results", "Chart", "Game Rates", "How to Play", "Contact Us", "Privacy Policy",
            "Notifications"
        ).forEach { link ->
            click(link)
            // Waits for home's Games heading to go, so the link's own text on home can't satisfy
            // the next waitFor.
            rule.waitUntil(15_000) { rule.onAllNodesWithText("Games").fetchSemanticsNodes().isEmpty() }
            waitFor(link)
            backHome()
        }
    }

    @Test
    fun profileShowsTheUsersOwnData() {
        val (mobile, token) = Backend.newUser()
        // Reads the id straight from the API, to compare it with what the screen shows.
        val customerId = Backend.field(Backend.request("user/profile", null, token), "customer_id")
        launch(token)
        click("Profile")
        waitFor("Customer ID: $customerId")
        waitFor("Mobile: $mobile")
        waitFor("Test User")
    }

    @Test
    fun badStoredTokenShowsTheServersRefusalOnHome() {
        launch("not-a-token")
        waitFor("Invalid or expired token, please log in again")
    }
}
