/*
 * Builds a SessionManagementApi. When the enable toggle is off, it returns an inert
 * EmptyRepository with the stub stat interactor. Otherwise it wires two SQLite helpers, an AES
 * encryption manager backed by a database key store, several preference- and file-based session
 * storages, a consistency checker and a data source into one SessionRepositoryImpl. A single
 * SessionStatInteractorImpl is passed to every component that takes one. Toggles and executors
 * arrive as lambdas; some are evaluated once here and some are handed on uncalled. provideEmpty
 * reuses provideApi with every toggle false, so it always takes the disabled path.
 */
package com.vk.superapp.sessionmanagment.impl

import android.content.Context
import com.vk.core.preference.crypto.AesEncryptionManager
import com.vk.core.preference.crypto.SafeEncryptedPreferences
import com.vk.superapp.sessionmanagment.api.domain.SessionManagementApi
import com.vk.superapp.sessionmanagment.api.domain.interactor.SessionStatInteractor
import com.vk.superapp.sessionmanagment.api.domain.utils.SessionManagementConst
import com.vk.superapp.sessionmanagment.impl.data.encryptedfile.EncryptedFileWrapper
import com.vk.superapp.sessionmanagment.impl.data.repository.EmptyRepository
import com.vk.superapp.sessionmanagment.impl.data.repository.SessionRepositoryImpl
import com.vk.superapp.sessionmanagment.impl.data.source.AuthorizedSessionsFileStorage
import com.vk.superapp.sessionmanagment.impl.data.source.AuthorizedSessionsNonEncryptedStorage
import com.vk.superapp.sessionmanagment.impl.data.source.CompositeStableAndLiteStorage
import com.vk.superapp.sessionmanagment.impl.data.source.ConsistencyChecker
import com.vk.superapp.sessionmanagment.impl.data.source.DatabaseKeyStorage
import com.vk.superapp.sessionmanagment.impl.data.source.KeyStorageSQLiteHelper
import com.vk.superapp.sessionmanagment.impl.data.source.LiteStorage
import com.vk.superapp.sessionmanagment.impl.data.source.SessionDataSourceImpl
import com.vk.superapp.sessionmanagment.impl.data.source.SessionSQLiteHelper
import com.vk.superapp.sessionmanagment.impl.data.source.SessionsEditor
import com.vk.superapp.sessionmanagment.impl.data.source.SessionsExtractor
import com.vk.superapp.sessionmanagment.impl.data.source.StableSessionsPrefStorage
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

class SessionManagementImpl {

    /**
     * Each enabled call creates new helpers, storages and a new stat thread; nothing is cached
     * between calls.
     */
    fun provideApi(
        context: Context,
        executors: ExecutorsProvider,
        toggles: Toggles
    ): SessionManagementApi {
        // isEnabled is read once. When it is false, no storage, database helper or executor is
        // created, and no other toggle or executor provider is invoked.
        if (!toggles.isEnabled()) {
            return EmptyRepository().let { emptyRepo ->
                SessionManagementApi(
                    sessionReadOnlyRepository = emptyRepo,
                    sessionRepository = emptyRepo,
                    statInteractor = SessionStatInteractor.STUB
                )
            }
        }

        // A dedicated single-thread executor sends stats in submission order, away from the
        // caller's threads.
        val statInteractor = SessionStatInteractorImpl(Executors.newSingleThreadExecutor())
        val sqliteHelper = SessionSQLiteHelper(context)
        val keyStorageSqliteHelper = KeyStorageSQLiteHelper(context)
        // Keys for AesEncryptionManager come from their own SQLite helper, not the session
        // database helper.
        val keyStorage = DatabaseKeyStorage(keyStorageSqliteHelper, statInteractor)
        val encryptionManager = AesEncryptionManager(
            appContext = context,
            encryptionExecutor = executors.encryptionExecutorProvider(),
            encryptionInitErrorHandler = EncryptionInitErrorHandler(statInteractor),
            keyStorage = keyStorage,
            onMasterKeyCreated = MasterKeyCreatedLogger
        )
        // Anonymous tokens live in a private preference file that is shared by the extractor and
        // the editor below.
        val anonymousStorage = context.getSharedPreferences(
            SessionManagementConst.ANONYMOUS_TOKEN_PREF_NAME,
            Context.MODE_PRIVATE
        )

        // This single stableStorage instance is given both to the file storage and to the
        // composite storage.
        val stableStorage = SafeEncryptedPreferences(
            context = context,
            prefName = SessionManagementConst.AUTHORIZED_PREF_NAME
        ).let { safeEncryptedPreferences ->
            StableSessionsPrefStorage(
                safeEncryptedPreferences,
                statInteractor
            )
        }

        // The file name is fixed here; AuthorizedSessionsFileStorage also receives stableStorage.
        val authorizedStorageV2 = EncryptedFileWrapper(
            context = context,
            fileName = "authorized_sessions",
            statInteractor = statInteractor,
        ).let { encryptedFileWrapper -> AuthorizedSessionsFileStorage(encryptedFileWrapper, statInteractor, stableStorage) }

        // Passed to the data source together with the isUseNonEncryptedStorage toggle.
        val nonEncryptedStorage = context.getSharedPreferences(
            SessionManagementConst.NON_ENCRYPTED_AUTHORIZED_PREF_NAME,
            Context.MODE_PRIVATE
        ).let { sharedPreferences -> AuthorizedSessionsNonEncryptedStorage(sharedPreferences, statInteractor)  }

        val liteStorage = context.getSharedPreferences(
            SessionManagementConst.LITE_STORAGE_PREF_NAME,
            Context.MODE_PRIVATE
        ).let { sharedPreferences -> LiteStorage(sharedPreferences, statInteractor) }

        // The extractor gets the session database helper, the encryption manager and the anonymous
        // preferences; the editor gets only the context and the anonymous preferences.
        val sessionsExtractor = SessionsExtractor(sqliteHelper, encryptionManager, statInteractor, anonymousStorage)

        val sessionsEditor = SessionsEditor(context, anonymousStorage)

        // Read once, so the checker and the data source are built with the same lite setting, and
        // a later toggle change does not affect this api.
        val isLiteEnabled = toggles.isLiteEnabled()

        // One composite instance is shared by the checker and the data source, so both work on the
        // same stable and lite stores.
        val compositeStorage = CompositeStableAndLiteStorage(stableStorage, liteStorage)

        // scheduledExecutorService is invoked here, once per enabled provideApi call.
        val consistencyChecker = ConsistencyChecker(
            compositeStorage = compositeStorage,
            isLiteEnabled = isLiteEnabled,
            statInteractor = statInteractor,
            scheduledExecutorService = executors.scheduledExecutorService(),
        )

        // The init and data-source executor providers, and the encrypted-file and non-encrypted
        // toggles, are passed uncalled, so the data source evaluates them itself.
        val sessionDataSource = SessionDataSourceImpl(
            initExecutorProvider = executors.initExecutorProvider,
            executorProvider = executors.dataSourceExecutorProvider,
            extractor = sessionsExtractor,
            editor = sessionsEditor,
            statInteractor = statInteractor,
            isUseEncryptedFile = toggles.isUseEncryptedFile,
            isUseNonEncryptedStorage = toggles.isUseNonEncryptedStorage,
            authorizedSessionsFileStorage = authorizedStorageV2,
            authorizedSessionsNonEncrypted = nonEncryptedStorage,
            isLiteEnabled = isLiteEnabled,
            consistencyChecker = consistencyChecker,
            compositeStorage = compositeStorage
        )

        // The same repository object serves both the read-only and the writable roles.
        SessionRepositoryImpl(sessionDataSource)
            .let { sessionRepository ->
                return SessionManagementApi(
                    sessionReadOnlyRepository = sessionRepository,
                    sessionRepository = sessionRepository,
                    statInteractor = statInteractor
                )
            }
    }

