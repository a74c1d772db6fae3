/*
 * Verifies that store queries produce OpenTelemetry spans through the global DittoInstrumentation
 * settings. Spans pass through a SimpleSpanProcessor into an in-memory exporter, so each query's
 * span can be read as soon as the query returns. The first test shows that query text and
 * arguments become span attributes only after the recording policy asks for them. The second uses
 * the Kotlin provider wrapper and shows that turning tracing off stops spans. Because configure
 * changes global state, tearDown restores a no-op provider, no recording and tracing on before it
 * closes the instance, the scope and the SDK.
 */
package com.talveno.kotlin

import com.talveno.kotlin.instrumentation.DittoInstrumentation
import com.talveno.kotlin.instrumentation.DittoInstrumentationRecordingPolicy
import com.talveno.kotlin.instrumentation.DittoKotlinOpenTelemetryProvider
import com.talveno.kotlin.instrumentation.DittoOpenTelemetryProvider
import io.opentelemetry.api.OpenTelemetry
import io.opentelemetry.api.common.AttributeKey
import io.opentelemetry.sdk.OpenTelemetrySdk
import io.opentelemetry.sdk.testing.exporter.InMemorySpanExporter
import io.opentelemetry.sdk.trace.SdkTracerProvider
import io.opentelemetry.sdk.trace.export.SimpleSpanProcessor
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InstrumentationTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val exporter = InMemorySpanExporter.create()
    /**
     * SimpleSpanProcessor exports each span as soon as the span ends, so finishedSpanItems is
     * complete when select() returns.
     */
    private val sdk = OpenTelemetrySdk.builder()
        .setTracerProvider(SdkTracerProvider.builder().addSpanProcessor(SimpleSpanProcessor.create(exporter)).build())
        .build()
    private lateinit var ditto: Ditto

    /**
     * These attribute keys are read from the spans to see whether text and arguments were
     * recorded.
     */
    private val queryText = AttributeKey.stringKey("db.query.text")
    private val queryArgs = AttributeKey.stringKey("db.query.arguments")

    @Before
    fun setUp() {
        ditto = DittoFactory.create(
            DittoConfig("otel", DittoConfig.Connect.SmallPeersOnly(), File(folder.root, "db").path),
            scope,
        )
    }

    @After
    fun tearDown() {
        // The settings outlive this test instance; without this reset, a later test would inherit
        // the SDK provider, the recording choices or disabled tracing.
        DittoInstrumentation.configure {
            telemetryProvider = DittoOpenTelemetryProvider(OpenTelemetry.noop())
            recordingPolicy = DittoInstrumentationRecordingPolicy.none()
            tracingEnabled = true
        }
        ditto.close()
        scope.cancel()
        sdk.close()
    }

    /**
     * Runs one parameterized query and closes its result; the tests expect exactly one span per
     * call.
     */
    private fun select() = runBlocking {
        ditto.store.executeRaw("SELECT * FROM cars WHERE color = :color", mapOf("color" to "red")).close()
    }

    @Test
    fun queriesMakeSpansRecordingTextAndArgumentsOnlyWhenAsked() {
        DittoInstrumentation.configure {
            telemetryProvider = DittoOpenTelemetryProvider(sdk)
            recordingPolicy = DittoInstrumentationRecordingPolicy.none()
        }
        select()
        // single() also asserts that the query produced exactly one span.
        val plain = exporter.finishedSpanItems.single()
        assertNull(plain.attributes.get(queryText))
        assertNull(plain.attributes.get(queryArgs))

        exporter.reset()
        // This block sets no provider, yet spans still arrive below, so configure keeps the
        // provider set earlier and changes only the recording choices.
        DittoInstrumentation.configure { recordQueryText(); recordQueryArgs() }
        select()
        val recorded = exporter.finishedSpanItems.single().attributes
        assertEquals("SELECT * FROM cars WHERE color = :color", recorded.get(queryText))
        // Only checks that the recorded arguments string contains "red"; its exact format is not
        // fixed by this test.
        assertTrue(recorded.get(queryArgs)!!.contains("red"))
    }

    @Test
    fun kotlinProviderMakesSpansAndDisabledTracingMakesNone() {
        DittoInstrumentation.configure {
            telemetryProvider = DittoKotlinOpenTelemetryProvider(io.opentelemetry.kotlin.OpenTelemetry(sdk))
        }
        select()
        assertEquals(1, exporter.finishedSpanItems.size)

        exporter.reset()
        // Only tracingEnabled changes here and the Kotlin provider stays in place, so the empty
        // span list comes from tracing being off.
        DittoInstrumentation.configure { tracingEnabled = false }
        select()
        assertTrue(exporter.finishedSpanItems.isEmpty())
    }
}
