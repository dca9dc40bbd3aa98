/*
 * Checks the OTP login screen, from sending a code to a fresh number through typing it into the
 * separate OTP boxes. It also covers the errors for a bad number or a wrong code. Backend.otp
 * supplies the issued code, so a test can complete login.
 */
package com.talvaria.SethGMatka

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.pressKey
import androidx.compose.ui.test.assertTextEquals
import com.talvaria.SethGMatka.Model.TokenManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/**
 * performKeyInput and pressKey need this opt-in.
 */
@OptIn(ExperimentalTestApi::class)
class LoginTest : AppTest() {

    @Test
    fun otpLoginStoresTokenAndOpensHome() {
        val mobile = Backend.newUser().first
        launch()
        waitFor("Welcome Back")
        sendOtp(mobile)
        // The toast prefixes the ten typed digits with +91.
        assertEquals("OTP sent to +91 $mobile", ShadowToast.getTextOfLatestToast())
        typeOtp(Backend.otp(mobile))
        click("Verify & Login")

        waitFor("Wallet: ₹0")
        // A stored token shows the login persisted, not only that home was drawn.
        assertTrue(TokenManager.getToken(context).isNotEmpty())
    }

    @Test
    fun invalidNumberShowsMessage() {
        launch()
        click("Send OTP")
        // Both an empty field and a nine-digit number fail the ten-digit check.
        waitFor("Enter a valid 10-digit number")
        typeMobile("987654321")
        click("Send OTP")
        waitFor("Enter a valid 10-digit number")
    }

    @Test
    fun backspaceWrongOtpResendAndBack() {
        val mobile = Backend.newUser().first
        launch()
        sendOtp(mobile)
        // Picks whichever of two fixed codes differs from the real one, so the attempt always
        // fails.
        val wrong = if (Backend.otp(mobile) == "000000") "111111" else "000000"
        typeOtp("12")
        // Backspace on the empty third box (tags count from 0) clears the digit in the second box
        // and leaves 1 in the first.
        rule.onNodeWithTag("otp2").performKeyInput { pressKey(Key.Backspace) }
        rule.onNodeWithTag("otp1").assertTextEquals("")
        rule.onNodeWithTag("otp0").assertTextEquals("1")
        typeOtp(wrong)
        click("Verify & Login")
        waitFor("Invalid OTP")
        // A failed verify empties the boxes again.
        rule.onNodeWithTag("otp0").assertTextEquals("")
        // Advances the Compose clock 31 seconds so any resend delay has passed before the link is
        // tapped.
        rule.mainClock.advanceTimeBy(31_000)
        click("Resend OTP")
        Backend.otp(mobile)
        back()
        waitFor("Welcome Back")
    }
}
