/*
 * Wraps internal error reasons in a public exception hierarchy: each DittoException subclass is
 * built from one category of InternalDittoErrorReason and forwards its message and cause to it.
 * Categories with detailed subtypes also expose a reason. This is a facade object created once at
 * construction by the matching toFacade extension at the end, which picks the facade subtype with
 * a when over the internal subtype. Every facade reason keeps the internal reason it wraps and
 * delegates equals, hashCode and toString to it, so comparing or printing a reason behaves like
 * comparing or printing the internal value. The exception constructors and the wrapper-class
 * constructors are internal, so only this module can create them; callers inspect the results by
 * type and read the exposed fields.
 */
package com.talveno.kotlin

import com.talveno.internal.error.InternalDittoErrorReason
import com.talveno.internal.error.InternalDittoErrorReason.ActivationErrorReason
import com.talveno.internal.error.InternalDittoErrorReason.AuthenticationErrorReason
import com.talveno.internal.error.InternalDittoErrorReason.DataStreamsErrorReason
import com.talveno.internal.error.InternalDittoErrorReason.FatalErrorReason
import com.talveno.internal.error.InternalDittoErrorReason.IoErrorReason
import com.talveno.internal.error.InternalDittoErrorReason.PanicErrorReason
import com.talveno.internal.error.InternalDittoErrorReason.PresenceErrorReason
import com.talveno.internal.error.InternalDittoErrorReason.SmallPeerInfoErrorReason
import com.talveno.internal.error.InternalDittoErrorReason.StoreErrorReason
import com.talveno.internal.error.InternalDittoErrorReason.TransportErrorReason
import com.talveno.internal.error.InternalDittoErrorReason.UnknownErrorReason
import com.talveno.internal.error.InternalDittoErrorReason.UnsupportedErrorReason
import com.talveno.internal.error.InternalDittoErrorReason.ValidationErrorReason

/**
 * Exception() is called with no message or cause; both come from the overridden getters below, so
 * they always reflect internalReason rather than anything passed at construction. Being sealed, it
 * can only be subclassed in its own module and package, which lets a when over a DittoException be
 * exhaustive without an else branch.
 */
sealed class DittoException : Exception() {
    /**
     * Each subclass narrows this to its own reason category, which is what lets the single message
     * and cause overrides below serve every subclass.
     */
    internal abstract val internalReason: InternalDittoErrorReason

    // Forwards the exception cause from the internal reason
    override val cause: Throwable? get() = internalReason.cause

    // Forwards the exception message from the internal reason
    override val message: String? get() = internalReason.description

    /**
     * Activation failures, with the detailed reason available as an ActivationExceptionReason.
     */
    class ActivationException internal constructor(
        override val internalReason: ActivationErrorReason
    ) : DittoException() {
        /**
         * A stored property, not a getter: toFacade runs once in the constructor, and every read
         * returns that same wrapper. The inferred return type of the ActivationErrorReason
         * toFacade is ActivationExceptionReason, which this declared type relies on.
         */
        val reason: ActivationExceptionReason = internalReason.toFacade()
    }

    /**
     * Unlike most categories, reason here can be the shared FailedToAuthenticate singleton, so
     * exceptions with that reason all hold the very same reason object.
     */
    class AuthenticationException internal constructor(
        override val internalReason: AuthenticationErrorReason,
    ) : DittoException() {
        val reason: AuthenticationExceptionReason = internalReason.toFacade()
    }

    /**
     * FatalException, UnknownException, UnsupportedException and DataStreamsException have no
     * reason property; callers can tell them apart only by type and by the forwarded message and
     * cause.
     */
    class FatalException internal constructor(
        override val internalReason: FatalErrorReason
    ) : DittoException()

    /**
     * reason is an IoExceptionReason, the one reason family whose wrapped value is visible to the
     * rest of the module.
     */
    class IoException internal constructor(
        override val internalReason: IoErrorReason
    ) : DittoException() {
        val reason: IoExceptionReason = internalReason.toFacade()
    }

    /**
     * Presence reasons carry only a cause and no message getter of their own; any text comes
     * through DittoException.message.
     */
    class PresenceException internal constructor(
        override val internalReason: PresenceErrorReason
    ) : DittoException() {
        val reason: PresenceExceptionReason = internalReason.toFacade()
    }

    /**
     * Store failures have the widest set of reasons. DocumentNotFound, NoIdPresentInDocument and
     * QueryArgumentsInvalid are singletons, so for those a reason can be matched by identity as
     * well as by equals.
     */
    class StoreException internal constructor(
        override val internalReason: StoreErrorReason
    ) : DittoException() {
        val reason: StoreExceptionReason = internalReason.toFacade()
    }

    /**
     * TransportExceptionReason has one subtype and its mapping has one branch, so reason is always
     * an IncorrectPlatformTransportConfig.
     */
    class TransportException internal constructor(
        override val internalReason: TransportErrorReason
    ) : DittoException() {
        val reason: TransportExceptionReason = internalReason.toFacade()
    }

