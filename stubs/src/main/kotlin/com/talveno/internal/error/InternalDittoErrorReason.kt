// Stand-in for the internal SDK's error reasons: every failure the stand-in raises, by family.
package com.talveno.internal.error

/**
 * Why an operation failed. [description] becomes the message of the error built by
 * [InternalDittoErrorFactory.createError] and [cause] its cause. Reasons that carry a message take
 * it as their first constructor parameter and a cause next; singletons are objects.
 */
sealed class InternalDittoErrorReason {
    abstract val description: String
    open val cause: Throwable? get() = null

    /** Licence activation. */
    sealed class ActivationErrorReason : InternalDittoErrorReason() {
        abstract val message: String
        override val description: String get() = message

        data class NotActivatedError(override val message: String) : ActivationErrorReason()
        data class LicenseTokenExpired(override val message: String) : ActivationErrorReason()
        data class LicenseTokenVerificationFailed(override val message: String) : ActivationErrorReason()
        data class LicenseTokenUnsupportedFutureVersion(override val message: String) : ActivationErrorReason()
    }

    /** Sign-in. */
    sealed class AuthenticationErrorReason : InternalDittoErrorReason() {
        data object FailedToAuthenticate : AuthenticationErrorReason() {
            override val description: String get() = "Failed to authenticate"
        }

        data class ExpirationHandlerMissing(val message: String) : AuthenticationErrorReason() {
            override val description: String get() = message
        }
    }

    /** File system access. */
    sealed class IoErrorReason : InternalDittoErrorReason() {
        abstract val message: String
        override val description: String get() = message

        data class IoAlreadyExists(override val message: String) : IoErrorReason()
        data class IoNotFound(override val message: String) : IoErrorReason()
        data class IoPermissionDenied(override val message: String) : IoErrorReason()
        data class IoOperationFailed(
            override val message: String,
            override val cause: Throwable? = null,
        ) : IoErrorReason()
    }

    /** Presence graph and peer metadata. */
    sealed class PresenceErrorReason : InternalDittoErrorReason() {
        data class FailedToDecodeJson(override val cause: Throwable?) : PresenceErrorReason() {
            override val description: String get() = "Failed to decode JSON: ${cause?.message}"
        }

        data class FailedToEncodeJson(override val cause: Throwable?) : PresenceErrorReason() {
            override val description: String get() = "Failed to encode JSON: ${cause?.message}"
        }
    }

    /** Store, queries, documents and attachments. */
    sealed class StoreErrorReason : InternalDittoErrorReason() {
        data class AttachmentFilePermissionDenied(val message: String?) : StoreErrorReason() {
            override val description: String get() = message ?: "Attachment file permission denied"
        }

        data class AttachmentNotFound(val message: String?) : StoreErrorReason() {
            override val description: String get() = message ?: "Attachment not found"
        }

        data class AttachmentFileNotFound(val message: String?) : StoreErrorReason() {
            override val description: String get() = message ?: "Attachment file not found"
        }

        data class AttachmentTokenInvalid(val message: String?) : StoreErrorReason() {
            override val description: String get() = message ?: "Attachment token invalid"
        }

        data class FailedToCreateAttachment(val message: String?) : StoreErrorReason() {
            override val description: String get() = message ?: "Failed to create attachment"
        }

        data class FailedToFetchAttachment(val message: String?) : StoreErrorReason() {
            override val description: String get() = message ?: "Failed to fetch attachment"
        }

        data class AttachmentCopyTargetAlreadyExists(override val cause: Throwable? = null) : StoreErrorReason() {
            override val description: String get() = "Attachment copy target already exists: ${cause?.message}"
        }

        data class AttachmentDataRetrievalError(override val cause: Throwable) : StoreErrorReason() {
            override val description: String get() = "Attachment data retrieval failed: ${cause.message}"
        }

        data class AttachmentFileCopyError(override val cause: Throwable) : StoreErrorReason() {
            override val description: String get() = "Attachment file copy failed: ${cause.message}"
        }

        data class BackendError(val message: String) : StoreErrorReason() {
            override val description: String get() = message
        }

        data class CrdtError(val message: String) : StoreErrorReason() {
            override val description: String get() = message
        }

        data class DocumentContentEncodingFailed(override val cause: Throwable?) : StoreErrorReason() {
            override val description: String get() = "Document content encoding failed: ${cause?.message}"
        }

        data object DocumentNotFound : StoreErrorReason() {
            override val description: String get() = "Document not found"
        }

        data class FailedToCopyAttachment(override val cause: Throwable) : StoreErrorReason() {
            override val description: String get() = "Failed to copy attachment: ${cause.message}"
        }

        data class FailedToDecodeCounter(val message: String) : StoreErrorReason() {
            override val description: String get() = message
        }

        class FailedToDecodeData(override val cause: Throwable?, val data: ByteArray) : StoreErrorReason() {
            override val description: String get() = "Failed to decode ${data.size} bytes: ${cause?.message}"
            override fun equals(other: Any?) =
                other is FailedToDecodeData && cause == other.cause && data.contentEquals(other.data)
            override fun hashCode() = 31 * (cause?.hashCode() ?: 0) + data.contentHashCode()
            override fun toString() = "FailedToDecodeData(cause=$cause, data=${data.contentToString()})"
        }

        data class FailedToDecodeDocument(override val cause: Throwable) : StoreErrorReason() {
            override val description: String get() = "Failed to decode document: ${cause.message}"
        }

        data class FailedToDecodeValue(override val cause: Throwable) : StoreErrorReason() {
            override val description: String get() = "Failed to decode value: ${cause.message}"
        }

