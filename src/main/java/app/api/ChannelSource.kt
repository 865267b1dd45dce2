/*
 * Adapts a nullable config flow into a non-null one. Each collect call collects the config flow
 * again, so every collector restarts it, and order is kept.
 */
package app.api

import communicate.model.CommunicateRequest
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * The Communicate requests of a config flow, one for each value; a config without one (null) gives
 * none.
 */
class ChannelSource(private val config: Flow<CommunicateRequest?>) : Flow<CommunicateRequest> {
    override suspend fun collect(collector: FlowCollector<CommunicateRequest>) {
        config.collect { request -> if (request != null) collector.emit(request) }
    }
}
