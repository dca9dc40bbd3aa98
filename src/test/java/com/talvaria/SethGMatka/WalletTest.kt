/*
 * Covers topping up through a UPI order, saving bank details and requesting withdrawals. wallet()
 * reads the balance straight from the profile response, so a test can compare what the screen
 * shows with what the backend holds. openQrFor enters an amount, opens the QR and returns its
 * order id, which stub/mark-paid then settles.
 */
package com.talvaria.SethGMatka

import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Add money by UPI, bank details and withdrawals. */
class WalletTest : AppTest() {

    /**
     * Expects a space after the colon in the profile JSON. If nothing matches, !! throws;
     * otherwise only the digits group is parsed.
     */
    private fun wallet(token: String) = Regex("\"wallet_amount\": (\\d+)")
        .find(Backend.request("user/profile", null, token))!!.groupValues[1].toInt()

    private fun openQrFor(amount: String): String {
        type("Amount", amount)
        click("Proceed to Pay")
        waitFor("Order: ", substring = true)
        rule.onNodeWithContentDescription("UPI QR code").assertExists()
        // Takes the first Order: text and strips the prefix, leaving the id that mark-paid needs.
        return rule.onAllNodesWithText("Order: ", substring = true).fetchSemanticsNodes()[0]
            .config[SemanticsProperties.Text][0].text.removePrefix("Order: ")
    }

    @Test
    fun paidOrderIsCreditedOnceByPolling() {
        val token = Backend.newUser().second
        launch(token)
        click("Add Money")
        val order = openQrFor("100")
        Backend.request("stub/mark-paid", """{"order_id":"$order"}""")
        // Advancing the main looper by 5 s lets the screen's polling find the paid order and
        // credit it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        waitFor("Wallet: ₹100")
        // Thirty more seconds of polling must not credit the order again, so the backend balance
        // stays at 100, not 200.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        assertEquals(100, wallet(token))
    }

    @Test
    fun unpaidOrderIsRefusedUntilPaid() {
        val token = Backend.newUser().second
        launch(token)
        click("Add Money")
        // Proceeding with an empty amount is refused before any order exists.
        click("Proceed to Pay")
        waitFor("Enter an amount above 0")
        val order = openQrFor("100")
        click("I have paid")
        // Confirming before payment leaves the backend balance at 0; after mark-paid, the same
        // button credits 100.
        waitFor("Payment not received yet")
        assertEquals(0, wallet(token))
        Backend.request("stub/mark-paid", """{"order_id":"$order"}""")
        click("I have paid")
        waitFor("Wallet: ₹100")
        assertEquals(100, wallet(token))
    }

    @Test
    fun bankDetailsAreSavedAndShownAgain() {
        launch(Backend.newUser().second)
        click("Bank Details")
        // Saving with every field empty is refused.
        click("Save")
        waitFor("All fields are required")
        type("Account Holder", "Asha Rani")
        type("Account Number", "123456789012")
        type("IFSC", "SBIN0001234")
        click("Save")
        waitFor("Bank details saved")
        backHome()
        click("Bank Details")
        // The saved values show again after leaving the screen and reopening it.
        waitFor("123456789012")
        waitFor("Asha Rani")
    }

    private fun userWithBank(funds: Int): String {
        val token = Backend.newUser().second
        Backend.fund(token, funds)
        // Bank details are saved through the request call, so the withdrawal tests never fill the
        // bank form.
        Backend.request("bank-details", """{"account_holder":"A","account_number":"1","ifsc":"X"}""", token)
        return token
    }

    @Test
    fun withdrawalWithinTheWalletLowersItAndIsListed() {
        launch(userWithBank(500))
        click("Withdraw")
        waitFor("Wallet: ₹500")
        type("Amount", "200")
        click("Request Withdrawal")
        // 500 less the requested 200 leaves 300, and the history lists the withdrawal as pending.
        waitFor("Wallet: ₹300")
        backHome()
        click("Withdrawal History")
        waitFor("₹200")
        waitFor("Status: pending")
    }

    @Test
    fun withdrawalAboveTheWalletIsRefused() {
        val token = userWithBank(100)
        launch(token)
        click("Withdraw")
        type("Amount", "500")
        click("Request Withdrawal")
        waitFor("Insufficient wallet balance")
        // The refused request for 500 against 100 leaves the backend balance unchanged.
        assertEquals(100, wallet(token))
    }
}
