package com.quadarix.core

import android.content.Context
import android.os.Build
import com.google.gson.JsonSyntaxException
import java.io.File
import java.util.UUID
import kotlinx.datetime.Clock
import log.model.LogEvent
import log.model.LogPackage
import log.model.SessionData

/**
 * Stores and uploads logs to the log service.
 * Handles provisioning of session data fields.
 */
class EventLogger private constructor() {
    /**
     * Lazily created on first getInstance() with no locking, so two threads calling it at once
     * could each build an instance.
     */
    companion object {
        private const val TAG = "t0"
        private var instance: EventLogger? = null

        @JvmStatic
        fun getInstance(): EventLogger {
            return instance ?: EventLogger().also { instance = it }
        }

        /**
         * Get the directory that contains the locally stored event logging packages.
         */
        private fun getLogDirectory(): String {
            // Each API key gets its own log folder, so a key change reads and purges only that
            // key's folder.
            return QuadaRix.getAPIKey() + File.separator + "logs"
        }

        /**
         * Checks if there are log packages in the storage directory
         * that should be uploaded with the current API key.
         *
         * As part of the check, unreadable or empty packages are deleted.
         * Packages with a NULL API key are kept.
         *
         * @return `true` if there are log packages that should be uploaded,
         * `false` otherwise.
         */
        private fun hasStoredLogsForKey(): Boolean {
            val storedContent: Array<out File>? = FileStorage.getFilesDirectory(
                getLogDirectory()
            ).listFiles()
            // listFiles() returns null when the path is not a readable directory; that counts as
            // nothing stored.
            if (storedContent == null) {
                return false
            }

            storedContent.forEach { dirFile ->
                val objectFromFile: LogPackage? = try {
                    FileStorage.readObjectFromFile(
                        dirFile.name,
                        getLogDirectory(),
                        LogPackage::class.java
                    ) as LogPackage?
                } catch (e: JsonSyntaxException) {
                    FileStorage.deleteFileFromDir(dirFile.name, getLogDirectory())
                    // Unparseable files are deleted and the scan goes on with the next file rather
                    // than failing the check.
                    return@forEach
                }

                if (objectFromFile == null) {
                    // delete empty file
                    FileStorage.deleteFileFromDir(dirFile.name, getLogDirectory())
                } else if (QuadaRix.getAPIKey() == objectFromFile.apiKey) {
                    // match! - a package to be uploaded is discovered
                    return true
                }
            }
            // Reached when no package matches the current key; packages stored under other keys
            // are left in place.
            return false
        }

        private fun purgeLogDirectory() {
            FileStorage.getFilesDirectory(getLogDirectory()).listFiles()?.forEach { logFile ->
                    FileStorage.deleteFileFromDir(logFile.name, getLogDirectory())
                }
        }

        // Entry point used by CompositeCallback for the upload of a batch held in memory.
        @JvmStatic
        fun onBatchUploaded(logger: EventLogger, batch: LogPackage, request: HttpRequest, statusDescription: String, statusCode: Int, message: String?) =
            logger.onBatchUploadResult(batch, request, statusDescription, statusCode, message)

        @JvmStatic
        fun onFileUploaded(
            file: File,
            request: HttpRequest,
            statusDescription: String,
            statusCode: Int,
            message: String?
        ) {
            // Entry point used by FileDataCallback for uploads of files read back from storage.
            onFileUploadResult(file, request, statusDescription, statusCode, message)
        }

        /**
         * Performs an action depending on the HTTP status code
         * returned from the log service.
         *
         * @param file a reference to the locally stored chunk of log events
         * that was uploaded to the log service.
         * @param request the request that was executed on the log service.
         * @param statusDescription whether the request was a failure or success.
         * @param statusCode the HTTP response code of the request.
         * @param message the response message that the log service responded with.
         */
        private fun onFileUploadResult(
            file: File,
            request: HttpRequest,
            statusDescription: String,
            statusCode: Int,
            message: String?
        ) {
            when (statusCode) {
                // Only this status removes the single uploaded file; 403 wipes the whole folder,
                // and any other code keeps the file for a later upload.
                200 -> {
                    // upload success, remove pending event log
                    FileStorage.deleteFileFromDir(file.name, getLogDirectory())
                }
                403 -> {
                    // drop all pending events - API key will never be valid again
                    purgeLogDirectory()
                }
                else -> {
                    // the file is kept
                }
            }
        }
    }

    private var currentBatch: LogPackage? = null
    private var clientInfo: SessionData? = null
    private val pendingBatches: MutableList<LogPackage?> = ArrayList(1)
    private var uploadKey: String? = null
    private var loggingConfig: LoggingConfig? = LoggingConfig()

