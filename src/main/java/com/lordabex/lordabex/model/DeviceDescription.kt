/*
 * Immutable value pairing a device's sn and model with its ProductType.
 */
package com.lordabex.lordabex.model

data class DeviceDescription(val sn: String, val model: String, val productType: ProductType)
