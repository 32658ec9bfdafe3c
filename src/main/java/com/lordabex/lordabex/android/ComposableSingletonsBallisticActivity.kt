/*
 * Holds fixed composable lambdas for labels, icons and an empty box, each created once when the
 * object is first loaded, so every caller gets the same instance. The text labels fetch their
 * wording through stringResource while composing, so they follow the current locale and resources
 * rather than a string fixed at creation. The receiver types differ by slot: RowScope lambdas fit
 * row-shaped content slots, the BoxScope lambda fits box slots, and the plain lambdas fit any
 * slot.
 */
package com.lordabex.lordabex.android

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.outlined.ArrowDropDown
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

internal object `ComposableSingletons$BallisticActivityKt` {
    /**
     * Emits no UI, so a BoxScope slot given this lambda stays empty.
     */
    internal val emptyBox: @Composable BoxScope.() -> Unit = {}

    internal val loadPresetLabel: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.ballistic_load_preset))
    }

    internal val newProfileLabel: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.ballistic_new_profile))
    }

    internal val windStartLabel: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.ballistic_wind_start)
        )
    }

    internal val windEndLabel: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.ballistic_wind_end)
        )
    }

    internal val windSpeedLabel: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.ballistic_wind_speed)
        )
    }

    internal val degreeUnitLabel: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.unit_deg)
        )
    }

    /**
     * The description comes from resources, so accessibility services can announce the delete
     * action; the other icons here pass null instead.
     */
    internal val removeIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Delete,
            contentDescription = stringResource(R.string.ballistic_remove)
        )
    }

    /**
     * Lays out an 18 dp icon, a 4 dp gap and then the label in the row; with a null description,
     * the label is the only text that gets announced.
     */
    internal val addWindContent: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Default.Add,
            contentDescription = null,
            modifier = Modifier.size(18.dp)
        )
        Spacer(Modifier.width(4.dp))
        Text(
            text = stringResource(R.string.ballistic_add_wind)
        )
    }

    internal val cancelLabel: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.cancel))
    }

    internal val presetsLabel: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.ballistic_presets)
        )
    }

    internal val dragModelLabel: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.ballistic_drag_model)
        )
    }

    /**
     * A null description marks the arrow as decorative, so accessibility services skip it.
     */
    internal val dropDownIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Outlined.ArrowDropDown,
            contentDescription = null
        )
    }
}