    class UnknownException internal constructor(
        override val internalReason: UnknownErrorReason
    ) : DittoException()

    class UnsupportedException internal constructor(
        override val internalReason: UnsupportedErrorReason
    ) : DittoException()

    /**
     * Validation failures; reason may be one of four singletons or a wrapper carrying a message,
     * key name or cause.
     */
    class ValidationException internal constructor(
        override val internalReason: ValidationErrorReason
    ) : DittoException() {
        val reason: ValidationExceptionReason = internalReason.toFacade()
    }

    /**
     * reason is always a wrapper class here, never a singleton, because every SmallPeerInfo branch
     * in toFacade builds a new object.
     */
    class SmallPeerInfoException internal constructor(
        override val internalReason: SmallPeerInfoErrorReason
    ) : DittoException() {
        val reason: SmallPeerInfoExceptionReason = internalReason.toFacade()
    }

    class DataStreamsException internal constructor(
        override val internalReason: DataStreamsErrorReason
    ) : DittoException()

    /**
     * Exposes native crash details in addition to the inherited message and cause, and has no
     * reason property.
     */
    class DittoPanicException internal constructor(
        override val internalReason: PanicErrorReason
    ): DittoException() {
        /**
         * Read through a getter on each access rather than copied at construction. This comes from
         * the internal message field, while DittoException.message comes from description; they
         * are separate properties and need not hold the same text.
         */
        val nativeCrashMessage: String get() = internalReason.message
        /**
         * The native stack trace is a String, not a StackTraceElement array, so it is not part of
         * this exception's own stackTrace.
         */
        val nativeCrashStackTrace: String get() = internalReason.stackTrace
    }

    /**
     * Each facade subtype wraps exactly one internal subtype and exposes only selected fields of
     * it, while the wrapped value stays hidden from callers.
     */
    sealed class ActivationExceptionReason {
        /**
         * Protected, so code outside this class hierarchy cannot read it. Subclasses override it
         * with a narrower type, and equals below reads it on the other instance.
         */
        protected abstract val internalReason: ActivationErrorReason

        /**
         * The internal constructor means only code in this module, such as toFacade, builds these
         * wrappers; message re-reads the internal value on every call.
         */
        class NotActivatedError internal constructor(
            override val internalReason: ActivationErrorReason.NotActivatedError
        ) : ActivationExceptionReason() {
            val message: String get() = internalReason.message
        }

        class LicenseTokenExpired internal constructor(
            override val internalReason: ActivationErrorReason.LicenseTokenExpired
        ) : ActivationExceptionReason() {
            val message: String get() = internalReason.message
        }

        class LicenseTokenVerificationFailed internal constructor(
            override val internalReason: ActivationErrorReason.LicenseTokenVerificationFailed
        ) : ActivationExceptionReason() {
            val message: String get() = internalReason.message
        }

        class LicenseTokenUnsupportedFutureVersion internal constructor(
            override val internalReason: ActivationErrorReason.LicenseTokenUnsupportedFutureVersion
        ) : ActivationExceptionReason() {
            val message: String get() = internalReason.message
        }

        /**
         * Two reasons are equal when their wrapped internal reasons are equal, whichever facade
         * object holds them. For example, two NotActivatedError wrappers built from equal internal
         * values compare equal though they are distinct objects, while null or any non-activation
         * reason gives false.
         */
        override fun equals(other: Any?): Boolean {
            if (other !is ActivationExceptionReason) return false
            return internalReason == other.internalReason
        }

        /**
         * Hashes the same value that equals compares, keeping the equals/hashCode contract so
         * these reasons behave correctly in hash sets and as map keys.
         */
        override fun hashCode(): Int = internalReason.hashCode()

        /**
         * Logs and string templates show the internal reason's text instead of the default
         * class-name-and-hash form.
         */
        override fun toString(): String {
            return internalReason.toString()
        }
    }

    /**
     * Mixes a singleton with a wrapper class; both compare through their internal reasons, so
     * equality works the same for either kind.
     */
    sealed class AuthenticationExceptionReason {
        protected abstract val internalReason: AuthenticationErrorReason

        /**
         * A singleton needs no constructor argument: it fixes its internal reason to the internal
         * FailedToAuthenticate value, and toFacade returns this one object every time.
         */
        object FailedToAuthenticate : AuthenticationExceptionReason() {
            override val internalReason: AuthenticationErrorReason = AuthenticationErrorReason.FailedToAuthenticate
        }

        /**
         * Wraps the internal ExpirationHandlerMissing value and forwards only its message.
         */
        class ExpirationHandlerMissing internal constructor(
            override val internalReason: AuthenticationErrorReason.ExpirationHandlerMissing
        ) : AuthenticationExceptionReason() {
            val message: String get() = internalReason.message
        }

        override fun equals(other: Any?): Boolean {
            if (other !is AuthenticationExceptionReason) return false
            return internalReason == other.internalReason
        }

        override fun hashCode(): Int = internalReason.hashCode()

        override fun toString(): String {
            return internalReason.toString()
        }
    }

