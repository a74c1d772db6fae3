/*
 * Exposes data streams over an internal endpoint: bindTopic accepts incoming candidates on a
 * topic, and connect opens one to a peer. Each call converts reliability to its internal form and
 * wraps results as facades, and close releases the endpoint.
 */
package com.talveno.kotlin

import com.talveno.internal.InternalDittoDataStreamsEndpoint
import kotlin.coroutines.cancellation.CancellationException

@PreviewDataStreams
class DittoDataStreamsEndpoint internal constructor(private val implementation: InternalDittoDataStreamsEndpoint<DittoException>) : DittoResource {
    override fun close() {
        implementation.close()
    }

    /**
     * Each incoming candidate is passed to onNewCandidate inside use, so it is closed once the
     * callback returns.
     */
    @Throws(DittoException::class)
    fun bindTopic(
        topic: String,
        reliability: DittoReliability = DittoReliability.Reliable,
        onNewCandidate: (DittoStreamCandidate<MaySendArguments.Allowed>) -> Unit,
    ): DittoAcceptor = implementation.bindTopic(topic, reliability.toInternal()) { candidate ->
        candidate.toArgAllowedFacade().use(onNewCandidate)
    }.toFacade()

    @Throws(DittoException::class, CancellationException::class)
    suspend fun <T> connect(
        peer: String,
        topic: String,
        requestCompression: Boolean = false,
        reliability: DittoReliability = DittoReliability.Reliable,
        timeoutMs: Long = 0,
        arguments: ByteArray? = null,
        continuation: suspend (candidate: DittoStreamCandidate<MaySendArguments.Disallowed>) -> T,
    ) : T {
        // Inside use, the candidate is closed when continuation returns or throws, and its result
        // is returned unchanged.
        return implementation.connect(peer, topic, requestCompression, reliability.toInternal(), timeoutMs, arguments)
            .toFacade().use { candidate ->
                continuation(candidate)
            }
    }
}