        data class FailedToGetDocumentData(val path: String) : StoreErrorReason() {
            override val description: String get() = "Failed to get document data at $path"
        }

        data class FailedToGetDocumentIDData(val path: String) : StoreErrorReason() {
            override val description: String get() = "Failed to get document ID data at $path"
        }

        data class FailedToEncodeValue(
            val message: String,
            override val cause: Throwable?,
            val value: Any?,
        ) : StoreErrorReason() {
            override val description: String get() = message
        }

        data class FailedToInitializeDittoDirectory(override val cause: Throwable) : StoreErrorReason() {
            override val description: String get() = "Failed to initialize directory: ${cause.message}"
        }

        data class InvalidCrdtType(val message: String) : StoreErrorReason() {
            override val description: String get() = message
        }

        class InvalidDocumentStructure(val cbor: ByteArray) : StoreErrorReason() {
            override val description: String get() = "Invalid document structure (${cbor.size} bytes)"
            override fun equals(other: Any?) = other is InvalidDocumentStructure && cbor.contentEquals(other.cbor)
            override fun hashCode() = cbor.contentHashCode()
            override fun toString() = "InvalidDocumentStructure(cbor=${cbor.contentToString()})"
        }

        data class InvalidLiveQueryId(val id: Int) : StoreErrorReason() {
            override val description: String get() = "Invalid live query id $id"
        }

        data class InvalidValueForCrdt(val message: String) : StoreErrorReason() {
            override val description: String get() = message
        }

        data object NoIdPresentInDocument : StoreErrorReason() {
            override val description: String get() = "No _id present in document"
        }

        class NonStringKeyInDocument(val key: ByteArray) : StoreErrorReason() {
            override val description: String get() = "Non-string key in document: ${key.contentToString()}"
            override fun equals(other: Any?) = other is NonStringKeyInDocument && key.contentEquals(other.key)
            override fun hashCode() = key.contentHashCode()
            override fun toString() = "NonStringKeyInDocument(key=${key.contentToString()})"
        }

        data object QueryArgumentsInvalid : StoreErrorReason() {
            override val description: String get() = "Query arguments invalid"
        }

        data class TransactionReadOnly(val message: String) : StoreErrorReason() {
            override val description: String get() = message
        }

        data class QueryCompilationFailed(val query: String) : StoreErrorReason() {
            override val description: String get() = "Query compilation failed: $query"
        }

        data class QueryError(val message: String) : StoreErrorReason() {
            override val description: String get() = message
        }

        data class QueryInvalid(val message: String) : StoreErrorReason() {
            override val description: String get() = message
        }

        data class QueryNotSupported(val message: String) : StoreErrorReason() {
            override val description: String get() = message
        }

        data class PersistenceDirectoryLocked(val message: String) : StoreErrorReason() {
            override val description: String get() = message
        }
    }

    /** Transports. */
    sealed class TransportErrorReason : InternalDittoErrorReason() {
        data class IncorrectPlatformTransportConfig(val message: String) : TransportErrorReason() {
            override val description: String get() = message
        }
    }

    /** Checks of configs and values. */
    sealed class ValidationErrorReason : InternalDittoErrorReason() {
        data class Base64Invalid(val message: String) : ValidationErrorReason() {
            override val description: String get() = message
        }

        data object DepthLimitExceeded : ValidationErrorReason() {
            override val description: String get() = "Depth limit exceeded"
        }

        data object InternalSubsystemUnavailable : ValidationErrorReason() {
            override val description: String get() = "Internal subsystem unavailable"
        }

        data class InvalidCbor(val message: String) : ValidationErrorReason() {
            override val description: String get() = message
        }

        data class InvalidJson(val message: String) : ValidationErrorReason() {
            override val description: String get() = message
        }

        data class MissingKey(val keyName: String) : ValidationErrorReason() {
            override val description: String get() = "Missing key: $keyName"
        }

        data object NotAMap : ValidationErrorReason() {
            override val description: String get() = "Not a map"
        }

        data class NotJsonCompatible(
            val message: String,
            override val cause: Throwable? = null,
        ) : ValidationErrorReason() {
            override val description: String get() = message
        }

        data object SizeLimitExceeded : ValidationErrorReason() {
            override val description: String get() = "Size limit exceeded"
        }

        data class InvalidDittoConfig(val message: String) : ValidationErrorReason() {
            override val description: String get() = message
        }
    }

    /** Small peer info metadata. */
    sealed class SmallPeerInfoErrorReason : InternalDittoErrorReason() {
        abstract val message: String
        override val description: String get() = message

        data class SizeLimitExceeded(override val message: String) : SmallPeerInfoErrorReason()
        data class DepthLimitExceeded(override val message: String) : SmallPeerInfoErrorReason()
        data class NotADictionary(override val message: String) : SmallPeerInfoErrorReason()
    }

    /** Data streams (preview): topics, acceptors and connections. */
    data class DataStreamsErrorReason(val message: String) : InternalDittoErrorReason() {
        override val description: String get() = message
    }

    /** An unrecoverable failure. */
    data class FatalErrorReason(val message: String, override val cause: Throwable? = null) : InternalDittoErrorReason() {
        override val description: String get() = message
    }

    /** A crash of the core, with its text and stack trace. */
    data class PanicErrorReason(val message: String, val stackTrace: String) : InternalDittoErrorReason() {
        override val description: String get() = message
    }

    /** A failure of no known kind. */
    data class UnknownErrorReason(val message: String, override val cause: Throwable? = null) : InternalDittoErrorReason() {
        override val description: String get() = message
    }

    /** An operation that is not supported. */
    data class UnsupportedErrorReason(val message: String) : InternalDittoErrorReason() {
        override val description: String get() = message
    }
}