    private fun onBatchUploadResult(
        batch: LogPackage,
        request: HttpRequest,
        statusDescription: String,
        statusCode: Int,
        message: String?
    ) {
        when (statusCode) {
            // For these codes the batch is final: it leaves the pending list, and on 403 every
            // stored file for this key is deleted. Any other code writes the batch to disk for a
            // later retry.
            200, 403, 412, 451 -> {
                synchronized(pendingBatches) {
                    pendingBatches.remove(batch)
                }

                if (statusCode == 403) {
                    purgeLogDirectory()
                }
            }
            else -> {
                // Failed upload: the batch is kept on disk and leaves memory only if the write
                // succeeds.
                deleteBatchFile(batch)
            }
        }
    }

    /**
     * Checks whether there is an active LogPackage that new events can be appended to.
     * @return `true` if there is an active LogPackage, `false` otherwise.
     */
    fun hasActiveBatch(): Boolean {
        return currentBatch != null
    }

    /**
     * Writes the pending LogPackages to local storage and clears the pending list
     * once all of them are written.
     */
    fun clearUploadedBatches() {
        // A null config counts as logging disabled, so nothing is written.
        val config = loggingConfig ?: return
        if (!config.isEventLoggingEnabled()) {
            return
        }

        // IMPORTANT - Lock down pending batches as we may modify this list!!
        val initialSize: Int = pendingBatches.size
        // Counts files that exist after the write; null entries, which flush() can add when
        // there is no current batch, count as written since there is nothing to store.
        val numBatchWritten: Int = synchronized(pendingBatches) {
            var count = 0
            for (pendingBatch in pendingBatches) {
                if (pendingBatch != null) {
                    val file = FileStorage.writeObject(
                        pendingBatch.packageId,
                        getLogDirectory(),
                        pendingBatch
                    )
                    if (file != null && file.exists()) {
                        count++
                    }
                } else {
                    count++
                }
            }
            count
        }

        // The list is cleared only when every entry was written. One failed write keeps them all
        // for the next call, and entries written earlier are then written
        // again.
        if (numBatchWritten == initialSize) {
            synchronized(pendingBatches) { pendingBatches.clear() }
        }
    }

    /**
     * Writes the current batch locally, allowing it to be uploaded to the server
     * and queues any completed batches up for upload.
     */
    fun flush() {
        // May add null when there is no current batch; clearUploadedBatches skips null entries.
        synchronized(pendingBatches) { pendingBatches.add(currentBatch) }

        // Writing comes first so the pending batches are on disk before the directory is scanned
        // for upload.
        clearUploadedBatches()
        uploadStoredBatches()

        // After a flush logEvent drops every event until init() creates a new batch.
        currentBatch = null
    }

    private fun uploadStoredBatches() {
        val config = loggingConfig
        if (config == null || !config.isEventLoggingEnabled()) {
            MPDebugLog.LogI(TAG, "Logging is not enabled, purging logs")
            // With logging off, stored packages are deleted instead of uploaded.
            purgeLogDirectory() // If there is any logs in the storageDir, clean them out
            return
        }

        val storedFiles: Array<out File>? = FileStorage.getFilesDirectory(
            getLogDirectory()
        ).listFiles()
        if (storedFiles == null) {
            return
        }

        storedFiles.forEach { file ->
            val batch = FileStorage.readObjectFromFile(
                file.name,
                getLogDirectory(),
                LogPackage::class.java
            ) as LogPackage?

            // Files that read back as null are skipped here and not deleted.
            if (batch != null) {
                val builder: HttpRequest.Builder = HttpRequest.Builder(uploadKey)
                builder.setMethod(HttpRequest.HttpMethod.POST)
                builder.setContentType(HttpRequest.ContentType.JSON)
                builder.setBody(batch.toJSON())
                HttpClient2.send(builder.build(), FileDataCallback(file))
            }
        }
    }

    /**
     * Uploads the given batch to the log service as JSON.
     *
     * @param batch the batch to upload.
     */
    private fun uploadBatch(batch: LogPackage) {
        val config: LoggingConfig? = loggingConfig
        if (config == null || !config.isEventLoggingEnabled()) {
            purgeLogDirectory() // If there is any logs in the storageDir, clean them out
            return
        }

        // Returns while the batch stays in pendingBatches, so a later flush writes it to disk.
        if (uploadKey.isNullOrEmpty()) {
            return
        }

        val builder: HttpRequest.Builder = HttpRequest.Builder(uploadKey)
        builder.setMethod(HttpRequest.HttpMethod.POST)
        builder.setContentType(HttpRequest.ContentType.JSON)
        builder.setBody(batch.toJSON())
        HttpClient2.send(builder.build(), BatchUploadCallback(this, batch))
    }

