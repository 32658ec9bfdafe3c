/*
 * Two repository kinds, and an exception that carries a message and an optional cause.
 */
package com.lordabex.lordabex.android.repository

enum class RepositoryType {
    LOCAL,
    FTP
}

class FileRepositoryException(message: String, cause: Throwable? = null) : Exception(message, cause)
