package com.talveno.kotlin

/**
 * This opt-in annotation marks preview APIs for DataStreams that are still in development.
 * These APIs may be changed or removed in future releases.
 */
@RequiresOptIn(
	message = "This API is in preview. It may be changed in the future without notice."
)
/**
 * BINARY retention keeps the marker in compiled classes, so opt-in is still enforced across
 * modules.
 */
@Retention(AnnotationRetention.BINARY)
annotation class PreviewDataStreams
