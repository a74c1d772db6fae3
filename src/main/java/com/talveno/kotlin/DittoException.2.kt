package com.talveno.kotlin

import com.talveno.internal.error.InternalDittoErrorReason

/**
 * Each `when` here is an expression with no `else`, so the compiler requires every subtype of the
 * sealed internal reason to be covered. Adding an internal reason breaks the build until it gets a
 * facade mapping. The return type is inferred as the common supertype of the branch results.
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
 * Equality and type matches are mixed, and both are needed to cover every subtype of the sealed
 * reason.
 */
internal fun InternalDittoErrorReason.AuthenticationErrorReason.toFacade() =
   when (this) {
      // There is no `is` here because the internal reason is a singleton matched by equality. It
      // maps to a facade singleton, so no data is carried over. If the internal one became a
      // class, this branch would need `is` and a wrapping constructor.
      InternalDittoErrorReason.AuthenticationErrorReason.FailedToAuthenticate ->
         DittoException.AuthenticationExceptionReason.FailedToAuthenticate
      is InternalDittoErrorReason.AuthenticationErrorReason.ExpirationHandlerMissing ->
         DittoException.AuthenticationExceptionReason.ExpirationHandlerMissing(this)
   }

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

internal fun InternalDittoErrorReason.PresenceErrorReason.toFacade() =
   when (this) {
      is InternalDittoErrorReason.PresenceErrorReason.FailedToDecodeJson ->
         DittoException.PresenceExceptionReason.FailedToDecodeJson(this)
      is InternalDittoErrorReason.PresenceErrorReason.FailedToEncodeJson ->
         DittoException.PresenceExceptionReason.FailedToEncodeJson(this)
   }

/**
 * DocumentNotFound, NoIdPresentInDocument and QueryArgumentsInvalid are matched by type but return
 * facade objects without `this`, so whatever those internal reasons hold does not reach the
 * caller. Every other store reason is wrapped together with the internal reason.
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
 * Only one transport reason exists. Keeping the `when` means a new one fails to compile rather
 * than going unmapped.
 */
internal fun InternalDittoErrorReason.TransportErrorReason.toFacade() =
   when (this) {
      is InternalDittoErrorReason.TransportErrorReason.IncorrectPlatformTransportConfig ->
         DittoException.TransportExceptionReason.IncorrectPlatformTransportConfig(this)
   }

/**
 * Singleton reasons, matched without `is`, map to facade objects. The rest wrap the internal
 * reason so its details stay reachable from the facade.
 */
internal fun InternalDittoErrorReason.ValidationErrorReason.toFacade() =
   when (this) {
      is InternalDittoErrorReason.ValidationErrorReason.Base64Invalid ->
         DittoException.ValidationExceptionReason.Base64Invalid(this)
      // Like the other branches without `is` below, this matches a singleton by equality and
      // returns a facade singleton that passes no data.
      InternalDittoErrorReason.ValidationErrorReason.DepthLimitExceeded ->
         DittoException.ValidationExceptionReason.DepthLimitExceeded
      InternalDittoErrorReason.ValidationErrorReason.InternalSubsystemUnavailable ->
         DittoException.ValidationExceptionReason.InternalSubsystemUnavailable
      is InternalDittoErrorReason.ValidationErrorReason.InvalidCbor ->
         DittoException.ValidationExceptionReason.InvalidCbor(this)
      is InternalDittoErrorReason.ValidationErrorReason.InvalidJson ->
         DittoException.ValidationExceptionReason.InvalidJson(this)
      is InternalDittoErrorReason.ValidationErrorReason.MissingKey ->
         DittoException.ValidationExceptionReason.MissingKey(this)
      InternalDittoErrorReason.ValidationErrorReason.NotAMap ->
         DittoException.ValidationExceptionReason.NotAMap
      is InternalDittoErrorReason.ValidationErrorReason.NotJsonCompatible ->
         DittoException.ValidationExceptionReason.NotJsonCompatible(this)
      InternalDittoErrorReason.ValidationErrorReason.SizeLimitExceeded ->
         DittoException.ValidationExceptionReason.SizeLimitExceeded
      is InternalDittoErrorReason.ValidationErrorReason.InvalidDittoConfig ->
         DittoException.ValidationExceptionReason.InvalidDittoConfig(this)
   }

/**
 * Both this mapping and the validation mapping have SizeLimitExceeded and DepthLimitExceeded. Here
 * they are types and are wrapped with the internal reason, while the validation ones are
 * singletons that carry nothing.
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
