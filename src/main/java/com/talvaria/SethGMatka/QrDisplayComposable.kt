/*
 * Builds the QR payment screen for a navigation destination. It reads the link, order id and
 * amount from the back-stack arguments and passes them on with the view model and token fixed at
 * construction.
 */
package com.talvaria.SethGMatka

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.talvaria.SethGMatka.Dashboard.QRDisplayScreen
import com.talvaria.SethGMatka.viewModel.ProfileViewModel

class QrDisplayComposable(
    private val navController: NavHostController,
    private val profileViewModel: ProfileViewModel,
    private val bearerToken: String
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // A missing link argument becomes an empty string before decoding, as the order id does.
        val bhimLinkEncoded = backStackEntry.arguments?.getString("bhimLink") ?: ""
        val bhimLink        = Uri.decode(bhimLinkEncoded)
        val orderId         = Uri.decode(backStackEntry.arguments?.getString("orderId") ?: "")
        // A present bundle without this key yields 0 from getInt, so the elvis only covers a null
        // bundle.
        val amount          = backStackEntry.arguments?.getInt("amount") ?: 0

        QRDisplayScreen(
            navController,
            bhimLink,
            orderId,
            amount,
            profileViewModel,
            bearerToken
        )
    }
}