    sealed class IoExceptionReason {
        /**
         * Declared internal rather than protected, unlike every other reason family here, so any
         * code in this module can read the wrapped IoErrorReason straight from an
         * IoExceptionReason.
         */
        internal abstract val internalReason: IoErrorReason

        class IoAlreadyExists internal constructor(
            override val internalReason: IoErrorReason.IoAlreadyExists
        ) : IoExceptionReason() {
            val message: String get() = internalReason.message
        }

        class IoNotFound internal constructor(
            override val internalReason: IoErrorReason.IoNotFound
        ) : IoExceptionReason() {
            val message: String get() = internalReason.message
        }

        class IoPermissionDenied internal constructor(
            override val internalReason: IoErrorReason.IoPermissionDenied
        ) : IoExceptionReason() {
            val message: String get() = internalReason.message
        }

        /**
         * The only I/O reason exposing a cause as well as a message.
         */
        class IoOperationFailed internal constructor(
            override val internalReason: IoErrorReason.IoOperationFailed
        ) : IoExceptionReason() {
            val message: String get() = internalReason.message
            /**
             * Nullable, so an operation failure may come without an underlying throwable.
             */
            val cause: Throwable? get() = internalReason.cause
        }

        /**
         * Equality uses the internal reason here too, even though that property is internal rather
         * than protected.
         */
        override fun equals(other: Any?): Boolean {
            if (other !is IoExceptionReason) return false
            return internalReason == other.internalReason
        }

        override fun hashCode(): Int = internalReason.hashCode()

        override fun toString(): String {
            return internalReason.toString()
        }
    }

    /**
     * Both presence reasons wrap a JSON failure and differ only in their type.
     */
    sealed class PresenceExceptionReason {
        protected abstract val internalReason: PresenceErrorReason

        /**
         * Exposes only the nullable cause; there is no message getter on this reason.
         */
        class FailedToDecodeJson internal constructor(
            override val internalReason: PresenceErrorReason.FailedToDecodeJson
        ) : PresenceExceptionReason() {
            val cause: Throwable? get() = internalReason.cause
        }

        class FailedToEncodeJson internal constructor(
            override val internalReason: PresenceErrorReason.FailedToEncodeJson
        ) : PresenceExceptionReason() {
            val cause: Throwable? get() = internalReason.cause
        }

        /**
         * Compares the wrapped PresenceErrorReason values, so a decode and an encode wrapper are
         * equal only if their internal reasons compare equal.
         */
        override fun equals(other: Any?): Boolean {
            if (other !is PresenceExceptionReason) return false
            return internalReason == other.internalReason
        }

        override fun hashCode(): Int = internalReason.hashCode()

        override fun toString(): String {
            return internalReason.toString()
        }
    }

    /**
     * Store reasons expose varied payloads: a message, an underlying cause, raw bytes (data, cbor,
     * key), a path, a query string or a numeric id. Each is read through from the wrapped internal
     * subtype on every access.
     */
    sealed class StoreExceptionReason {
        protected abstract val internalReason: StoreErrorReason

        /**
         * message is nullable for this reason and the five attachment reasons after it, unlike the
         * non-null message on BackendError and later reasons, so callers must handle null here.
         */
        class AttachmentFilePermissionDenied internal constructor(
            override val internalReason: StoreErrorReason.AttachmentFilePermissionDenied
        ) : StoreExceptionReason() {
            val message: String? get() = internalReason.message
        }

        class AttachmentNotFound internal constructor(
            override val internalReason: StoreErrorReason.AttachmentNotFound
        ) : StoreExceptionReason() {
            val message: String? get() = internalReason.message
        }

        class AttachmentFileNotFound internal constructor(
            override val internalReason: StoreErrorReason.AttachmentFileNotFound
        ) : StoreExceptionReason() {
            val message: String? get() = internalReason. message
        }

        class AttachmentTokenInvalid internal constructor(
            override val internalReason: StoreErrorReason.AttachmentTokenInvalid
        ) : StoreExceptionReason() {
            val message: String? get() = internalReason. message
        }

        class FailedToCreateAttachment internal constructor(
            override val internalReason: StoreErrorReason.FailedToCreateAttachment
        ) : StoreExceptionReason() {
            val message: String? get() = internalReason.message
        }

        class FailedToFetchAttachment internal constructor(
            override val internalReason: StoreErrorReason.FailedToFetchAttachment
        ) : StoreExceptionReason() {
            val message: String? get() = internalReason.message
        }

        /**
         * cause is nullable here, so a copy-target conflict may carry no underlying throwable.
         */
        class AttachmentCopyTargetAlreadyExists internal constructor(
            override val internalReason: StoreErrorReason.AttachmentCopyTargetAlreadyExists
        ): StoreExceptionReason() {
            val cause: Throwable? get() = internalReason.cause
        }

        class AttachmentDataRetrievalError internal constructor(
            override val internalReason: StoreErrorReason.AttachmentDataRetrievalError
        ): StoreExceptionReason() {
            /**
             * Non-null, so every AttachmentDataRetrievalError carries an underlying throwable,
             * unlike AttachmentCopyTargetAlreadyExists above.
             */
            val cause: Throwable get() = internalReason.cause
        }

