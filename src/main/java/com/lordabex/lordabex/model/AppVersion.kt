/*
 * Holds an app version as one immutable string value.
 */
package com.lordabex.lordabex.model

data class AppVersion(val version: String)
