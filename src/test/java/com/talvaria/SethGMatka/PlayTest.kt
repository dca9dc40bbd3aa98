/*
 * Opens the Delhi Bazar slip from home and drives its number and amount fields, the Palti toggle
 * and the Add, Remove and Submit buttons. It checks the running total, and the wallet after a
 * submit. addWithPalti clicks the single toggleable node before typing, so each add enters both
 * the number and its reverse.
 */
package com.talvaria.SethGMatka

import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Test

/** The bet slip of a game: palti, remove, total and submit. */
class PlayTest : AppTest() {

    private fun openGame(token: String) {
        launch(token)
        click("Delhi Bazar")
        waitFor("Number (00-99)")
    }

    private fun addWithPalti(number: String, amount: String) {
        // isToggleable must match exactly one node on the slip. Clicking it assumes the toggle
        // starts off.
        rule.onNode(isToggleable()).performClick()
        type("Number (00-99)", number)
        type("Amount", amount)
        click("Add")
    }

    @Test
    fun paltiAddsTheReverseAndRemoveLeavesTheOther() {
        openGame(Backend.newUser().second)
        addWithPalti("12", "10")
        waitFor("21")
        waitFor("Total: ₹20")
        // Index 1 is the second slip row, the reversed 21, given that rows keep the order they
        // were added in.
        rule.onAllNodesWithText("Remove")[1].performClick()
        waitFor("Total: ₹10")
        rule.onNodeWithText("21").assertDoesNotExist()
        rule.onNodeWithText("12").assertExists()
    }

    @Test
    fun submitLowersTheWalletAndTheBetsAreInHistory() {
        val token = Backend.newUser().second
        Backend.fund(token, 100)
        openGame(token)
        // 12 with palti becomes 12 and 21 at 10 each; that total of 20 takes the funded 100 down
        // to 80.
        addWithPalti("12", "10")
        waitFor("Total: ₹20")
        click("Submit")
        waitFor("Wallet: ₹80")
        waitFor("Total: ₹0")
        backHome()
        click("Bet History")
        waitFor("Delhi Bazar • 12")
        waitFor("Delhi Bazar • 21")
    }

    @Test
    fun emptyFieldsAndATotalAboveTheWalletAreRefused() {
        openGame(Backend.newUser().second)
        // Each refusal names the first empty field, number before amount.
        click("Add")
        waitFor("Enter a number from 00 to 99")
        type("Number (00-99)", "5")
        click("Add")
        waitFor("Enter an amount above 0")
        type("Amount", "50")
        click("Add")
        // A slip of 50 against a wallet of 0 passes Add and is refused only at Submit.
        click("Submit")
        waitFor("Insufficient wallet balance")
    }
}
