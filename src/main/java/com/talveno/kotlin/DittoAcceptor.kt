package com.talveno.kotlin

import com.talveno.internal.InternalDittoAcceptor

/** Represents a single incoming connection, waiting to be accepted. */
@PreviewDataStreams
public class DittoAcceptor
/**
 * Nothing is cached in this wrapper. Topic and reliability are read from the implementation and
 * converted on each call.
 */
internal constructor(private val implementation: InternalDittoAcceptor<DittoException>) : DittoResource {

  // The wrapper holds no state of its own, so closing it only closes the implementation.
  override fun close() = implementation.close()

  /** Returns the topic of the incoming request */
  public fun topic(): String = implementation.topic()

  /** Returns the reliability mode used by the initiator */
  public fun reliability(): DittoReliability = implementation.reliability().toFacade()
}
