/*
 * Periodically compares the current user id from lite storage with the first stable session's user
 * id, and reports a mismatch once through the stat interactor. The task first runs 3 seconds after
 * scheduleCheck and then repeats. It cancels itself when lite is disabled or after it reports, and
 * it does nothing on ticks where the lite migration flag is unset.
 */
package com.vk.superapp.sessionmanagment.impl.data.source

import com.vk.superapp.sessionmanagment.api.domain.interactor.SessionStatInteractor
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

internal class ConsistencyChecker(
    private val compositeStorage: CompositeStableAndLiteStorage,
    private val isLiteEnabled: Boolean,
    private val statInteractor: SessionStatInteractor,
    private val scheduledExecutorService: ScheduledExecutorService,
) {

    /** Guards against reporting the same divergence on every tick. */
    private val inconsistencyReported = AtomicBoolean(false)

    /**
     * Assigned from the schedule call so the running task can cancel itself; cancel(false) lets a
     * tick that is in progress finish.
     */
    private var checkFuture: ScheduledFuture<*>? = null

    /**
     * Schedules the periodic (4s) consistency check.
     * Checks stable vs. lite for divergence; reports only on actual mismatch.
     */
    fun scheduleCheck() {
        checkFuture = scheduledExecutorService.scheduleAtFixedRate(
            {
                if (!isLiteEnabled) {
                    checkFuture?.cancel(false)
                    return@scheduleAtFixedRate
                }
                if (!compositeStorage.isLiteReady()) return@scheduleAtFixedRate
                if (inconsistencyReported.get()) return@scheduleAtFixedRate
                val result = compositeStorage.getComposite()
                // When stable storage has no sessions, its side is UserId.DEFAULT, so any
                // different lite id counts as a mismatch.
                if (result.liteValue != result.stableValue) {
                    inconsistencyReported.set(true)
                    statInteractor.sendError(
                        mapOf(
                            "action" to "storages_inconsistency_2",
                            "lite_value" to result.liteValue.toString(),
                            "value" to result.stableValue.toString(),
                        )
                    )
                    checkFuture?.cancel(false)
                }
            },
            3, 4, TimeUnit.SECONDS
        )
    }
}
