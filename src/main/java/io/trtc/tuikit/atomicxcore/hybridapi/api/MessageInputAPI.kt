/*
 * Handles the hybrid bridge's "sendMessage" request. callAPI routes by api name, and the payload
 * (a map or a JSON string) is turned into one of seven SendMessagePayload variants chosen by its
 * "type" field, with an optional SendMessageOption parsed alongside. For image, audio, video and
 * file payloads, local paths and file or content URIs are first copied on the IO dispatcher into a
 * "hybrid_media" cache folder, named by the SHA-256 hex of their contents; http(s) URLs and
 * relative paths pass through unchanged. copyingMap is shared by concurrent sends so that one key
 * is copied once at a time, and the store call is made from mainScope on the main dispatcher.
 */
package io.trtc.tuikit.atomicxcore.hybridapi.api

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import com.google.gson.reflect.TypeToken
import io.trtc.tuikit.atomicxcore.api.message.MessageInputStore
import io.trtc.tuikit.atomicxcore.api.message.SendMessageOption
import io.trtc.tuikit.atomicxcore.api.message.SendMessagePayload
import io.trtc.tuikit.atomicxcore.hybridapi.bridge.HybridRequest
import io.trtc.tuikit.atomicxcore.hybridapi.bridge.chatCompletionHandler
import io.trtc.tuikit.atomicxcore.hybridapi.bridge.chatFailure
import io.trtc.tuikit.atomicxcore.hybridapi.json.sharedGson
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The Context supplies the content resolver for URI reads and the cache directories; each instance
 * holds its own coroutine scope and in-flight copy map, so only sends through the same instance
 * share copies.
 */
class MessageInputAPI(private val context: Context) {
    /**
     * Maps the lowercase "type" strings accepted from the bridge onto the payload variants;
     * parseSendMessagePayload switches over every entry, so adding an entry requires a matching
     * parser branch.
     */
    enum class SendMessagePayloadType(val type: String) {
        TEXT("text"),
        IMAGE("image"),
        VIDEO("video"),
        AUDIO("audio"),
        FILE("file"),
        FACE("face"),
        CUSTOM("custom");

        companion object {
            /**
             * Accepts only String input: " Image " trims and lowercases to "image" and yields
             * IMAGE, while a number, a blank string or an unknown word yields null, which the
             * caller reports as an invalid payload.
             */
            fun parse(value: Any?): SendMessagePayloadType? {
                val raw = value as? String ?: return null
                val normalized = raw.trim().lowercase()
                if (normalized.isEmpty()) {
                    return null
                }
                return entries.firstOrNull { it.type == normalized }
            }
        }
    }

    /**
     * SupervisorJob keeps one failed send from cancelling the scope for later sends; nothing in
     * this class cancels the scope, so launched jobs run until they finish.
     */
    private val mainScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    // 可复用的安全协程映射，用于避免相同文件并发 IO 拷贝
    private val copyingMap = ConcurrentHashMap<String, Deferred<String>>()

    /**
     * Returns the text after the last dot only when it looks like a plain extension: "a.tar.gz"
     * gives "gz", "photo.JPG" gives "JPG" with case kept, while ".nomedia" (dot at index 0),
     * "name." (trailing dot), "a.b-c" and anything over 12 characters give null.
     */
    private fun extractExtension(fileName: String): String? {
        val dotIndex = fileName.lastIndexOf('.')
        if (dotIndex <= 0 || dotIndex == fileName.lastIndex) {
            return null
        }
        val ext = fileName.substring(dotIndex + 1)
        if (ext.isNotBlank() && ext.length <= 12 && ext.all { it.isLetterOrDigit() }) {
            return ext
        }
        return null
    }

