/*
 * A builder-style HTTP client. newRequest returns a Request whose setters return the same object,
 * and request, executeSync or load then sends it. Each of these goes through fetch, which opens an
 * HttpURLConnection, posts a form when needed, parses the JSON into BaseData and may keep the raw
 * text at cachePath. Only request reports through the callback and progress listener, and it does
 * so on the main thread.
 */
package com.tormelin.extend

import com.alibaba.fastjson.JSON
import com.tormelin.beandata.base.BaseData
import com.tormelin.extend.data.FormData
import com.tormelin.frame.ThreadHelper
import listener.ProgressListener
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * The app's HTTP client. HttpHelper.Companion.getInstance().newRequest() gives a request for an
 * action URL (ProtocolParser and its kin build them); its answer is parsed with fastjson into
 * BaseData of the responseClass. params and body go out as a form POST. An answer with status
 * 10000 is kept at cachePath unless useCache(false); load() with fromCache(true) reads it back.
 */
class HttpHelper private constructor() {

    fun newRequest(): Request<Any> = Request()

    class Request<T> internal constructor() {
        private var responseClass: Class<*>? = null
        private var requestCode = 0
        private var url: String? = null
        private var params: Map<String, Any?>? = null
        private var body: ByteArray? = null
        private var post = false
        private var useCache = true
        private var fromCache = false
        // With no path set, nothing is cached and load from cache gives null.
        private var cachePath: String? = null
        private var async = true
        private var progressListener: ProgressListener? = null
        private var callback: ResponseCallback<BaseData<T>>? = null

        // Re-types the same object. Set the callback after this call, so that its type takes
        // BaseData of R.
        @Suppress("UNCHECKED_CAST")
        fun <R> responseClass(cls: Class<R>): Request<R> {
            responseClass = cls
            return this as Request<R>
        }

        fun requestCode(code: Int) = apply { requestCode = code }
        fun url(url: String?) = apply { this.url = url }
        fun params(params: Map<String, Any?>?) = apply { this.params = params }
        fun body(body: ByteArray?) = apply { this.body = body }
        fun post(post: Boolean) = apply { this.post = post }
        fun useCache(useCache: Boolean) = apply { this.useCache = useCache }
        fun fromCache(fromCache: Boolean) = apply { this.fromCache = fromCache }
        fun cachePath(path: String?) = apply { cachePath = path }
        fun async(async: Boolean) = apply { this.async = async }
        fun progressListener(listener: ProgressListener?) = apply { progressListener = listener }
        fun callback(callback: ResponseCallback<BaseData<T>>?) = apply { this.callback = callback }

        /**
         * Sends the request, on a worker thread unless async(false), and hands the answer to the
         * callback on the main thread.
         */
        fun request() {
            val start = System.currentTimeMillis()
            progressListener?.onStart(start)
            val send = Runnable {
                // runCatching keeps any exception, so the worker never throws and the outcome is
                // always posted.
                val result = runCatching { fetch() }
                ThreadHelper.runOnMainThread {
                    val cb = callback
                    // onProgress, with the elapsed milliseconds, fires only on success. A non-200
                    // status reaches onError as its code, and any other failure, such as a timeout
                    // or bad JSON, as -1.
                    result.onSuccess {
                        progressListener?.onProgress(System.currentTimeMillis() - start)
                        cb?.onPulled(it)
                    }.onFailure { cb?.onError((it as? HttpStatusException)?.code ?: -1, it) }
                }
            }
            if (async) ThreadHelper.execute(send) else send.run()
        }

        /**
         * Sends the request on this thread; null when no answer came.
         */
        fun executeSync(): BaseData<T>? = try {
            fetch()
        } catch (e: Exception) {
            // Any Exception gives null, and no callback or listener is touched.
            null
        }

        /**
         * The answer kept at cachePath with fromCache(true) (null when there is none), else the
         * server's answer as executeSync gives it.
         */
        fun load(): BaseData<T>? {
            if (!fromCache) {
                return executeSync()
            }
            val file = cachePath?.let { File(it) }
            // No network call is made here: the kept text is parsed just as a fresh answer would
            // be.
            return if (file != null && file.exists()) parse(file.readText()) else null
        }

        private fun fetch(): BaseData<T> {
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = TIMEOUT
            connection.readTimeout = TIMEOUT
            try {
                // A set body goes out as it is and params are ignored. Otherwise, non-empty params
                // are form-encoded, each value through toString.
                val form = body ?: params?.takeIf { it.isNotEmpty() }?.let { map ->
                    FormData.encode(*map.map { FormData.Field(it.key, it.value?.toString()) }.toTypedArray())
                }
                // post(true) with nothing to send POSTs an empty body. Params alone also make the
                // request a POST, and with neither it stays a GET.
                if (post || form != null) {
                    connection.requestMethod = "POST"
                    connection.doOutput = true
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
                    connection.outputStream.use { it.write(form ?: ByteArray(0)) }
                }
                val status = connection.responseCode
                if (status != HttpURLConnection.HTTP_OK) {
                    throw HttpStatusException(status)
                }
                // The answer is read whole and decoded as UTF-8, whatever charset the server
                // names.
                val text = connection.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
                val data = parse(text)
                val path = cachePath
                // Only an answer with StatusCode 10000 is kept. It is stored as raw text so that
                // load can parse it again, and parent folders are made first.
                if (data.StatusCode == 10000 && useCache && path != null) {
                    File(path).apply { parentFile?.mkdirs() }.writeText(text)
                }
                return data
            } finally {
                connection.disconnect()
            }
        }

        @Suppress("UNCHECKED_CAST")
        private fun parse(text: String): BaseData<T> {
            // Only StatusCode, Description and ResponseObject are read; a missing StatusCode reads
            // as 0.
            val json = JSON.parseObject(text)
            val data = BaseData<T>()
            data.StatusCode = json.getIntValue("StatusCode")
            data.Description = json.getString("Description")
            val objects = json.getJSONArray("ResponseObject")
            val cls = responseClass
            // ResponseObject stays unset when the array is absent, when no responseClass was
            // given, or when it is Void. A Void request therefore yields only the status.
            if (objects != null && cls != null && cls != Void::class.java) {
                data.ResponseObject = objects.toJavaList(cls) as List<T>
            }
            return data
        }
    }

    /**
     * Carries the HTTP status so that request can pass it to onError.
     */
    private class HttpStatusException(val code: Int) : IOException("HTTP $code")

    companion object {
        private const val TIMEOUT = 15000
        private val instance = HttpHelper()

        fun getInstance() = instance
    }
}