    /**
     * Adds an event to the current batch and uploads the batch once it holds
     * 2000 entries or is at least 60 seconds old.
     *
     * @param event the event to be logged.
     */
    fun logEvent(event: LogEvent) {
        // Events are dropped while there is no current batch, which is before init() or after
        // flush().
        val batch = currentBatch ?: return
        batch.addEntry(event)

        // Both limits are checked only when an event arrives; a batch gets no older-than-60s
        // upload while no events come in.
        if (batch.getTotalNumberOfEntries() >= 2000 || batch.isOlderThanSeconds(60)) {
            synchronized(pendingBatches) {
                pendingBatches.add(batch)
            }

            uploadBatch(batch)

            // The new batch uses the API key as read now, so events after a key change go to a
            // package for the new key.
            currentBatch = LogPackage(clientInfo, QuadaRix.getAPIKey())
        }
    }

    /**
     * Initializes the EventLogger.
     *
     * @param context the App context.
     */
    fun init(context: Context?) {
        // With a null context the logger stays without a batch and logEvent ignores events.
        if (context == null) {
            return
        }

        val androidVersion: String = Build.VERSION.SDK_INT.toString()
        val appName = context.getPackageName()
        // The manufacturer is stored as deviceBrand, and the device codename as deviceModel.
        val deviceModel = Build.MANUFACTURER
        val deviceComponent = Build.DEVICE
        val deviceType = if (GeneralUtils.isTablet(context)) "tablet" else "mobile"
        val version = MPSDKVersion.getSDKVersion()

        clientInfo = SessionData().apply {
            this.deviceBrand = deviceModel
            this.deviceModel = deviceComponent
            this.deviceType = deviceType
            this.deviceOperatingSystem = "android"
            this.deviceOperatingSystemVersion = androidVersion
            this.hostApplicationName = appName
            this.component = "android SDK"
            this.componentVersion = version

            // The session start is an ISO-8601 UTC instant string, and the session id is a random
            // UUID made once per init() call.
            Clock.System.now().toString().also { this.sessionStart = it }
            UUID.randomUUID().toString().also { this.sessionId = it }
        }

        currentBatch = LogPackage(clientInfo, QuadaRix.getAPIKey())
        // Upload URL built from the key present at init time; it is not rebuilt if the key changes
        // later.
        uploadKey = SyncUrlBuilder.getLogPackageUrl(QuadaRix.getAPIKey())

        // kickstart the logger, uploading any packages from previous sessions
        if (hasStoredLogsForKey()) {
            uploadStoredBatches()
        }
    }

    /**
     * Provide the current [LoggingConfig] to the event logger.
     */
    fun setConfig(config: LoggingConfig?) {
        loggingConfig = config

        if (loggingConfig == null) {
            // null is treated as not allowed
            MPDebugLog.LogW(TAG, "New LoggingConfig is null - assuming logging not allowed")
            purgeLogDirectory()
            return
        }

        // Disabling logging removes stored packages but keeps the in-memory batch and the pending
        // list.
        if (loggingConfig != null && !loggingConfig!!.isEventLoggingEnabled()) {
            MPDebugLog.LogI(TAG, "New LoggingConfig does not allow logging, purging logs")
            purgeLogDirectory()
        }
    }

    /**
     * Does nothing while logging is disabled, so a failed batch then stays only in memory.
     */
    private fun deleteBatchFile(batch: LogPackage) {
        val config: LoggingConfig? = loggingConfig
        if (config == null || !config.isEventLoggingEnabled()) {
            return
        }

        //lock down pending batches as we will modify this list
        val file: File? = FileStorage.writeObject(batch.packageId, getLogDirectory(), batch)
        if (file != null && file.exists()) {
            synchronized(pendingBatches) {
                pendingBatches.remove(batch)
            }
        }
    }

    private class FileDataCallback(val file: File) : RouteResultListener {
        override fun onResult(
            request: HttpRequest,
            statusDescription: String,
            statusCode: Int,
            error: String?
        ) {
            onFileUploaded(file, request, statusDescription, statusCode, error)
        }
    }

    private class BatchUploadCallback(
        private val parent: EventLogger,
        private val logPackage: LogPackage
    ) : RouteResultListener {
        override fun onResult(
            request: HttpRequest,
            statusDescription: String,
            statusCode: Int,
            error: String?
        ) {
            parent.onBatchUploadResult(logPackage, request, statusDescription, statusCode, error)
        }
    }
}
