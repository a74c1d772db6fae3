/*
 * Four levels of advertisement power exposed by the public transport API.
 */
package com.talveno.kotlin.transports

enum class DittoAdvertisementPower()
{
	VeryLow, Low, Medium, High
}