        class AttachmentFileCopyError internal constructor(
            override val internalReason: StoreErrorReason.AttachmentFileCopyError
        ): StoreExceptionReason() {
            val cause: Throwable get() = internalReason.cause
        }

        class BackendError internal constructor(
            override val internalReason: StoreErrorReason.BackendError
        ) : StoreExceptionReason() {
            val message: String get() = internalReason.message
        }

        class CrdtError internal constructor(
            override val internalReason: StoreErrorReason.CrdtError
        ) : StoreExceptionReason() {
            val message: String get() = internalReason.message
        }

        class DocumentContentEncodingFailed internal constructor(
            override val internalReason: StoreErrorReason.DocumentContentEncodingFailed
        ) : StoreExceptionReason() {
            val cause: Throwable? get() = internalReason.cause
        }

        /**
         * Singleton facade: toFacade matches the internal DocumentNotFound with is and always
         * returns this one object, so no per-error data can be attached.
         */
        object DocumentNotFound : StoreExceptionReason() {
            override val internalReason: StoreErrorReason = StoreErrorReason.DocumentNotFound
        }

        class FailedToCopyAttachment internal constructor(
            override val internalReason: StoreErrorReason.FailedToCopyAttachment
        ): StoreExceptionReason() {
            val cause: Throwable get() = internalReason.cause
        }

        class FailedToDecodeCounter internal constructor(
            override val internalReason: StoreErrorReason.FailedToDecodeCounter
        ) : StoreExceptionReason() {
            val message: String get() = internalReason.message
        }

        /**
         * Pairs the nullable cause with the bytes that could not be decoded.
         */
        class FailedToDecodeData internal constructor(
            override val internalReason: StoreErrorReason.FailedToDecodeData
        ) : StoreExceptionReason() {
            val cause: Throwable? get() = internalReason.cause
            /**
             * A ByteArray is mutable and its own equals compares identity, so compare its bytes
             * with contentEquals rather than ==.
             */
            val data: ByteArray get() = internalReason.data
        }

        class FailedToDecodeDocument internal constructor(
            override val internalReason: StoreErrorReason.FailedToDecodeDocument
        ) : StoreExceptionReason() {
            val cause: Throwable get() = internalReason.cause
        }

        class FailedToDecodeValue internal constructor(
            override val internalReason: StoreErrorReason.FailedToDecodeValue
        ) : StoreExceptionReason() {
            val cause: Throwable get() = internalReason.cause
        }

        /**
         * Reports the path of the data that could not be read instead of a message.
         */
        class FailedToGetDocumentData internal constructor(
            override val internalReason: StoreErrorReason.FailedToGetDocumentData
        ) : StoreExceptionReason() {
            val path: String get() = internalReason.path
        }

        class FailedToGetDocumentIDData internal constructor(
            override val internalReason: StoreErrorReason.FailedToGetDocumentIDData
        ) : StoreExceptionReason() {
            val path: String get() = internalReason.path
        }

        /**
         * The offending value is typed Any?, so the value may be null as well as the cause; only
         * message is guaranteed non-null.
         */
        class FailedToEncodeValue internal constructor(
            override val internalReason: StoreErrorReason.FailedToEncodeValue
        ) : StoreExceptionReason() {
            val value: Any? get() = internalReason.value
            val message: String get() = internalReason.message
            val cause: Throwable? get() = internalReason.cause
        }

        class FailedToInitializeDittoDirectory internal constructor(
            override val internalReason: StoreErrorReason.FailedToInitializeDittoDirectory
        ) : StoreExceptionReason() {
            val cause: Throwable get() = internalReason.cause
        }

        class InvalidCrdtType internal constructor(
            override val internalReason: StoreErrorReason.InvalidCrdtType
        ) : StoreExceptionReason() {
            val message: String get() = internalReason.message
        }

        /**
         * Exposes the CBOR bytes held by the internal reason; like data above, compare them with
         * contentEquals.
         */
        class InvalidDocumentStructure internal constructor(
            override val internalReason: StoreErrorReason.InvalidDocumentStructure
        ) : StoreExceptionReason() {
            val cbor: ByteArray get() = internalReason.cbor
        }

        /**
         * id is an Int read from the internal reason on each access; no message is exposed.
         */
        class InvalidLiveQueryId internal constructor(
            override val internalReason: StoreErrorReason.InvalidLiveQueryId
        ) : StoreExceptionReason() {
            val id: Int get() = internalReason.id
        }

        class InvalidValueForCrdt internal constructor(
            override val internalReason: StoreErrorReason.InvalidValueForCrdt
        ) : StoreExceptionReason() {
            val message: String get() = internalReason.message
        }

        object NoIdPresentInDocument : StoreExceptionReason() {
            override val internalReason: StoreErrorReason = StoreErrorReason.NoIdPresentInDocument
        }

