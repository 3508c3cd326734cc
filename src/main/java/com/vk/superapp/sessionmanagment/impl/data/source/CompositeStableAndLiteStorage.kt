package com.vk.superapp.sessionmanagment.impl.data.source

import com.vk.dto.common.id.UserId
import com.vk.superapp.sessionmanagment.api.domain.Session

/**
 * Encapsulates lite + stable storages.
 * Writes go to lite first, then to stable. All methods are synchronized.
 */
internal class CompositeStableAndLiteStorage(
    private val stableStorage: StableSessionsPrefStorage,
    private val liteStorage: LiteStorage,
) {

    /**
     * Result of a composite read: current user ids from lite and stable storages.
     */
    data class CompositeResult(
        val liteValue: UserId,
        val stableValue: UserId,
    )

    /**
     * Every method is synchronized, so a composite read never interleaves with a write made
     * through this class.
     */
    @Synchronized
    fun getComposite(): CompositeResult {
        val liteValue = liteStorage.getCurrent()
        /**
         * Only the first stored session is compared. An empty stable list maps to UserId.DEFAULT.
         */
        val stableValue = stableStorage.getAll().firstOrNull()?.userData?.userId ?: UserId.DEFAULT
        return CompositeResult(liteValue, stableValue)
    }

    /**
     * Returns the raw lite storage value.
     */
    @Synchronized
    fun getCurrentLight(): UserId = liteStorage.getCurrent()

    @Synchronized
    fun warmUpLite() {
        liteStorage.warmUp()
    }

    @Synchronized
    fun isLiteReady(): Boolean = liteStorage.isMigrationCompleted()

    @Synchronized
    fun isStableReady(): Boolean = stableStorage.isMigrationCompleted()

    @Synchronized
    fun getStable(): List<Session.Authorized> = stableStorage.getAll()

    /**
     * Writes lite storage and its migration flag; does NOT touch the stable migration flag.
     */
    @Synchronized
    fun migrateToLite(sessions: List<Session.Authorized>) {
        // Sessions are written before the flag. If replaceAll throws, the lite flag keeps its
        // previous value.
        liteStorage.replaceAll(sessions)
        liteStorage.setMigrationCompleted(true)
    }

    @Synchronized
    fun migrateToStable(sessions: List<Session.Authorized>) {
        stableStorage.replaceAll(sessions)
        // The stable flag is set only after its sessions are written without throwing.
        stableStorage.setWasMigrationCompleted(true)
    }

    /**
     * Only resets the lite migration flag.
     */
    @Synchronized
    fun deactivateLite() {
        liteStorage.setMigrationCompleted(false)
    }

    @Synchronized
    fun replaceAll(sessions: List<Session.Authorized>) {
        // Lite is written before stable, here and in clear and remove. An exception from lite
        // leaves stable untouched.
        liteStorage.replaceAll(sessions)
        stableStorage.replaceAll(sessions)
    }

    @Synchronized
    fun clear() {
        liteStorage.clear()
        stableStorage.clear()
    }

    @Synchronized
    fun remove(session: Session.Authorized) {
        liteStorage.remove(session)
        stableStorage.removeSession(session)
    }
}
