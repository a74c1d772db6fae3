// Stand-in for the internal SDK's instance factory: checks the config, resolves and creates the
// persistence directory, and opens an InternalDitto on it unless an open instance already holds it.
package com.talveno.internal

import com.talveno.dittoffi.Language
import com.talveno.internal.error.InternalDittoErrorFactory
import com.talveno.internal.error.InternalDittoErrorReason
import java.io.File
import kotlinx.coroutines.CoroutineScope

class InternalDittoFactory private constructor(private val language: Language) {

    fun <E : Throwable> create(
        config: InternalDittoConfig,
        platformDependencies: DefaultAndroidPlatformDependencies,
        errorFactory: InternalDittoErrorFactory<E>,
        coroutineScope: CoroutineScope,
    ): InternalDitto<E> {
        config.validate(errorFactory)
        val path = config.persistenceDirectoryPath
        val directory = when {
            path == null -> File(platformDependencies.filesDir, config.databaseId)
            File(path).isAbsolute -> File(path)
            else -> File(platformDependencies.filesDir, path)
        }
        if (!directory.isDirectory && !directory.mkdirs()) {
            throw errorFactory.createError(
                InternalDittoErrorReason.IoErrorReason.IoPermissionDenied("Cannot create $directory"),
            )
        }
        val canonicalPath = directory.canonicalPath
        synchronized(openDirectories) {
            if (!openDirectories.add(canonicalPath)) {
                throw errorFactory.createError(
                    InternalDittoErrorReason.StoreErrorReason.PersistenceDirectoryLocked(
                        "$directory is held by another open instance",
                    ),
                )
            }
        }
        InternalDittoLog.i(TAG, "Opening ${config.databaseId} ($language) in $directory")
        return InternalDitto(config, directory.absoluteFile, errorFactory, coroutineScope).also {
            it.onClose { synchronized(openDirectories) { openDirectories.remove(canonicalPath) } }
        }
    }

    companion object {
        private const val TAG = "Ditto.Factory"
        private val instances = mutableMapOf<Language, InternalDittoFactory>()

        /** Canonical paths of the persistence directories that open instances hold. */
        private val openDirectories = mutableSetOf<String>()

        @Synchronized
        fun getInstance(language: Language): InternalDittoFactory =
            instances.getOrPut(language) { InternalDittoFactory(language) }
    }
}
