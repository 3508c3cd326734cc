/*
 * Checks how JS bridge interfaces turn a page call, given as a JSON string, into a typed result
 * for their Internal handler. Each page method, such as VKWebAppGetGeodata, has its body in the
 * interface itself. It parses the JSON and passes the matching Internal method either a Success
 * with the parameters and raw JSON, or a Failure with the error and the raw input. The anonymous
 * bridges here implement only the Internal methods and collect what they get, and a reflection
 * proxy does the same for the ads, health and core interfaces.
 */
package com.vk.superapp.base.js.bridge

import android.webkit.JavascriptInterface
import com.google.gson.JsonSyntaxException
import com.vk.superapp.ads.js.bridge.api.JsAdsBridge
import com.vk.superapp.analytics.js.bridge.api.JsAnalyticsBridge
import com.vk.superapp.analytics.js.bridge.api.events.TrackEvent
import com.vk.superapp.core.js.bridge.api.JsCoreBridge
import com.vk.superapp.health.js.bridge.api.JsHealthBridge
import com.vk.superapp.location.js.bridge.api.JsLocationBridge
import com.vk.superapp.location.js.bridge.api.events.GetGeodata
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class JsBridgeDispatchTest {

    /**
     * Every Internal call across both bridges, in call order.
     */
    private val results = mutableListOf<JsBridgeParameterResult<*>>()

    private val location = object : JsLocationBridge {
        override fun VKWebAppGetGeodataInternal(parametersResult: JsBridgeParameterResult<GetGeodata.Parameters>) {
            results += parametersResult
        }
    }

    private val analytics = object : JsAnalyticsBridge {
        override fun VKWebAppTrackEventInternal(parametersResult: JsBridgeParameterResult<TrackEvent.Parameters>) {
            results += parametersResult
        }
    }

    @Test
    fun pageCallIsParsedAndHandedOver() {
        val json = """{"request_id":"5","wait_for_result":true}"""
        location.VKWebAppGetGeodata(json)
        // Success keeps both the parsed parameters and the original JSON string.
        assertEquals(listOf(JsBridgeParameterResult.Success(GetGeodata.Parameters("5", true), json)), results)
    }

    @Test
    fun missingRequiredFieldIsFailureWithRawJson() {
        // A required field that is absent gives a Failure carrying IllegalArgumentException, and
        // the raw JSON stays in data.
        location.VKWebAppGetGeodata("""{"wait_for_result":true}""")
        analytics.VKWebAppTrackEvent("""{"request_id":"1"}""")
        assertEquals(2, results.size)
        results.forEach { assertTrue((it as JsBridgeParameterResult.Failure).error is IllegalArgumentException) }
        assertEquals("""{"request_id":"1"}""", (results[1] as JsBridgeParameterResult.Failure).data)
    }

    @Test
    fun malformedOrEmptyInputIsFailure() {
        // A syntax error fails with JsonSyntaxException. Empty text and null input also fail, and
        // data keeps the input as given, "" or null.
        location.VKWebAppGetGeodata("{request_id:")
        location.VKWebAppGetGeodata("")
        analytics.VKWebAppTrackEvent(null)
        assertTrue((results[0] as JsBridgeParameterResult.Failure).error is JsonSyntaxException)
        assertEquals("", (results[1] as JsBridgeParameterResult.Failure).data)
        assertNull((results[2] as JsBridgeParameterResult.Failure).data)
        assertEquals(3, results.count { it is JsBridgeParameterResult.Failure })
    }

    @Test
    fun everyPageMethodReachesItsOwnHandler() {
        // One JSON object that holds every field these methods require, so each parse succeeds.
        val json = """{"request_id":"r","ad_format":"reward","event":"e","keys":[]}"""
        val pageMethods = listOf(JsAdsBridge::class.java, JsHealthBridge::class.java, JsCoreBridge::class.java)
            .flatMap { iface -> iface.methods.filter { it.isAnnotationPresent(JavascriptInterface::class.java) }.map { iface to it } }
        // The three interfaces together expose 22 annotated page methods, so adding or removing
        // one changes this count.
        assertEquals(22, pageMethods.size)
        for ((iface, method) in pageMethods) {
            val calls = mutableListOf<Pair<String, Any?>>()
            // Each method gets a fresh call list, so exactly one Internal call must follow one
            // page call.
            method.invoke(recorder(iface, calls), json)
            val event = method.name.removePrefix("VKWebApp")
            val result = calls.single().second as JsBridgeParameterResult.Success<*>
            assertEquals(method.name + "Internal", calls.single().first)
            // The parameters' enclosing class must be named after the method minus VKWebApp, as
            // VKWebAppGetGeodata pairs with GetGeodata.Parameters.
            assertEquals(event, result.parameters!!::class.java.enclosingClass.simpleName)
        }
    }

    /** Records Internal calls; page methods run the interface's own body (Kotlin's DefaultImpls). */
    private fun recorder(iface: Class<*>, calls: MutableList<Pair<String, Any?>>): Any =
        Proxy.newProxyInstance(iface.classLoader, arrayOf(iface)) { proxy, method, args ->
            if (method.name.endsWith("Internal")) {
                // Internal calls are recorded and answered with null, since these handlers return
                // no value.
                calls += method.name to args[0]
                null
            } else {
                // Page methods run the static DefaultImpls method, passing the proxy as receiver
                // and then the JSON string. The interface's own parsing therefore runs and calls
                // back into this proxy's Internal branch.
                Class.forName(iface.name + "\$DefaultImpls").getMethod(method.name, iface, String::class.java)
                    .invoke(null, proxy, args[0])
            }
        }
}
