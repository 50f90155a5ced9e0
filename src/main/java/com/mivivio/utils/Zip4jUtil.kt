/*
 * Compresses a directory into a zip file, or extracts a zip archive, with Zip4j, and can protect
 * the archive with an AES password. Both methods return a path or a success flag instead of
 * throwing. The Zip4j work runs on the calling thread. Meanwhile a coroutine on the default
 * dispatcher polls the ZipFile's progress monitor every LOOP_INTERVAL milliseconds and passes a
 * whole percentage to the optional callback. The poller stops when the percentage reaches 100 or
 * when the blocking call has finished, whether it succeeded or failed. Any exception is logged and
 * turned into null or false.
 */
package com.mivivio.utils

import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.lingala.zip4j.ZipFile
import net.lingala.zip4j.exception.ZipException
import net.lingala.zip4j.model.ZipParameters
import net.lingala.zip4j.model.enums.AesKeyStrength
import net.lingala.zip4j.model.enums.CompressionLevel
import net.lingala.zip4j.model.enums.CompressionMethod
import net.lingala.zip4j.model.enums.EncryptionMethod

object Zip4jUtil {
    private const val TAG = "Zip4jUtil"
    /**
     * Delay in milliseconds between two progress polls.
     */
    private const val LOOP_INTERVAL = 300L

    interface ICallback {
        fun onProgress(progress: Int)
    }

    fun zip(
        sourcePath: String, targetDirPath: String, fileName: String, password: String? = null,
        callback: ICallback? = null
    ): String? {
        try {
            val sourceFile = File(sourcePath)
            // A path that is not a directory, including a missing path, is rejected here; the
            // catch below turns this into a null result.
            if (!sourceFile.isDirectory) {
                throw IllegalArgumentException("Source path is not directory.")
            }

            val targetFile = File(targetDirPath, fileName)
            if (targetFile.isDirectory) {
                throw IllegalArgumentException("Target store path is directory.")
            }
            // Creates missing parent directories so that ZipFile can write the archive.
            if (targetFile.parentFile?.exists() != true) {
                targetFile.parentFile?.mkdirs()
            }

            val zipFile = ZipFile(targetFile)
            val progressMonitor = zipFile.progressMonitor

            val zipParameters = ZipParameters().apply {
                compressionMethod = CompressionMethod.DEFLATE
                compressionLevel = CompressionLevel.MAXIMUM
            }
            // Encryption is turned on only for a non-empty password; a null or empty password
            // gives a plain archive.
            if (!password.isNullOrEmpty()) {
                zipParameters.isEncryptFiles = true
                zipParameters.encryptionMethod = EncryptionMethod.AES
                zipParameters.aesKeyStrength = AesKeyStrength.KEY_STRENGTH_128
                zipFile.setPassword(password.toCharArray())
            }

            LogUtil.d(TAG, "zip - sourceFileSize->calculate")
            // Sums the sizes of all regular files under the source tree to set the 100% mark;
            // files of 100, 200 and 700 bytes give 1000.
            val sourceFileSize = sourceFile.walkTopDown().filter {
                it.isFile
            }.map { it.length() }.sum()
            LogUtil.d(TAG, "zip - sourceFileSize: $sourceFileSize")
            progressMonitor.totalWork = sourceFileSize

            var isWorking = true
            var hasEnded = false
            // Reports progress until the monitored work reaches 100% or the work has ended
            GlobalScope.launch(Dispatchers.Default) {
                while (isWorking) {
                    val ended = hasEnded
                    // With 250 of 1000 bytes done, 250 * 100.0 / 1000 gives 25.
                    val progress = (progressMonitor.workCompleted * 100.0 / sourceFileSize).toInt()
                    LogUtil.v(TAG, "zip - progress: $progress%")
                    callback?.onProgress(progress)
                    // hasEnded is read before progress is computed, so one last report is sent
                    // after the work finishes and before the loop exits.
                    if (progress >= 100 || ended) {
                        isWorking = false
                    }
                    delay(LOOP_INTERVAL)
                }
            }

            LogUtil.i(TAG, "unZip - Start")
            try {
                zipFile.addFolder(sourceFile, zipParameters)
            } finally {
                hasEnded = true
            }
            LogUtil.d(TAG, "zip - workCompleted")
            return targetFile.absolutePath
        } catch (e: Exception) {
            LogUtil.i(TAG, "zip - e: $e")
        }
        return null
    }

    fun unzip(
        sourceZipFilePath: String,
        targetFilePath: String,
        password: String? = null,
        callback: ICallback? = null
    ): Boolean {
        try {
            val sourceFile = File(sourceZipFilePath)
            val targetFile = File(targetFilePath)

            val zipFile = ZipFile(sourceFile)
            val progressMonitor = zipFile.progressMonitor

            // Checked before any extraction, so a missing or corrupt archive ends in a false
            // result.
            if (!zipFile.isValidZipFile) {
                throw ZipException("Zip is not valid")
            }

            if (targetFile.isDirectory && !targetFile.exists()) {
                targetFile.mkdir()
            }

            // A password is set only when the archive is encrypted and a non-empty password was
            // given.
            if (zipFile.isEncrypted) {
                if (!password.isNullOrEmpty())
                    zipFile.setPassword(password.toCharArray())
            }

            // The progress total is the summed uncompressed size of all entries in the archive.
            val sourceFileSize = zipFile.fileHeaders.sumOf { it.uncompressedSize }
            LogUtil.d(TAG, "unzip - sourceFileSize: $sourceFileSize")
            progressMonitor.totalWork = sourceFileSize

            var isWorking = true
            var hasEnded = false
            // Reports progress until the monitored work reaches 100% or the work has ended
            GlobalScope.launch(Dispatchers.Default) {
                while (isWorking) {
                    val ended = hasEnded
                    val progress = (progressMonitor.workCompleted * 100.0 / sourceFileSize).toInt()
                    LogUtil.v(TAG, "unzip - progress: $progress%")
                    callback?.onProgress(progress)
                    if (progress >= 100 || ended) {
                        isWorking = false
                    }
                    delay(LOOP_INTERVAL)
                }
                LogUtil.d(TAG, "unzip - workCompleted")
            }

            LogUtil.i(TAG, "unZip - Start")
            try {
                zipFile.extractAll(targetFilePath)
            } finally {
                // Same finally pattern as in zip: the poller is released whether extraction
                // succeeds or throws.
                hasEnded = true
            }
            LogUtil.d(TAG, "unZip - workCompleted")
            return true
        } catch (e: Exception) {
            LogUtil.i(TAG, "unZip - e: $e")
        }
        return false
    }
}
