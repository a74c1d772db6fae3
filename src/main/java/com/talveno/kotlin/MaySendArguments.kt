package com.talveno.kotlin

/**
 * Tells a sync transport whether it may send a sync message.
 */
sealed class MaySendArguments {
	/**
	 * This argument indicates that the SyncTransport is allowed to proceed with sending a sync message
	 * to the specified peer.
	 */
	class Allowed : MaySendArguments()

	/**
	 * This argument indicates that the SyncTransport should not proceed with sending a sync message
	 * at this time.
	 */
	class Disallowed : MaySendArguments()
}