        /**
         * The rejected key is given as raw bytes, not as a String.
         */
        class NonStringKeyInDocument internal constructor(
            override val internalReason: StoreErrorReason.NonStringKeyInDocument
        ) : StoreExceptionReason() {
            val key: ByteArray get() = internalReason.key
        }

        object QueryArgumentsInvalid : StoreExceptionReason() {
            override val internalReason: StoreErrorReason = StoreErrorReason.QueryArgumentsInvalid
        }

        class TransactionReadOnly internal constructor(
            override val internalReason: StoreErrorReason.TransactionReadOnly
        ) : StoreExceptionReason() {
            val message: String get() = internalReason.message
        }

        /**
         * Exposes the query text rather than a message; the failure description is still available
         * through DittoException.message.
         */
        class QueryCompilationFailed internal constructor(
            override val internalReason: StoreErrorReason.QueryCompilationFailed
        ) : StoreExceptionReason() {
            val query: String get() = internalReason.query
        }

        class QueryError internal constructor(
            override val internalReason: StoreErrorReason.QueryError
        ) : StoreExceptionReason() {
            val message: String get() = internalReason.message
        }

        class QueryInvalid internal constructor(
            override val internalReason: StoreErrorReason.QueryInvalid
        ) : StoreExceptionReason() {
            val message: String get() = internalReason.message
        }

        class QueryNotSupported internal constructor(
            override val internalReason: StoreErrorReason.QueryNotSupported
        ) : StoreExceptionReason() {
            val message: String get() = internalReason.message
        }

        class PersistenceDirectoryLocked internal constructor(
            override val internalReason: StoreErrorReason.PersistenceDirectoryLocked
        ): StoreExceptionReason() {
            val message: String get() = internalReason.message
        }

        /**
         * Equality goes only by the wrapped StoreErrorReason; for the three singletons this
         * reduces to comparing against the same internal singleton value.
         */
        override fun equals(other: Any?): Boolean {
            if (other !is StoreExceptionReason) return false
            return internalReason == other.internalReason
        }

        override fun hashCode(): Int = internalReason.hashCode()

        override fun toString(): String {
            return internalReason.toString()
        }
    }

    /**
     * Follows the same wrapper pattern as the other families, with one subtype.
     */
    sealed class TransportExceptionReason {
        protected abstract val internalReason: TransportErrorReason

        class IncorrectPlatformTransportConfig internal constructor(
            override val internalReason: TransportErrorReason.IncorrectPlatformTransportConfig
        ) : TransportExceptionReason() {
            val message: String get() = internalReason.message
        }

        override fun equals(other: Any?): Boolean {
            if (other !is TransportExceptionReason) return false
            return internalReason == other.internalReason
        }

        override fun hashCode(): Int = internalReason.hashCode()

        override fun toString(): String {
            return internalReason.toString()
        }
    }

    /**
     * Mixes four singletons (DepthLimitExceeded, InternalSubsystemUnavailable, NotAMap,
     * SizeLimitExceeded) with wrapper classes that carry a message, a key name, or a message plus
     * cause.
     */
    sealed class ValidationExceptionReason {
        protected abstract val internalReason: ValidationErrorReason

        class Base64Invalid internal constructor(
            override val internalReason: ValidationErrorReason.Base64Invalid
        ) : ValidationExceptionReason() {
            val message: String get() = internalReason.message
        }

        /**
         * The internal value is typed as the base ValidationErrorReason and set to the matching
         * internal singleton, so every use of this object wraps that same value.
         */
        object DepthLimitExceeded : ValidationExceptionReason() {
            override val internalReason: ValidationErrorReason = ValidationErrorReason.DepthLimitExceeded
        }

        object InternalSubsystemUnavailable : ValidationExceptionReason() {
            override val internalReason: ValidationErrorReason = ValidationErrorReason.InternalSubsystemUnavailable
        }

        class InvalidCbor internal constructor(
            override val internalReason: ValidationErrorReason.InvalidCbor
        ) : ValidationExceptionReason() {
            val message: String get() = internalReason.message
        }

        class InvalidJson internal constructor(
            override val internalReason: ValidationErrorReason.InvalidJson
        ) : ValidationExceptionReason() {
            val message: String get() = internalReason.message
        }

        /**
         * Names the missing key instead of giving a message.
         */
        class MissingKey internal constructor(
            override val internalReason: ValidationErrorReason.MissingKey
        ) : ValidationExceptionReason() {
            val keyName: String get() = internalReason.keyName
        }

        object NotAMap : ValidationExceptionReason() {
            override val internalReason: ValidationErrorReason = ValidationErrorReason.NotAMap
        }

        /**
         * The only validation reason with a cause, and that cause may be null.
         */
        class NotJsonCompatible internal constructor(
            override val internalReason: ValidationErrorReason.NotJsonCompatible
        ) : ValidationExceptionReason() {
            val message: String get() = internalReason.message
            val cause: Throwable? get() = internalReason.cause
        }

        object SizeLimitExceeded : ValidationExceptionReason() {
            override val internalReason: ValidationErrorReason = ValidationErrorReason.SizeLimitExceeded
        }

