/*
 * Stub DI component whose delegate factory is the no-op JsAnalyticsDelegateFactory.STUB.
 */
package com.vk.superapp.analytics.js.bridge.api.di

internal class StubJsAnalyticsDelegateComponent: JsAnalyticsDelegateComponent {
    override val jsAnalyticsDelegateFactory: JsAnalyticsDelegateFactory = JsAnalyticsDelegateFactory.STUB
}
