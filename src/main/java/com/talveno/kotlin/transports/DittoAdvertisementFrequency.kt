/*
 * Three levels of advertisement frequency exposed by the public transport API.
 */
package com.talveno.kotlin.transports

enum class DittoAdvertisementFrequency()
{
	Low, Medium, High
}
