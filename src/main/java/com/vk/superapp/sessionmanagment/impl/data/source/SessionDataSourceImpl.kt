/*
 * Keeps the app's sessions in an in-memory set and mirrors every change into several persistent
 * stores. warmUp loads the set once on a background executor, choosing which store to read from,
 * and copies what it read into the other stores. A CountDownLatch gates readers: getSessions
 * blocks until the first load has filled the set, while getCurrentUserId can answer earlier from
 * the lite store. replaceAllSessions, clear and removeSession change memory at once and write to
 * the stores later on another executor.
 */
package com.vk.superapp.sessionmanagment.impl.data.source

import android.util.Log
import com.vk.dto.common.id.UserId
import com.vk.log.L
import com.vk.superapp.sessionmanagment.api.domain.Session
import com.vk.superapp.sessionmanagment.api.domain.interactor.SessionStatInteractor
import com.vk.superapp.sessionmanagment.impl.data.partStackTrace
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor

/**
 * Executors and the two storage flags come in as functions: each write asks executorProvider for
 * an executor again, and initSessions reads both flags once per run.
 */
internal class SessionDataSourceImpl(
    private val initExecutorProvider: () -> Executor,
    private val executorProvider: () -> Executor,
    private val extractor: SessionsExtractor,
    private val editor: SessionsEditor,
    private val statInteractor: SessionStatInteractor,
    private val isUseEncryptedFile: () -> Boolean,
    private val isUseNonEncryptedStorage: () -> Boolean,
    private val authorizedSessionsFileStorage: AuthorizedSessionsFileStorage,
    private val authorizedSessionsNonEncrypted: AuthorizedSessionsNonEncryptedStorage,
    private val isLiteEnabled: Boolean,
    private val consistencyChecker: ConsistencyChecker,
    private val compositeStorage: CompositeStableAndLiteStorage
) : SessionDataSource {

    /**
     * A copy-on-write set drops duplicates by equals, and iterating it while other threads write
     * is allowed, so toList gives a consistent snapshot.
     */
    private val sessions = CopyOnWriteArraySet<Session>()

    /**
     * Released once per instance, when initSessions has loaded its chosen source or when the init
     * task ends, whichever comes first.
     */
    private val initLatch = CountDownLatch(1)

    /**
     * When the latch is already open, this skips the wait; otherwise the calling thread blocks
     * until the background load releases it.
     */
    override fun getSessions(): List<Session> {
        if (initLatch.count == 0L) {
            return sessions.toList()
        }

        try {
            initLatch.await()
        } catch (t: Throwable) {
            // An interrupted wait is logged and reported rather than rethrown, and the snapshot
            // below may then be empty or partial.
            L.e(t)
            statInteractor.sendError(
                mapOf(
                    "action" to "warm_up_sessions",
                    "stacktrace" to t.partStackTrace()
                )
            )
        }

        return sessions.toList()
    }

    /**
     * Should run once; the latch cannot be closed again, so a second call only repeats the load
     * into the same set.
     */
    override fun warmUp() {
        val initTimes = InitTimes()
        initTimes.startTime = System.currentTimeMillis()

        // The lite store is warmed on the calling thread, so getCurrentUserId can use it before
        // the background load finishes.
        if (isLiteEnabled) {
            compositeStorage.warmUpLite()
            initTimes.liteTime = System.currentTimeMillis() - initTimes.startTime
        }

        initExecutorProvider().execute {
            try {
                initSessions(initTimes)
            } finally {
                // Releasing the latch here means a failed initSessions leaves readers with
                // whatever was loaded instead of blocking forever.
                if (initLatch.count != 0L) {
                    initLatch.countDown()
                }
            }
        }

        // Scheduled right after the load is submitted, not after it finishes.
        consistencyChecker.scheduleCheck()
    }

    override fun getCurrentUserId(): UserId {
        // The lite store is used only while the full load is still running and the lite store
        // reports itself ready; otherwise this blocks in getSessions.
        return if (initLatch.count != 0L && isLiteEnabled && compositeStorage.isLiteReady()) {
            val currentLiteUserId = compositeStorage.getCurrentLight()
            Log.d(TAG, "get userId from lite storage $currentLiteUserId")

            currentLiteUserId
        } else {
            // The first authorized session in set order wins; with none, UserId.DEFAULT is
            // returned.
            getSessions().filterIsInstance<Session.Authorized>()
                .firstOrNull()?.userData?.userId ?: UserId.DEFAULT
        }
    }

    override fun replaceAllSessions(sessions: List<Session>) {
        // The parameter shadows the field, so this.sessions is needed for the in-memory set;
        // inside the task below, sessions means the passed list.
        this.sessions.also { s ->
            s.clear()
            s.addAll(sessions)
        }
        // Anonymous sessions are written through the editor, and authorized ones replace the
        // contents of all three authorized stores.
        executorProvider().execute {
            sessions.filterIsInstance<Session.Anonymous>()
                .forEach(editor::writeAnonymous)

            val authorized = sessions.filterIsInstance<Session.Authorized>()

            compositeStorage.replaceAll(authorized)
            authorizedSessionsNonEncrypted.replaceAll(authorized)
            authorizedSessionsFileStorage.replaceAll(authorized)
        }
    }

    /**
     * Memory is emptied now; stores, the anonymous record and the database are wiped later on the
     * executor.
     */
    override fun clear() {
        sessions.clear()
        executorProvider().execute {
            compositeStorage.clear()
            authorizedSessionsFileStorage.clear()
            authorizedSessionsNonEncrypted.clear()
            editor.clearAnonymous()
            editor.deleteDatabase()
        }
    }

    override fun removeSession(session: Session): Boolean {
        // The result reflects only the in-memory set; persistence below runs later and its outcome
        // is not reported.
        val isSessionRemoved = sessions.remove(session)

        executorProvider().execute {
            // Exchange and Silent sessions live only in memory, so removing them needs no storage
            // work.
            when (session) {
                is Session.Anonymous -> editor.clearAnonymous()
                is Session.Authorized -> {
                    compositeStorage.remove(session)
                    authorizedSessionsNonEncrypted.removeSession(session)
                    authorizedSessionsFileStorage.removeSession(session)
                }
                is Session.Authenticated.Exchange -> {}
                is Session.Authenticated.Silent -> {}
            }
        }

        return isSessionRemoved
    }

    /**
     * Runs on the init executor: reads one source, opens the latch as soon as memory is filled,
     * then copies into the other stores and reports timings.
     */
    private fun initSessions(initTimes: InitTimes) {
        val useNonEncryptedPrefs = isUseNonEncryptedStorage()
        val useEncryptedFile = isUseEncryptedFile()
        // Inside with, the bare isMigrationCompleted refers to the non-encrypted prefs store.
        // Order matters: a completed store whose flag is on wins, then the stable store, and the
        // database is the last resort.
        val warmUpStrategy = with(authorizedSessionsNonEncrypted) {
            when {
                isMigrationCompleted() && useNonEncryptedPrefs -> {
                    SessionsWarmUpStrategy.NonEncryptedPrefs
                }
                authorizedSessionsFileStorage.isMigrationCompleted() && useEncryptedFile -> {
                    SessionsWarmUpStrategy.NonEncryptedFile
                }
                compositeStorage.isStableReady() -> {
                    SessionsWarmUpStrategy.EncryptedPrefs
                }
                else -> {
                    SessionsWarmUpStrategy.Database
                }
            }
        }

        // Clearing a migration mark for a disabled store means it will not be picked later with
        // stale data and will be filled again once re-enabled.
        fun resetNonEncryptedPrefsMigrationIfUnused() {
            if (!useNonEncryptedPrefs) {
                authorizedSessionsNonEncrypted.setMigrationCompleted(false)
            }
        }

        fun resetEncryptedFileMigrationIfUnused() {
            if (!useEncryptedFile) {
                authorizedSessionsFileStorage.setMigrationCompleted(false)
            }
        }

        fun deactivateLiteIfNonUsed() {
            if (!isLiteEnabled) {
                compositeStorage.deactivateLite()
            }
        }

        // The database path fills memory and the lite store, then migrates into the stable store
        // and any enabled stores.
        if (warmUpStrategy == SessionsWarmUpStrategy.Database) {
            val dbSessions = extractor.getDb().all()
            sessions.addAll(dbSessions)

            val authorizedDb = dbSessions.filterIsInstance<Session.Authorized>()

            if (isLiteEnabled) {
                compositeStorage.migrateToLite(authorizedDb)
            }

            // Readers are released before the slower migrations, which continue on this thread.
            initLatch.countDown()
            initTimes.dbTime = System.currentTimeMillis() - initTimes.startTime

            compositeStorage.migrateToStable(authorizedDb)
            // With start 1000, a database read done at 1050 gives dbTime 50; a stable migration
            // done at 1120 gives 1120 - 1000 - 50 = 70.
            initTimes.migrationToPrefsTime = System.currentTimeMillis() - initTimes.startTime - initTimes.dbTime

            if (useNonEncryptedPrefs) {
                authorizedSessionsNonEncrypted.migrate(authorizedDb)
                // Subtracting only migrationToPrefsTime, this figure also counts the database
                // read.
                initTimes.migrationToNonEncryptedTime = System.currentTimeMillis() - initTimes.startTime - initTimes.migrationToPrefsTime
            }

            if (useEncryptedFile) {
                authorizedSessionsFileStorage.migrate(authorizedDb)
                initTimes.migrationToFileTime = System.currentTimeMillis() - initTimes.startTime - initTimes.migrationToPrefsTime
            }
        }

        if (warmUpStrategy == SessionsWarmUpStrategy.EncryptedPrefs) {
            val sessionsFromPrefs = compositeStorage.getStable()
            // Fills memory only if the latch is still closed, then still copies the stable data
            // into the enabled stores.
            if (initLatch.count != 0L) {
                sessions.addAll(sessionsFromPrefs)
                if (isLiteEnabled) {
                    compositeStorage.migrateToLite(sessionsFromPrefs)
                }
                initLatch.countDown()
            }
            initTimes.encryptedPrefsTime = System.currentTimeMillis() - initTimes.startTime - initTimes.migrationToPrefsTime

            if (useNonEncryptedPrefs) {
                authorizedSessionsNonEncrypted.migrate(sessionsFromPrefs)
                initTimes.migrationToNonEncryptedTime = System.currentTimeMillis() - initTimes.startTime - initTimes.encryptedPrefsTime
            }

            if (useEncryptedFile) {
                authorizedSessionsFileStorage.migrate(sessionsFromPrefs)
                initTimes.migrationToFileTime = System.currentTimeMillis() - initTimes.startTime - initTimes.encryptedPrefsTime
            }
        }

        // The NonEncryptedPrefs and NonEncryptedFile strategies have no branch of their own above:
        // each reads its storage here.
        if (initLatch.count != 0L && warmUpStrategy == SessionsWarmUpStrategy.NonEncryptedPrefs) {
            // Reached only with the latch still closed, so none of the branches above has loaded
            // anything yet.
            val sessionsFromNonEncryptedPrefs = authorizedSessionsNonEncrypted.getAll()
            sessions.addAll(sessionsFromNonEncryptedPrefs)
            if (isLiteEnabled) {
                compositeStorage.migrateToLite(sessionsFromNonEncryptedPrefs)
            }
            initLatch.countDown()
            initTimes.nonEncryptedPrefsTime = System.currentTimeMillis() - initTimes.startTime - initTimes.migrationToFileTime - initTimes.migrationToNonEncryptedTime
        }

        // No strategy check here: any run that has not released the latch and has the file flag on
        // reads the file store.
        if (initLatch.count != 0L && useEncryptedFile) {
            val encryptedFileSessions = authorizedSessionsFileStorage.getAll()
            sessions.addAll(encryptedFileSessions)
            if (isLiteEnabled) {
                compositeStorage.migrateToLite(encryptedFileSessions)
            }
            initLatch.countDown()
            initTimes.encryptedFileTime = System.currentTimeMillis() - initTimes.startTime - initTimes.migrationToFileTime - initTimes.migrationToNonEncryptedTime
        }

        // Loads from the stable store if no earlier step opened the latch.
        if (initLatch.count != 0L) {
            val stableSessions = compositeStorage.getStable()
            sessions.addAll(stableSessions)
            if (isLiteEnabled) {
                compositeStorage.migrateToLite(stableSessions)
            }
            initLatch.countDown()
            // Overwrites any earlier encryptedPrefsTime with the total since start.
            initTimes.encryptedPrefsTime = System.currentTimeMillis() - initTimes.startTime
        }

        // Phases that did not run report 0, since InitTimes defaults every field to 0.
        statInteractor.sendWithCustomEventType(
            "session_management_initialization",
            mapOf(
                "init_time_ms" to (System.currentTimeMillis() - initTimes.startTime).toString(),
                "init_lite_ms" to initTimes.liteTime.toString(),
                "is_lite_enabled" to if (isLiteEnabled) "1" else "0",
                "init_db_time_ms" to initTimes.dbTime.toString(),
                "init_encrypted_prefs_time_ms" to initTimes.encryptedPrefsTime.toString(),
                "init_encrypted_file_time_ms" to initTimes.encryptedFileTime.toString(),
                "init_non_encrypted_prefs" to initTimes.nonEncryptedPrefsTime.toString(),
                "init_migration_to_prefs" to initTimes.migrationToPrefsTime.toString(),
                "init_migration_to_file_time_ms" to initTimes.migrationToFileTime.toString(),
                "init_migration_to_non_encrypted_ms" to initTimes.migrationToNonEncryptedTime.toString()
            )
        )

        // Added after the latch opens, so a reader woken earlier can get a list without the
        // anonymous session.
        extractor.anonymous()?.let { sessions.add(it) }

        // Runs whatever the strategy, after any migration out of the database has finished.
        editor.deleteDatabase()
        resetNonEncryptedPrefsMigrationIfUnused()
        resetEncryptedFileMigrationIfUnused()
        deactivateLiteIfNonUsed()
    }

    /**
     * Mutable timing holder written by warmUp on the caller thread and then by initSessions on the
     * init thread; all values are milliseconds.
     */
    private class InitTimes(
        var startTime: Long = 0L,
        var liteTime: Long = 0L,
        var encryptedFileTime: Long = 0L,
        var encryptedPrefsTime: Long = 0L,
        var dbTime: Long = 0L,
        var nonEncryptedPrefsTime: Long = 0L,
        var migrationToPrefsTime: Long = 0L,
        var migrationToFileTime: Long = 0L,
        var migrationToNonEncryptedTime: Long = 0L
    )

    private companion object {
        const val TAG = "SessionDataSource"
    }
}
