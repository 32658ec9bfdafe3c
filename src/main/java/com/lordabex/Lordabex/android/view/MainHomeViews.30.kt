package com.lordabex.lordabex.android.view

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import com.lordabex.lordabex.android.model.CommonViewModel
import java.util.Locale

// Maps a destination name to a screen; unknown names fall back to the preview.
private fun destinationFromName(name: String): MainDestination {
    // Locale.ROOT keeps matching independent of the device locale; under Turkish rules "FILE"
    // would lowercase with a dotless i and miss.
    return when (name.lowercase(Locale.ROOT)) {
        "product" -> MainDestination.Product
        "file" -> MainDestination.File
        "setting", "settings" -> MainDestination.Setting
        else -> MainDestination.Preview
    }
}

private fun currentDeviceImageRes(config: MainHomeConfig): Int {
    return CommonViewModel.shared.deviceDemoDrawable.intValue
}

// A dark font colour gets a light card; otherwise the card is tinted with the brand colour.
private fun homeCardColor(fontColor: Color, brandColor: Color, alpha: Float): Color {
    return if (fontColor.luminance() < 0.45f) {
        Color.White.copy(alpha = 0.82f)
    } else {
        brandColor.copy(alpha = alpha)
    }
}

private fun homePrimaryColor(fontColor: Color, brandColor: Color): Color {
    // Same 0.45 luminance cutoff as homeCardColor, so card and primary colours switch together;
    // change both.
    return if (fontColor.luminance() < 0.45f) {
        Color.White.copy(alpha = 0.88f)
    } else {
        brandColor.copy(alpha = 0.92f)
    }
}
