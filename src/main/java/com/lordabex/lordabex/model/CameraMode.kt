/*
 * Enumerates the two camera modes, Photo and Video, as plain constants.
 */
package com.lordabex.lordabex.model

enum class CameraMode { Photo, Video }
