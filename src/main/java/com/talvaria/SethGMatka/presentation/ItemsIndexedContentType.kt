/*
 * Gives every valid index of items a null content type.
 */
package com.talvaria.SethGMatka.presentation

class ItemsIndexedContentType(
    private val items: List<Pair<Int, String>>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = items[index].let { null }
}
