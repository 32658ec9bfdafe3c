/*
 * Key function that returns null for every item, whatever its value.
 */
package com.lordabex.lordabex.android

internal object MediaGridItemsDefaultKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
