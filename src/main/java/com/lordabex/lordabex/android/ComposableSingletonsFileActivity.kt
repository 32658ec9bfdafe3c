package com.lordabex.lordabex.android

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

/**
 * Text-only slot contents for this activity's dialogs. Strings are read at composition, so they
 * follow the current locale.
 */
internal object `ComposableSingletons$FileActivityKt` {
    internal val `lambda$-868066557`: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.confirm))
    }

    internal val `lambda$859078405`: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.cancel))
    }

    internal val `lambda$1153300247`: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.delete_warn_title)
        )
    }

    /**
     * Draws the same as the other two confirm lambdas here, but each one is a separate instance.
     */
    internal val `lambda$-1855500138`: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.confirm))
    }

    internal val `lambda$-272986710`: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.remote_share_warn_title)
        )
    }

    internal val `lambda$-914072853`: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.remote_share_warn_msg)
        )
    }

    internal val `lambda$1169558530`: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.confirm))
    }
}
