/*
 * Draws one list row: the entry's number padded to two digits, its amount prefixed with a rupee
 * sign, and a red Remove button, each taking equal width. Pressing Remove deletes that number's
 * entry from whichever map currentMap holds at that moment, then calls syncToParent with the three
 * amount maps and withPalti. Rows alternate light grey and white backgrounds by index parity.
 */
package com.talvaria.SethGMatka.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * items is indexed by the row index passed to invoke. currentMap is read only when the button is
 * clicked, so the removal targets the map it holds then, not the one it held at construction.
 */
class ItemsIndexedItem(
    private val items: List<Pair<Int, String>>,
    private val textColor: Color,
    private val currentMap: State<SnapshotStateMap<Int, String>>,
    private val amountMap: SnapshotStateMap<Int, String>,
    private val paltiAmountMap: SnapshotStateMap<Int, String>,
    private val nonPaltiAmountMap: SnapshotStateMap<Int, String>,
    private val withPalti: MutableState<Boolean>,
) {
    /**
     * Called once per row with the LazyItemScope and an index. The scope is not used, and i both
     * picks the entry and sets the stripe colour.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        // i must lie within items or this throws. For example, number 7 shows as "07", while 123
        // stays "123".
        val (number, amount) = items[i]
        // Even i gives grey, so rows 0, 2 and 4 are grey and rows 1 and 3 are white. weight(1f) on
        // each of the three children splits the width into thirds.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(if (i % 2 == 0) Color(0xFFF5F5F5) else Color.White)
                .padding(horizontal = 0.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Number
            Text(
                text = number.toString().padStart(2, '0'),
                modifier = Modifier.weight(1f),
                color = textColor,
                fontWeight = FontWeight.Bold,
                fontSize = 13.sp,
                textAlign = TextAlign.Center
            )

            // Amount
            Text(
                text = "₹$amount",
                modifier = Modifier.weight(1f),
                color = textColor,
                fontSize = 13.sp,
                textAlign = TextAlign.Center
            )

            // Remove button (red)
            Button(
                onClick = {
                    currentMap.value.remove(number)
                    syncToParent(amountMap, paltiAmountMap, nonPaltiAmountMap, withPalti)
                },
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = 8.dp, vertical = 0.dp)
                    .height(32.dp),
                shape = RoundedCornerShape(4.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color(0xFFE53935)
                ),
                content = {
                    Text(
                        "Remove",
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Bold,
                        color = Color.White
                    )
                }
            )
        }
    }
}