    /**
     * Only content URIs are asked for a MIME type; file URIs and plain paths return null here, so
     * their extension can come only from the name.
     */
    private fun guessExtensionFromMimeType(uri: Uri): String? {
        if (!uri.scheme.equals("content", ignoreCase = true)) {
            return null
        }
        val mimeType = context.contentResolver.getType(uri) ?: return null
        return MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)
    }

    /**
     * The name-based extension wins and the MIME guess is the fallback; a null result means the
     * cached file gets no extension.
     */
    private fun resolveFileExtension(sourceFileName: String?, sourceUri: Uri): String? {
        val fromName = sourceFileName?.let(::extractExtension)
        if (!fromName.isNullOrBlank()) {
            return fromName
        }
        val fromMime = guessExtensionFromMimeType(sourceUri)
        return fromMime?.takeIf { it.isNotBlank() }
    }

    /**
     * Reads DISPLAY_NAME from the first row of the provider's answer; a null cursor, a missing
     * column or an empty result all give null, and the use block closes the cursor on every path
     * including the early return.
     */
    private fun queryContentDisplayName(uri: Uri): String? {
        val projection = arrayOf(OpenableColumns.DISPLAY_NAME)
        context.contentResolver.query(uri, projection, null, null, null)?.use { cursor ->
            val index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            if (index >= 0 && cursor.moveToFirst()) {
                return cursor.getString(index)
            }
        }
        return null
    }

    /**
     * A leading slash is treated as a plain path before any scheme check, then file and content
     * schemes; anything else falls back to the last segment of rawPath taken as a File name.
     */
    private fun resolveSourceFileName(rawPath: String, sourceUri: Uri): String? {
        return when {
            rawPath.startsWith("/") -> File(rawPath).name
            sourceUri.scheme.equals("file", ignoreCase = true) -> {
                sourceUri.path?.let { File(it).name }
            }

            sourceUri.scheme.equals("content", ignoreCase = true) -> {
                queryContentDisplayName(sourceUri)
            }

            else -> File(rawPath).name
        }
    }

    /**
     * With extension " jpg " the result is the hex string plus ".jpg"; a null or blank extension
     * leaves the bare hex string.
     */
    private fun buildFinalFileName(md5Hex: String, extension: String?): String {
        return extension
            ?.trim()
            ?.takeIf { it.isNotEmpty() }
            ?.let { "$md5Hex.$it" }
            ?: md5Hex
    }

    /**
     * Picks the source with the same precedence as resolveSourceFileName, so the name and the
     * bytes come from the same place; the require checks throw IllegalArgumentException with the
     * path, which reaches the bridge inside the failure message.
     */
    private fun openInputStream(rawPath: String, sourceUri: Uri): InputStream {
        if (rawPath.startsWith("/")) {
            val sourceFile = File(rawPath)
            require(sourceFile.exists() && sourceFile.canRead()) {
                "File not found: ${sourceFile.absolutePath}"
            }
            return sourceFile.inputStream()
        }
        if (sourceUri.scheme.equals("file", ignoreCase = true)) {
            val path = sourceUri.path?.takeIf { it.isNotBlank() }
                ?: throw IllegalArgumentException("Invalid file uri: $rawPath")
            val sourceFile = File(path)
            require(sourceFile.exists() && sourceFile.canRead()) {
                "File not found: ${sourceFile.absolutePath}"
            }
            return sourceFile.inputStream()
        }
        if (sourceUri.scheme.equals("content", ignoreCase = true)) {
            return context.contentResolver.openInputStream(sourceUri)
                ?: throw IllegalArgumentException("Cannot open content uri: $sourceUri")
        }

        // Any other scheme, or a relative path, is rejected here because File(rawPath) is then not
        // absolute.
        val sourceFile = File(rawPath)
        if (!sourceFile.isAbsolute) {
            throw IllegalArgumentException("Unsupported path: $rawPath")
        }
        require(sourceFile.exists() && sourceFile.canRead()) {
            "File not found: ${sourceFile.absolutePath}"
        }
        return sourceFile.inputStream()
    }

    /**
     * Returns the canonical path only when the candidate exists, is readable and, after
     * canonicalization resolves ".." and symlinks, lies in cacheDir or is cacheDir itself;
     * everything else, including non-file URIs, returns null so the caller goes on to copy.
     */
    private fun tryResolveCachedPath(cacheDir: File, rawPath: String): String? {
        val cacheDirAbsolute = cacheDir.absolutePath
        val candidateFile = when {
            rawPath.startsWith(cacheDirAbsolute) -> File(rawPath)
            rawPath.startsWith("/") -> File(rawPath)
            else -> {
                val uri = Uri.parse(rawPath)
                if (!uri.scheme.equals("file", ignoreCase = true)) {
                    return null
                }
                val filePath = uri.path?.takeIf { it.isNotBlank() } ?: return null
                File(filePath)
            }
        }
        if (!candidateFile.exists() || !candidateFile.canRead()) {
            return null
        }
        val normalizedCacheDir = cacheDir.canonicalFile.absolutePath
        val normalizedCandidate = candidateFile.canonicalFile.absolutePath
        // Appending the separator stops a sibling such as ".../hybrid_media2/x" from matching the
        // prefix ".../hybrid_media".
        val cacheDirPrefix = normalizedCacheDir.trimEnd(File.separatorChar) + File.separator
        val insideCacheDir = normalizedCandidate == normalizedCacheDir ||
            normalizedCandidate.startsWith(cacheDirPrefix)
        return normalizedCandidate.takeIf { insideCacheDir }
    }

    /**
     * A null or blank rawPath is returned as given; otherwise the trimmed path is the key, the
     * first caller to store its deferred does the copy, and the others await its result or its
     * exception.
     */
    private suspend fun copyToCacheIfNeeded(cacheDir: File, rawPath: String?): String? {
        val key = rawPath?.trim()?.takeIf { it.isNotEmpty() } ?: return rawPath
        // Fast path for an in-flight copy; the putIfAbsent below covers the gap between this check
        // and insertion.
        copyingMap[key]?.let { existing ->
            return existing.await()
        }
        val deferred = CompletableDeferred<String>()
        val previous = copyingMap.putIfAbsent(key, deferred)
        if (previous != null) {
            return previous.await()
        }
        return try {
            val result = copyToCacheInternal(cacheDir, key)
            deferred.complete(result)
            result
        } catch (exception: Exception) {
            deferred.completeExceptionally(exception)
            throw exception
        } finally {
            // The two-argument remove drops only this caller's deferred, so once the copy ends the
            // entry is gone and a later send of the same path runs copyToCacheInternal again.
            copyingMap.remove(key, deferred)
        }
    }

    /**
     * Returns the path to send: an already-cached path as is, remote or relative input unchanged,
     * otherwise a copy named by content hash.
     */
    private fun copyToCacheInternal(cacheDir: File, rawPath: String): String {
        tryResolveCachedPath(cacheDir, rawPath)?.let { return it }

        val uri = Uri.parse(rawPath)
        val isRemoteUrl = uri.scheme.equals("http", ignoreCase = true) || uri.scheme.equals("https", ignoreCase = true)
        val isLocalPathOrUri = (uri.scheme?.isNotBlank() == true && !isRemoteUrl) || rawPath.startsWith("/") || File(rawPath).isAbsolute
        if (!isLocalPathOrUri) {
            return rawPath
        }

        val sourceFileName = resolveSourceFileName(rawPath, uri)
        val extension = resolveFileExtension(sourceFileName, uri)
        // Streaming into a temp file first lets the hash be computed in the same pass, before the
        // final name is known.
        val tempFile = File.createTempFile("tmp_", ".tmp", cacheDir)
        // The digest is SHA-256, 32 bytes, so the final name is 64 hex characters plus any
        // extension.
        val digest = MessageDigest.getInstance("SHA-256")

        return try {
            val md5Bytes = openInputStream(rawPath, uri).use { input ->
                FileOutputStream(tempFile).use { output ->
                    val buffer = ByteArray(8192)
                    while (true) {
                        val count = input.read(buffer)
                        // read returns -1 at end of stream; a return of 0 also ends the loop.
                        if (count <= 0) break
                        digest.update(buffer, 0, count)
                        output.write(buffer, 0, count)
                    }
                }
                digest.digest()
            }

            val finalName = buildFinalFileName(toHexString(md5Bytes), extension)
            val targetFile = File(cacheDir, finalName)

            // The same hash name with the same length is taken as the same content and the temp
            // file is dropped; a length mismatch deletes the old target so the temp file can take
            // its place.
            if (targetFile.exists()) {
                if (targetFile.length() == tempFile.length()) {
                    tempFile.delete()
                    return targetFile.absolutePath
                }
                targetFile.delete()
            }

            // When renameTo reports failure, the bytes are copied into the target instead and the
            // temp file is removed afterwards.
            if (!tempFile.renameTo(targetFile)) {
                FileInputStream(tempFile).use { input ->
                    FileOutputStream(targetFile).use { output ->
                        input.copyTo(output)
                    }
                }
                tempFile.delete()
            }

            targetFile.absolutePath
        } catch (exception: Exception) {
            // Deletes the partial temp file on any failure, then rethrows so copyToCacheIfNeeded
            // fails its waiters too.
            tempFile.delete()
            throw exception
        }
    }

    /**
     * Only the four media payload types carry paths; every other payload returns at once without
     * switching dispatcher.
     */
    private suspend fun preparePayloadForSend(payload: SendMessagePayload): SendMessagePayload {
        if (
            payload !is SendMessagePayload.ImageSendMessagePayload &&
            payload !is SendMessagePayload.AudioSendMessagePayload &&
            payload !is SendMessagePayload.VideoSendMessagePayload &&
            payload !is SendMessagePayload.FileSendMessagePayload
        ) {
            return payload
        }

        return withContext(Dispatchers.IO) {
            // The external cache is used when present, otherwise the internal cache; a failed
            // mkdirs throws and so fails the send.
            val baseDir = context.externalCacheDir ?: context.cacheDir
            val cacheDir = File(baseDir, "hybrid_media")
            if (!cacheDir.exists() && !cacheDir.mkdirs()) {
                throw IllegalStateException("Failed to create cache dir")
            }

            when (payload) {
                is SendMessagePayload.ImageSendMessagePayload -> {
                    // The elvis keeps the original value when copyToCacheIfNeeded returns null,
                    // which happens only for null input.
                    val imagePath = copyToCacheIfNeeded(cacheDir, payload.imagePath) ?: payload.imagePath
                    payload.copy(imagePath = imagePath)
                }

                is SendMessagePayload.AudioSendMessagePayload -> {
                    val audioPath = copyToCacheIfNeeded(cacheDir, payload.audioFilePath) ?: payload.audioFilePath
                    payload.copy(audioFilePath = audioPath)
                }

                is SendMessagePayload.VideoSendMessagePayload -> {
                    val videoPath = copyToCacheIfNeeded(cacheDir, payload.videoFilePath) ?: payload.videoFilePath
                    // The video and its snapshot are copied one after the other; a failure in
                    // either fails the whole send.
                    val snapshotPath = copyToCacheIfNeeded(cacheDir, payload.snapshotPath) ?: payload.snapshotPath
                    payload.copy(videoFilePath = videoPath, snapshotPath = snapshotPath)
                }

                is SendMessagePayload.FileSendMessagePayload -> {
                    val filePath = copyToCacheIfNeeded(cacheDir, payload.filePath) ?: payload.filePath
                    payload.copy(filePath = filePath)
                }

                else -> payload
            }
        }
    }

    /**
     * Two uppercase hex digits per byte: byte -1 masks to 255 and gives "FF", byte 10 gives "0A".
     */
    private fun toHexString(bytes: ByteArray): String {
        val out = StringBuilder(bytes.size * 2)
        for (byte in bytes) {
            val v = byte.toInt() and 0xFF
            out.append(HEX_CHARS[v ushr 4])
            out.append(HEX_CHARS[v and 0x0F])
        }
        return out.toString()
    }

    /**
     * Only the presence of "payload" is checked here; a missing key and an explicit null both give
     * "payload is empty".
     */
    private fun sendMessage(st: MessageInputStore, req: HybridRequest, cb: (String) -> Unit) {
        val payloadValue = req.params?.get("payload") ?: run {
            cb(chatFailure(req, 6017, "payload is empty"))
            return
        }
        sendPayloadMessage(st, req, cb, payloadValue)
    }

    /**
     * payload 存在时走标准 SendMessagePayload。
     * 若包含本地媒体路径，发送前会先拷贝到缓存目录。
     */
    private fun sendPayloadMessage(
        st: MessageInputStore,
        req: HybridRequest,
        cb: (String) -> Unit,
        payloadValue: Any
    ) {
        // Parsing runs synchronously on the caller's thread, so an invalid payload is answered
        // before any coroutine starts.
        val payload = parseSendMessagePayload(payloadValue)
        if (payload == null) {
            cb(chatFailure(req, 6017, "payload is invalid"))
            return
        }
        // An option that is missing or fails to parse becomes null without error, and the message
        // is then sent with no option.
        val option = parseSendMessageOption(req.params?.get("option"))
        // Copy and cache-folder failures become a 6017 callback carrying the exception message; on
        // success the store is called from the main dispatcher with the rewritten payload, and its
        // outcome goes through chatCompletionHandler.
        mainScope.launch {
            val result = runCatching {
                preparePayloadForSend(payload)
            }
            result.onSuccess { preparedPayload ->
                st.sendMessage(preparedPayload, option, chatCompletionHandler(req, cb))
            }.onFailure { error ->
                cb(
                    chatFailure(
                        req,
                        6017,
                        "prepare sendMessage failed: ${error.message.orEmpty()}"
                    )
                )
            }
        }
    }

    /**
     * A Map is round-tripped through JSON so Gson can bind it to SendMessageOption; malformed
     * input yields null.
     */
    private fun parseSendMessageOption(value: Any?): SendMessageOption? {
        return when (value) {
            is Map<*, *> -> runCatching { sharedGson.fromJson(sharedGson.toJson(value), SendMessageOption::class.java) }.getOrNull()
            is String -> runCatching { sharedGson.fromJson(value, SendMessageOption::class.java) }.getOrNull()
            else -> null
        }
    }

    /**
     * Every null from these steps is reported upstream as "payload is invalid".
     */
    private fun parseSendMessagePayload(value: Any?): SendMessagePayload? {
        val data = parseAnyMap(value) ?: return null
        val type = SendMessagePayloadType.parse(data["type"]) ?: return null
        return when (type) {
            SendMessagePayloadType.TEXT -> parseTextPayload(data)
            SendMessagePayloadType.IMAGE -> parseImagePayload(data)
            SendMessagePayloadType.VIDEO -> parseVideoPayload(data)
            SendMessagePayloadType.AUDIO -> parseAudioPayload(data)
            SendMessagePayloadType.FILE -> parseFilePayload(data)
            SendMessagePayloadType.FACE -> parseFacePayload(data)
            SendMessagePayloadType.CUSTOM -> parseCustomPayload(data)
        }
    }

    /**
     * Any non-null value is accepted; a non-string value is sent as its toString form.
     */
    private fun parseTextPayload(data: Map<String, Any?>): SendMessagePayload.TextSendMessagePayload? {
        val text = data["text"] ?: return null
        return SendMessagePayload.TextSendMessagePayload(text = text.toString())
    }

    private fun parseImagePayload(data: Map<String, Any?>): SendMessagePayload.ImageSendMessagePayload? {
        // Alias keys are tried in order and the first non-null wins; width and height fall back to
        // 0 when absent or unparsable.
        val imagePath = data["imagePath"] ?: data["originalImagePath"] ?: return null
        return SendMessagePayload.ImageSendMessagePayload(
            imagePath = imagePath.toString(),
            imageWidth = toIntOrDefault(data["imageWidth"]),
            imageHeight = toIntOrDefault(data["imageHeight"])
        )
    }

    private fun parseVideoPayload(data: Map<String, Any?>): SendMessagePayload.VideoSendMessagePayload? {
        // Both the video path and the snapshot path are required, each with an alias; videoType
        // defaults to an empty string.
        val videoFilePath = (data["videoFilePath"] ?: data["videoPath"])?.toString() ?: return null
        val snapshotPath = (data["snapshotPath"] ?: data["videoSnapshotPath"])?.toString() ?: return null
        return SendMessagePayload.VideoSendMessagePayload(
            videoFilePath = videoFilePath,
            videoType = data["videoType"]?.toString().orEmpty(),
            duration = toIntOrDefault(data["duration"] ?: data["videoDuration"]),
            snapshotPath = snapshotPath,
            snapshotWidth = toIntOrDefault(data["snapshotWidth"] ?: data["videoSnapshotWidth"]),
            snapshotHeight = toIntOrDefault(data["snapshotHeight"] ?: data["videoSnapshotHeight"])
        )
    }

    private fun parseAudioPayload(data: Map<String, Any?>): SendMessagePayload.AudioSendMessagePayload? {
        // Three alias keys are tried in order; duration likewise falls back to "soundDuration" and
        // then 0.
        val audioFilePath = data["audioFilePath"] ?: data["audioPath"] ?: data["soundPath"] ?: return null
        return SendMessagePayload.AudioSendMessagePayload(
            audioFilePath = audioFilePath.toString(),
            duration = toIntOrDefault(data["duration"] ?: data["soundDuration"])
        )
    }

    /**
     * Both filePath and fileName are required; fileSize goes through toIntOrDefault, so a size
     * beyond Int range is not kept as given.
     */
    private fun parseFilePayload(data: Map<String, Any?>): SendMessagePayload.FileSendMessagePayload? {
        val filePath = data["filePath"]?.toString() ?: return null
        val fileName = data["fileName"]?.toString() ?: return null
        return SendMessagePayload.FileSendMessagePayload(
            filePath = filePath,
            fileName = fileName,
            fileSize = toIntOrDefault(data["fileSize"])
        )
    }

    private fun parseFacePayload(data: Map<String, Any?>): SendMessagePayload.FaceSendMessagePayload? {
        // index defaults to 0 when missing or unparsable; only "data" is required.
        val index = toIntOrDefault(data["index"])
        val faceData = data["data"] ?: return null
        return SendMessagePayload.FaceSendMessagePayload(
            index = index,
            data = faceData.toString()
        )
    }

    private fun parseCustomPayload(data: Map<String, Any?>): SendMessagePayload.CustomSendMessagePayload? {
        // customData also accepts "data"; description and extensionInfo stay null when neither of
        // their keys is present.
        val customData = data["customData"] ?: data["data"] ?: return null
        val description = data["description"]?.toString() ?: data["desc"]?.toString()
        val extensionInfo = data["extensionInfo"]?.toString() ?: data["extension"]?.toString()
        return SendMessagePayload.CustomSendMessagePayload(
            customData = customData.toString(),
            description = description,
            extensionInfo = extensionInfo
        )
    }

    /**
     * Map keys are stringified, so a null key becomes "null"; a JSON string that fails to parse or
     * is not an object gives null.
     */
    private fun parseAnyMap(value: Any?): Map<String, Any?>? {
        return when (value) {
            is Map<*, *> -> value.entries.associate { (k, v) -> k.toString() to v }
            is String -> {
                val type = object : TypeToken<Map<String, Any?>>() {}.type
                runCatching { sharedGson.fromJson<Map<String, Any?>>(value, type) }.getOrNull()
            }
            else -> null
        }
    }

    /**
     * Gson decodes JSON numbers inside an untyped map as Double, so 1024 arrives as 1024.0 and
     * toInt gives 1024; 3.9 truncates to 3; the string "12" gives 12, but "12.0" falls back to the
     * default.
     */
    private fun toIntOrDefault(value: Any?, defaultValue: Int = 0): Int {
        return when (value) {
            is Number -> value.toInt()
            is String -> value.toIntOrNull() ?: defaultValue
            else -> defaultValue
        }
    }

    /**
     * Entry point from the bridge; only "sendMessage" is handled, and any other name is answered
     * at once with a 6017 failure.
     */
    fun callAPI(store: MessageInputStore, request: HybridRequest, callback: (String) -> Unit) {
        when (request.api) {
            "sendMessage" -> sendMessage(store, request, callback)

            else -> callback(chatFailure(request, 6017, "Unknown api: ${request.api} in MessageInput"))
        }
    }

    companion object {
        /**
         * Uppercase digits, so cached file names are in uppercase hex.
         */
        private val HEX_CHARS = "0123456789ABCDEF".toCharArray()
    }
}
