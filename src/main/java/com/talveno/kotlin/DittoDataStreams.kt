/*
 * Converts the internal data-stream types into their public facade wrappers, and converts the
 * enums in both directions. The type parameter on DittoStreamCandidate controls which open
 * overloads exist: Allowed candidates may pass argument bytes and Disallowed ones may not. Every
 * open overload calls inner(), opens the stream and wraps the result as a DittoStream. Receive
 * callbacks are adapted so that callers only ever see DittoInbound facades.
 */
package com.talveno.kotlin

import com.talveno.internal.InternalDittoAcceptor
import com.talveno.internal.InternalDittoDataStreamsEndpoint
import com.talveno.internal.InternalDittoInbound
import com.talveno.internal.InternalDittoReliability
import com.talveno.internal.InternalDittoSendOperation
import com.talveno.internal.InternalDittoSendStatus
import com.talveno.internal.InternalDittoStream
import com.talveno.internal.InternalDittoStreamCandidate
import com.talveno.internal.InternalDittoStreamStatus

@PreviewDataStreams
fun InternalDittoDataStreamsEndpoint<DittoException>.toFacade() =
    DittoDataStreamsEndpoint(this)

@PreviewDataStreams
fun InternalDittoAcceptor<DittoException>.toFacade() =
    DittoAcceptor(this)

@PreviewDataStreams
fun InternalDittoStream<DittoException>.toFacade() =
    DittoStream(this)

/**
 * The arguments default to null, so open() on an Allowed candidate behaves like opening with no
 * arguments.
 */
@PreviewDataStreams
fun DittoStreamCandidate<MaySendArguments.Allowed>.open(arguments: ByteArray? = null) =
    inner().open(arguments).toFacade()

/**
 * This lambda wraps each internal inbound with toFacade before it reaches the caller's onReceive.
 */
@PreviewDataStreams
fun DittoStreamCandidate<MaySendArguments.Allowed>.open(arguments: ByteArray? = null, onReceive: (DittoInbound) -> Unit) =
    inner().open(arguments, onReceive = { inbound -> onReceive(inbound.toFacade()) }).toFacade()

/**
 * Disallowed candidates have no arguments parameter, so sending arguments is rejected at compile
 * time.
 */
@PreviewDataStreams
fun DittoStreamCandidate<MaySendArguments.Disallowed>.open() =
    inner().open().toFacade()

@PreviewDataStreams
fun DittoStreamCandidate<MaySendArguments.Disallowed>.open(onReceive: (DittoInbound) -> Unit) =
    inner().open(onReceive = { inbound -> onReceive(inbound.toFacade()) }).toFacade()

/**
 * A plain toFacade gives the Disallowed type, and toArgAllowedFacade is the only conversion here
 * that gives Allowed.
 */
@PreviewDataStreams
fun InternalDittoStreamCandidate<DittoException>.toFacade() =
    DittoStreamCandidate<MaySendArguments.Disallowed>(this)

@PreviewDataStreams
fun InternalDittoStreamCandidate<DittoException>.toArgAllowedFacade() =
    DittoStreamCandidate<MaySendArguments.Allowed>(this)

@PreviewDataStreams
fun InternalDittoInbound<DittoException>.toFacade() =
    DittoInbound(this)

@PreviewDataStreams
fun InternalDittoReliability.toFacade(): DittoReliability = when (this) {
    InternalDittoReliability.Unreliable -> DittoReliability.Unreliable
    InternalDittoReliability.Reliable -> DittoReliability.Reliable
}

@PreviewDataStreams
fun DittoReliability.toInternal(): InternalDittoReliability = when (this) {
    DittoReliability.Unreliable -> InternalDittoReliability.Unreliable
    DittoReliability.Reliable -> InternalDittoReliability.Reliable
}

@PreviewDataStreams
fun InternalDittoStreamStatus.toFacade(): DittoStreamStatus = when (this) {
    InternalDittoStreamStatus.Open -> DittoStreamStatus.Open
    InternalDittoStreamStatus.ClosedByRemote -> DittoStreamStatus.ClosedByRemote
    InternalDittoStreamStatus.ClosedByLocal -> DittoStreamStatus.ClosedByLocal
}

@PreviewDataStreams
fun InternalDittoSendStatus.toFacade(): DittoSendStatus = when (this) {
    InternalDittoSendStatus.Unknown -> DittoSendStatus.Unknown
    InternalDittoSendStatus.Pending -> DittoSendStatus.Pending
    InternalDittoSendStatus.Sent -> DittoSendStatus.Sent
    InternalDittoSendStatus.Failed -> DittoSendStatus.Failed
    InternalDittoSendStatus.Cancelled -> DittoSendStatus.Cancelled
}

@PreviewDataStreams
fun InternalDittoSendOperation<DittoException>.toFacade() =
    DittoSendOperation(this)