    /**
     * All toggles return false, so provideApi returns at the disabled branch and none of the empty
     * executor providers is ever invoked.
     */
    fun provideEmpty(context: Context): SessionManagementApi = provideApi(
        context = context,
        executors = ExecutorsProvider(
            initExecutorProvider = EmptyInitExecutorProvider,
            dataSourceExecutorProvider = EmptyDataSourceExecutorProvider,
            encryptionExecutorProvider = EmptyEncryptionExecutorProvider,
            scheduledExecutorService = EmptyScheduledExecutorProvider
        ),
        toggles = Toggles(
            isEnabled = EmptyIsEnabledToggle,
            isUseEncryptedFile = EmptyIsUseEncryptedFileToggle,
            isUseNonEncryptedStorage = EmptyIsUseNonEncryptedStorageToggle,
            isLiteEnabled = EmptyIsLiteEnabledToggle
        )
    )

    /**
     * These are lambdas rather than values: isEnabled and isLiteEnabled are called once per
     * provideApi, while the other two are forwarded for SessionDataSourceImpl to call.
     */
    class Toggles(
        val isEnabled: () -> Boolean,
        val isUseEncryptedFile: () -> Boolean,
        val isUseNonEncryptedStorage: () -> Boolean,
        val isLiteEnabled: () -> Boolean,
    )

    /**
     * encryptionExecutorProvider and scheduledExecutorService are called once per enabled
     * provideApi; the other two are forwarded uncalled.
     */
    class ExecutorsProvider(
        val initExecutorProvider: () -> Executor,
        val dataSourceExecutorProvider: () -> Executor,
        val encryptionExecutorProvider: () -> ExecutorService,
        val scheduledExecutorService: () -> ScheduledExecutorService
    )

    // Executor that drops every task
    private object EmptyInitExecutorProvider : () -> Executor {
        override fun invoke() = Executor {

        }
    }

    // Executor that drops every task
    private object EmptyDataSourceExecutorProvider : () -> Executor {
        override fun invoke() = Executor {

        }
    }

    /**
     * Unlike the init and data-source placeholders, this one would create a real executor, but
     * provideEmpty never reaches a call to it.
     */
    private object EmptyEncryptionExecutorProvider : () -> ExecutorService {
        override fun invoke(): ExecutorService = Executors.newSingleThreadExecutor()
    }

    private object EmptyScheduledExecutorProvider : () -> ScheduledExecutorService {
        override fun invoke(): ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
    }

    /**
     * Returning false here is what makes provideEmpty yield the EmptyRepository api.
     */
    private object EmptyIsEnabledToggle : () -> Boolean {
        override fun invoke() = false
    }

    private object EmptyIsUseEncryptedFileToggle : () -> Boolean {
        override fun invoke() = false
    }

    private object EmptyIsUseNonEncryptedStorageToggle : () -> Boolean {
        override fun invoke() = false
    }

    private object EmptyIsLiteEnabledToggle : () -> Boolean {
        override fun invoke() = false
    }
}
