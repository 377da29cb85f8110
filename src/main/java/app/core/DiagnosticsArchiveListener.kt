/*
 * Lets the user choose a destination through the system create-document picker, copies a local
 * archive file into it, and reports one status code to a callback. scheduleLaunch starts the
 * picker on the main thread. onActivityResult checks the returned URI and hands the copy to a
 * one-thread executor. The worker posts its status back to the main thread. The finished and
 * exporting flags ensure the callback fires once. hostDestroyed is atomic because the worker polls
 * it to cancel the copy.
 */
package app.core

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.provider.DocumentsContract
import android.system.Os
import android.system.OsConstants

import com.facebook.react.bridge.BaseActivityEventListener
import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.ReactApplicationContext

import java.io.IOException
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

class DiagnosticsArchiveListener(
    private val reactContext: ReactApplicationContext,
    private val filePath: String,
    private val callback: (Int) -> Unit
) : BaseActivityEventListener(), LifecycleEventListener {

    private var finished = false
    private var exporting = false
    private val hostDestroyed = AtomicBoolean(false)

    fun scheduleLaunch() {
        mainHandler.post { launchCreateDocument() }
    }

    private fun launchCreateDocument() {
        val activity = reactContext.currentActivity
        // An activity that is absent, finishing or destroyed cannot start the picker, so the
        // request fails before any listener is registered.
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            finish(STATUS_FAILED)
            return
        }

        // Registration must come before the picker starts so that its result and the host's
        // destruction are observed, and finish unregisters both.
        reactContext.addActivityEventListener(this)
        reactContext.addLifecycleEventListener(this)

        try {
            activity.startActivityForResult(Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
                addCategory(Intent.CATEGORY_OPENABLE)
                type = "application/x-7z-compressed"
                putExtra(Intent.EXTRA_TITLE, "diagnostics-latest.7z")
            }, REQUEST_CODE)
        } catch (e: Exception) {
            finish(STATUS_FAILED)
        }
    }

    override fun onActivityResult(
        activity: Activity,
        requestCode: Int,
        resultCode: Int,
        intent: Intent?
    ) {
        // Results for other request codes are ignored, as are repeats after completion or while a
        // copy is running.
        if (requestCode != REQUEST_CODE || finished || exporting) return
        if (resultCode != Activity.RESULT_OK) {
            finish(STATUS_CANCELED)
            return
        }

        val uri = intent?.data
        if (uri == null || uri.scheme != "content") {
            finish(STATUS_EXPORT_FAILED)
            return
        }

        exporting = true
        try {
            // With at most one thread and a one-slot queue, an excess submission throws, so
            // exporting is reset and failure is reported.
            executor.execute { writeArchive(uri) }
        } catch (e: Exception) {
            exporting = false
            finish(STATUS_EXPORT_FAILED)
        }
    }

    private fun isHostDestroyed(): Boolean = hostDestroyed.get()

    override fun onHostResume() {}
    override fun onHostPause() {}
    override fun onHostDestroy() {
        hostDestroyed.set(true)
        // While a copy runs, destruction only sets the flag, and the worker then reports its own
        // status.
        if (!exporting) {
            finish(STATUS_CANCELED)
        }
    }

    private fun writeArchive(uri: Uri) {
        try {
            copyArchiveFile(uri)
            mainHandler.post { finish(STATUS_SUCCESS) }
        } catch (e: Exception) {
            // The partly written document is deleted, and any error from the delete is ignored. A
            // failure after host destruction counts as canceled.
            try {
                DocumentsContract.deleteDocument(reactContext.contentResolver, uri)
            } catch (deleteError: Exception) {
            }
            val status = if (hostDestroyed.get()) STATUS_CANCELED else STATUS_EXPORT_FAILED
            mainHandler.post { finish(status) }
        } catch (error: Throwable) {
            mainHandler.post { finish(STATUS_EXPORT_FAILED) }
            throw error
        }
    }

    private fun copyArchiveFile(uri: Uri) {
        // O_NOFOLLOW rejects a symlink at filePath. The descriptor is duplicated into a stream and
        // the original is closed in finally, so only the stream's copy stays open.
        val sourceFd = Os.open(
            filePath,
            OsConstants.O_RDONLY or OsConstants.O_NOFOLLOW or OsConstants.O_CLOEXEC,
            0
        )
        val input = try {
            ParcelFileDescriptor.AutoCloseInputStream(ParcelFileDescriptor.dup(sourceFd))
        } finally {
            Os.close(sourceFd)
        }
        input.use { source ->
            val sourceStat = Os.fstat(source.fd)
            // Only regular, non-empty files of at most 40 MiB are exported
            if (!OsConstants.S_ISREG(sourceStat.st_mode) ||
                sourceStat.st_size <= 0 ||
                sourceStat.st_size > 41943040L
            ) {
                throw IOException("archive_size_invalid")
            }

            val destination = reactContext.contentResolver.openOutputStream(uri)
                ?: throw IOException("archive_destination_unavailable")
            destination.use { output ->
                ArchiveStreamCopier.copyArchive(
                    source = source,
                    destination = output,
                    maxBytes = sourceStat.st_size,
                    cancelled = ::isHostDestroyed
                )
            }
            // If the size changed during the copy, this throws, which runs the failure path and
            // deletes the document.
            if (Os.fstat(source.fd).st_size != sourceStat.st_size) {
                throw IOException("archive_length_changed")
            }
        }
    }

    private fun finish(status: Int) {
        // Only the first call reaches the callback and unregisters the listeners.
        if (finished) return
        finished = true
        reactContext.removeActivityEventListener(this)
        reactContext.removeLifecycleEventListener(this)
        callback(status)
    }

    companion object {
        const val REQUEST_CODE: Int = 27969
        const val STATUS_SUCCESS: Int = 1
        const val STATUS_CANCELED: Int = 2
        const val STATUS_FAILED: Int = 3
        const val STATUS_EXPORT_FAILED: Int = 4

        private val mainHandler = Handler(Looper.getMainLooper())
        /**
         * With no core threads and a 30-second keep-alive, the worker exits when idle.
         */
        private val executor = ThreadPoolExecutor(
            0,
            1,
            30L,
            TimeUnit.SECONDS,
            ArrayBlockingQueue(1)
        )
    }
}
