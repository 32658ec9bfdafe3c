/*
 * Holds shared composable text lambdas for dialog titles, messages and button labels, each created
 * once and reused. The RowScope lambdas fit button-style content slots, and the plain ones fit
 * title or message slots. Every label is read with stringResource during composition.
 */
package com.lordabex.lordabex.android

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

internal object `ComposableSingletons$FileActivityKt` {
    internal val deleteConfirmLabel: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.confirm))
    }

    internal val deleteCancelLabel: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.cancel))
    }

    internal val deleteWarnTitle: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.delete_warn_title)
        )
    }

    /**
     * Three separate lambdas here render the same confirm string, so changing that resource
     * changes all three.
     */
    internal val noneSelectedConfirmLabel: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.confirm))
    }

    internal val remoteShareWarnTitle: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.remote_share_warn_title)
        )
    }

    internal val remoteShareWarnMessage: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.remote_share_warn_msg)
        )
    }

    internal val remoteShareConfirmLabel: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.confirm))
    }
}