        class InvalidDittoConfig internal constructor(
            override val internalReason: ValidationErrorReason.InvalidDittoConfig
        ) : ValidationExceptionReason() {
            val message: String get() = internalReason.message
        }

        /**
         * Compares the wrapped ValidationErrorReason values, so a singleton facade is equal only
         * to a reason holding the same internal singleton.
         */
        override fun equals(other: Any?): Boolean {
            if (other !is ValidationExceptionReason) return false
            return internalReason == other.internalReason
        }

        override fun hashCode(): Int = internalReason.hashCode()

        override fun toString(): String {
            return internalReason.toString()
        }
    }

    /**
     * Every SmallPeerInfo reason is a wrapper class, even the size and depth limits that
     * ValidationExceptionReason models as singletons, so each carries its own message.
     */
    sealed class SmallPeerInfoExceptionReason {
        protected abstract val internalReason: SmallPeerInfoErrorReason

        class SizeLimitExceeded internal constructor(
            override val internalReason: SmallPeerInfoErrorReason.SizeLimitExceeded
        ) : SmallPeerInfoExceptionReason() {
            val message: String get() = internalReason.message
        }

        class DepthLimitExceeded internal constructor(
            override val internalReason: SmallPeerInfoErrorReason.DepthLimitExceeded
        ) : SmallPeerInfoExceptionReason() {
            val message: String get() = internalReason.message
        }

        class NotADictionary internal constructor(
            override val internalReason: SmallPeerInfoErrorReason.NotADictionary
        ) : SmallPeerInfoExceptionReason() {
            val message: String get() = internalReason.message
        }

        /**
         * Same delegated equality, restricted by the is-check to SmallPeerInfo reasons.
         */
        override fun equals(other: Any?): Boolean {
            if (other !is SmallPeerInfoExceptionReason) return false
            return internalReason == other.internalReason
        }

        override fun hashCode(): Int = internalReason.hashCode()

        override fun toString(): String {
            return internalReason.toString()
        }
    }
}

/**
 * Maps each internal activation subtype to the facade class of the same name, passing the internal
 * value through so the wrapper can read it later. The when has no else, so it compiles only while
 * it covers every ActivationErrorReason subtype; a new internal subtype needs a new facade class
 * and a branch here. The result type is inferred as ActivationExceptionReason.
 */
internal fun InternalDittoErrorReason.ActivationErrorReason.toFacade() =
   when (this) {
      is InternalDittoErrorReason.ActivationErrorReason.NotActivatedError ->
         DittoException.ActivationExceptionReason.NotActivatedError(this)
      is InternalDittoErrorReason.ActivationErrorReason.LicenseTokenExpired ->
         DittoException.ActivationExceptionReason.LicenseTokenExpired(this)
      is InternalDittoErrorReason.ActivationErrorReason.LicenseTokenVerificationFailed ->
         DittoException.ActivationExceptionReason.LicenseTokenVerificationFailed(this)
      is InternalDittoErrorReason.ActivationErrorReason.LicenseTokenUnsupportedFutureVersion ->
         DittoException.ActivationExceptionReason.LicenseTokenUnsupportedFutureVersion(this)
   }

/**
 * Returns either the shared facade singleton or a new wrapper, with the inferred common type
 * AuthenticationExceptionReason.
 */
internal fun InternalDittoErrorReason.AuthenticationErrorReason.toFacade() =
   when (this) {
      // No is here: FailedToAuthenticate is matched by equality against the internal singleton,
      // and the branch returns the facade singleton instead of building an object.
      InternalDittoErrorReason.AuthenticationErrorReason.FailedToAuthenticate ->
         DittoException.AuthenticationExceptionReason.FailedToAuthenticate
      is InternalDittoErrorReason.AuthenticationErrorReason.ExpirationHandlerMissing ->
         DittoException.AuthenticationExceptionReason.ExpirationHandlerMissing(this)
   }

/**
 * Every I/O branch builds a new wrapper, so two exceptions from equal internal reasons get
 * distinct reason objects that still compare equal.
 */
internal fun InternalDittoErrorReason.IoErrorReason.toFacade() =
   when (this) {
      is InternalDittoErrorReason.IoErrorReason.IoAlreadyExists ->
         DittoException.IoExceptionReason.IoAlreadyExists(this)
      is InternalDittoErrorReason.IoErrorReason.IoNotFound ->
         DittoException.IoExceptionReason.IoNotFound(this)
      is InternalDittoErrorReason.IoErrorReason.IoPermissionDenied ->
         DittoException.IoExceptionReason.IoPermissionDenied(this)
      is InternalDittoErrorReason.IoErrorReason.IoOperationFailed ->
         DittoException.IoExceptionReason.IoOperationFailed(this)
   }

/**
 * Two branches, each wrapping the internal JSON failure so its cause can be read through the
 * facade.
 */
