package com.talveno.kotlin

import com.talveno.internal.InternalDittoStoreObserver
import com.talveno.kotlin.serialization.DittoCborSerializable
import com.talveno.kotlin.serialization.toFacade

/**
 * Public wrapper that sends every property read and close to the internal observer. It keeps no
 * state of its own, so each read reflects the current internal values.
 */
public class DittoStoreObserver
    /**
     * The constructor is internal, so only this module can create an observer from an internal
     * one.
     */
    internal constructor(
        private val implementation: InternalDittoStoreObserver<DittoException>,
    ) : DittoResource {
        /**
         * The dql document query this observer is observing.
         */
        public val queryString: String get() = implementation.queryString

        /**
         * An immutable [Dictionary] of the arguments that were supplied to the
         * store observer when it was registered.
         */
        public val queryArguments: DittoCborSerializable.Dictionary?
            get() =
                implementation.queryArguments?.toFacade()

        /**
         * Returns the query arguments passed to this observer as a JSON string.
         * 
         * Returns null if no arguments were passed.
         */
        public val queryArgumentsJsonString: String? get() = implementation.queryArgumentsJsonString
        
        /**
         * Returns the query arguments passed to this observer as a CBOR data.
         * 
         * Returns null if no arguments were passed.
         */
        public val queryArgumentsCborData: ByteArray? get() = implementation.queryArgumentsCborData

        /**
         * isClosed: true if the store observer has been closed via
         * <code>storeObserver.close()</code>, else false.
         */
        public val isClosed: Boolean get() = implementation.isClosed

        /**
         * Closes this StoreObserver to stop observing its dql document query.
         */
        override fun close() {
            // isClosed reads the same internal state, so this class keeps no closed flag.
            implementation.close()
        }
    }
