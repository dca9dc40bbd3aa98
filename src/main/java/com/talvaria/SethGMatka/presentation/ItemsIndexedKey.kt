/*
 * Computes a row's key by passing its index and items entry to key.
 */
package com.talvaria.SethGMatka.presentation

class ItemsIndexedKey(
    private val key: (Int, Pair<Int, String>) -> Any,
    private val items: List<Pair<Int, String>>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