internal fun InternalDittoErrorReason.PresenceErrorReason.toFacade() =
   when (this) {
      is InternalDittoErrorReason.PresenceErrorReason.FailedToDecodeJson ->
         DittoException.PresenceExceptionReason.FailedToDecodeJson(this)
      is InternalDittoErrorReason.PresenceErrorReason.FailedToEncodeJson ->
         DittoException.PresenceExceptionReason.FailedToEncodeJson(this)
   }

/**
 * The largest mapping. The three singleton internal reasons are matched with is and map to facade
 * singletons, while every other branch wraps this; for example, an internal QueryError becomes
 * StoreExceptionReason.QueryError(this), whose message getter then reads the internal message.
 * Without an else branch, any new StoreErrorReason subtype must be added here before the code
 * compiles.
 */
internal fun InternalDittoErrorReason.StoreErrorReason.toFacade() =
   when (this) {
      is InternalDittoErrorReason.StoreErrorReason.AttachmentFilePermissionDenied ->
         DittoException.StoreExceptionReason.AttachmentFilePermissionDenied(this)
      is InternalDittoErrorReason.StoreErrorReason.AttachmentNotFound ->
         DittoException.StoreExceptionReason.AttachmentNotFound(this)
      is InternalDittoErrorReason.StoreErrorReason.AttachmentFileNotFound ->
         DittoException.StoreExceptionReason.AttachmentFileNotFound(this)
      is InternalDittoErrorReason.StoreErrorReason.AttachmentTokenInvalid ->
         DittoException.StoreExceptionReason.AttachmentTokenInvalid(this)
      is InternalDittoErrorReason.StoreErrorReason.FailedToCreateAttachment ->
         DittoException.StoreExceptionReason.FailedToCreateAttachment(this)
      is InternalDittoErrorReason.StoreErrorReason.FailedToFetchAttachment ->
         DittoException.StoreExceptionReason.FailedToFetchAttachment(this)
      is InternalDittoErrorReason.StoreErrorReason.AttachmentCopyTargetAlreadyExists ->
         DittoException.StoreExceptionReason.AttachmentCopyTargetAlreadyExists(this)
      is InternalDittoErrorReason.StoreErrorReason.AttachmentDataRetrievalError ->
         DittoException.StoreExceptionReason.AttachmentDataRetrievalError(this)
      is InternalDittoErrorReason.StoreErrorReason.AttachmentFileCopyError ->
         DittoException.StoreExceptionReason.AttachmentFileCopyError(this)
      is InternalDittoErrorReason.StoreErrorReason.BackendError ->
         DittoException.StoreExceptionReason.BackendError(this)
      is InternalDittoErrorReason.StoreErrorReason.CrdtError ->
         DittoException.StoreExceptionReason.CrdtError(this)
      is InternalDittoErrorReason.StoreErrorReason.DocumentContentEncodingFailed ->
         DittoException.StoreExceptionReason.DocumentContentEncodingFailed(this)
      is InternalDittoErrorReason.StoreErrorReason.DocumentNotFound ->
         DittoException.StoreExceptionReason.DocumentNotFound
      is InternalDittoErrorReason.StoreErrorReason.FailedToCopyAttachment ->
         DittoException.StoreExceptionReason.FailedToCopyAttachment(this)
      is InternalDittoErrorReason.StoreErrorReason.FailedToDecodeCounter ->
         DittoException.StoreExceptionReason.FailedToDecodeCounter(this)
      is InternalDittoErrorReason.StoreErrorReason.FailedToDecodeData ->
         DittoException.StoreExceptionReason.FailedToDecodeData(this)
      is InternalDittoErrorReason.StoreErrorReason.FailedToDecodeDocument ->
         DittoException.StoreExceptionReason.FailedToDecodeDocument(this)
      is InternalDittoErrorReason.StoreErrorReason.FailedToDecodeValue ->
         DittoException.StoreExceptionReason.FailedToDecodeValue(this)
      is InternalDittoErrorReason.StoreErrorReason.FailedToGetDocumentData ->
         DittoException.StoreExceptionReason.FailedToGetDocumentData(this)
      is InternalDittoErrorReason.StoreErrorReason.FailedToGetDocumentIDData ->
         DittoException.StoreExceptionReason.FailedToGetDocumentIDData(this)
      is InternalDittoErrorReason.StoreErrorReason.FailedToEncodeValue ->
         DittoException.StoreExceptionReason.FailedToEncodeValue(this)
      is InternalDittoErrorReason.StoreErrorReason.FailedToInitializeDittoDirectory ->
         DittoException.StoreExceptionReason.FailedToInitializeDittoDirectory(this)
      is InternalDittoErrorReason.StoreErrorReason.InvalidCrdtType ->
         DittoException.StoreExceptionReason.InvalidCrdtType(this)
      is InternalDittoErrorReason.StoreErrorReason.InvalidDocumentStructure ->
         DittoException.StoreExceptionReason.InvalidDocumentStructure(this)
      is InternalDittoErrorReason.StoreErrorReason.InvalidLiveQueryId ->
         DittoException.StoreExceptionReason.InvalidLiveQueryId(this)
      is InternalDittoErrorReason.StoreErrorReason.InvalidValueForCrdt ->
         DittoException.StoreExceptionReason.InvalidValueForCrdt(this)
      is InternalDittoErrorReason.StoreErrorReason.NoIdPresentInDocument ->
         DittoException.StoreExceptionReason.NoIdPresentInDocument
      is InternalDittoErrorReason.StoreErrorReason.NonStringKeyInDocument ->
         DittoException.StoreExceptionReason.NonStringKeyInDocument(this)
      is InternalDittoErrorReason.StoreErrorReason.QueryArgumentsInvalid ->
         DittoException.StoreExceptionReason.QueryArgumentsInvalid
      is InternalDittoErrorReason.StoreErrorReason.TransactionReadOnly ->
         DittoException.StoreExceptionReason.TransactionReadOnly(this)
      is InternalDittoErrorReason.StoreErrorReason.QueryCompilationFailed ->
         DittoException.StoreExceptionReason.QueryCompilationFailed(this)
      is InternalDittoErrorReason.StoreErrorReason.QueryError ->
         DittoException.StoreExceptionReason.QueryError(this)
      is InternalDittoErrorReason.StoreErrorReason.QueryInvalid ->
         DittoException.StoreExceptionReason.QueryInvalid(this)
      is InternalDittoErrorReason.StoreErrorReason.QueryNotSupported ->
         DittoException.StoreExceptionReason.QueryNotSupported(this)
      is InternalDittoErrorReason.StoreErrorReason.PersistenceDirectoryLocked ->
         DittoException.StoreExceptionReason.PersistenceDirectoryLocked(this)
   }

