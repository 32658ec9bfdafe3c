/*
 * Adapts an item-based contentType function into an index-based one through items[index].
 */
package com.lordabex.lordabex.android

internal class MediaGridItemContentTypeLookup(private val contentType: (Any?) -> Any?, private val items: List<*>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
