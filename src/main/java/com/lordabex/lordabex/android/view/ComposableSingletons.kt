/*
 * Holds composable lambdas as object fields, so each lambda is created once and the same instance
 * is reused. The lambdas are an empty row slot, an empty box slot, and a close label read from
 * string resources.
 */
package com.lordabex.lordabex.android.view

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.lordabex.lordabex.android.R

object `ComposableSingletons$CommonViewsKt` {
    // 빈 행 콘텐츠
    internal val emptyRow: @Composable RowScope.() -> Unit = {}
}

object `ComposableSingletons$PreviewViewsKt` {
    // NavBar 의 빈 콘텐츠
    internal val emptyBox: @Composable BoxScope.() -> Unit = {}

    // 닫기 버튼 라벨
    internal val closeLabel: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.close))
    }
}