/**
 * A single branch still has to satisfy exhaustiveness, so adding an internal transport subtype
 * stops this from compiling until it is mapped.
 */
internal fun InternalDittoErrorReason.TransportErrorReason.toFacade() =
   when (this) {
      is InternalDittoErrorReason.TransportErrorReason.IncorrectPlatformTransportConfig ->
         DittoException.TransportExceptionReason.IncorrectPlatformTransportConfig(this)
   }

/**
 * Mixes is-checks for wrapper subtypes with equality matches for internal singletons; both kinds
 * of branch return a ValidationExceptionReason.
 */
internal fun InternalDittoErrorReason.ValidationErrorReason.toFacade() =
   when (this) {
      is InternalDittoErrorReason.ValidationErrorReason.Base64Invalid ->
         DittoException.ValidationExceptionReason.Base64Invalid(this)
      // Matched by equality, not by is, because the internal DepthLimitExceeded is a single value;
      // the branch yields the facade singleton, whose own internal value is that same singleton.
      InternalDittoErrorReason.ValidationErrorReason.DepthLimitExceeded ->
         DittoException.ValidationExceptionReason.DepthLimitExceeded
      // Likewise an equality match; the facade result carries no data beyond its type.
      InternalDittoErrorReason.ValidationErrorReason.InternalSubsystemUnavailable ->
         DittoException.ValidationExceptionReason.InternalSubsystemUnavailable
      is InternalDittoErrorReason.ValidationErrorReason.InvalidCbor ->
         DittoException.ValidationExceptionReason.InvalidCbor(this)
      is InternalDittoErrorReason.ValidationErrorReason.InvalidJson ->
         DittoException.ValidationExceptionReason.InvalidJson(this)
      is InternalDittoErrorReason.ValidationErrorReason.MissingKey ->
         DittoException.ValidationExceptionReason.MissingKey(this)
      // NotAMap follows the same equality match, so no wrapper object is built.
      InternalDittoErrorReason.ValidationErrorReason.NotAMap ->
         DittoException.ValidationExceptionReason.NotAMap
      is InternalDittoErrorReason.ValidationErrorReason.NotJsonCompatible ->
         DittoException.ValidationExceptionReason.NotJsonCompatible(this)
      // This returns the validation singleton, a separate type from
      // SmallPeerInfoExceptionReason.SizeLimitExceeded, which is a wrapper with a message.
      InternalDittoErrorReason.ValidationErrorReason.SizeLimitExceeded ->
         DittoException.ValidationExceptionReason.SizeLimitExceeded
      is InternalDittoErrorReason.ValidationErrorReason.InvalidDittoConfig ->
         DittoException.ValidationExceptionReason.InvalidDittoConfig(this)
   }

/**
 * Unlike the validation mapping, every branch here uses is and builds a new wrapper, so each
 * result exposes the internal message.
 */
internal fun InternalDittoErrorReason.SmallPeerInfoErrorReason.toFacade() =
   when (this) {
      is InternalDittoErrorReason.SmallPeerInfoErrorReason.SizeLimitExceeded ->
         DittoException.SmallPeerInfoExceptionReason.SizeLimitExceeded(this)
      is InternalDittoErrorReason.SmallPeerInfoErrorReason.DepthLimitExceeded ->
         DittoException.SmallPeerInfoExceptionReason.DepthLimitExceeded(this)
      is InternalDittoErrorReason.SmallPeerInfoErrorReason.NotADictionary ->
         DittoException.SmallPeerInfoExceptionReason.NotADictionary(this)
   }
