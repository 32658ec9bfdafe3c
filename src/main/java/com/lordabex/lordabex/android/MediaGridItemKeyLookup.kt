/*
 * Maps a grid index to the key computed from items at that index.
 */
package com.lordabex.lordabex.android

internal class MediaGridItemKeyLookup(private val key: (Any?) -> Any?, private val items: List<*>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
