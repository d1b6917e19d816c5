/*
 * Uploads files to the katastif/manager service in two steps. First an add JSON-RPC call sends the
 * file's MD5, size and metadata. Then, if a 200 response carries a non-empty uri, the file body
 * itself is sent to that uri through requestToNonDefaultUrl. uploadAll runs this for each file and
 * deletes a local file once the server reports status ok or file_exists. The connect source stored
 * by setConnectSource is shared object state, used by any upload call that passes none.
 */
package com.bd.android.shared.cloudcom

import com.bd.android.shared.BDHashing
import com.bd.android.shared.BDUtils
import java.io.File
import org.json.JSONObject

object KatastifFileUploader {

    private const val TAG = "KatastifFileUploader"
    private const val SERVICE_KATASTIF_MANAGER = "katastif/manager"
    private const val METHOD_ADD = "add"

    private const val KEY_DATA = "data"
    private const val KEY_STATUS = "status"
    private const val KEY_URI = "uri"
    private const val KEY_FILE_SIZE = "file_size"
    private const val KEY_SERVICE = "service"
    private const val KEY_METADATA = "metadata"
    private const val KEY_CONTENT_TYPE = "content_type"
    private const val KEY_FILE_NAME = "file_name"
    private const val KEY_MD5 = "md5"

    private const val VALUE_OK = "ok"
    private const val VALUE_FILE_EXISTS = "file_exists"
    private const val VALUE_APPLICATION_OCTET_STREAM = "application/octet-stream"

    /**
     * Used by upload when no connectSource is given; null (no account) until setConnectSource runs.
     */
    private var connectSource: JSONObject? = null

    fun setConnectSource(connectSource: JSONObject) {
        this.connectSource = connectSource
    }

    fun upload(
        service: String,
        file: File
    ): BdCloudCommResponse {
        // Even with null metadata, generateParamsRequestBody still builds a metadata object
        // holding content_type and file_name.
        return upload(service, null, file)
    }

    fun upload(
        service: String,
        metaData: JSONObject?,
        file: File,
        connectSource: JSONObject? = null
    ): BdCloudCommResponse {
        val cloudCom = BdCloudComm()
        val paramsJson = generateParamsRequestBody(service, file, metaData)
        // An explicit argument takes priority over the stored source; if both are null, null is
        // passed on to request.
        val cs = connectSource ?: this.connectSource
        val cloudCommResponse = cloudCom.request(SERVICE_KATASTIF_MANAGER, METHOD_ADD, paramsJson, cs)

        if (cloudCommResponse == null) {
            return BdCloudCommResponse(-107, "Response is null")
        }
        // Only exactly 200 leads to the second step; any other code returns the add response
        // unchanged.
        if (cloudCommResponse.httpResponseCode == 200) {
            cloudCommResponse.resultResponse?.let { resultResponse ->
                val uri = resultResponse.optString(KEY_URI)
                // optString yields an empty string for a missing key, so a result without a uri
                // skips the body upload and the add response is returned as is.
                if (uri.isNotEmpty()) {
                    return cloudCom.requestToNonDefaultUrl(uri, file)
                }
            }

        }
        return cloudCommResponse
    }

    /**
     * Files are handled one after another with the same metadata; results are only logged, and
     * nothing is returned to the caller.
     */
    fun uploadAll(service: String, metaData: JSONObject?, files: List<File>) {
        files.forEach { file ->
            val cloudCommResponse = upload(service, metaData, file)
            handleUploadResponse(cloudCommResponse, file)
        }
    }

    private fun handleUploadResponse(
        cloudCommResponse: BdCloudCommResponse, file: File
    ) {
        // On any non-200 code the local file is kept, so a later call can retry it.
        if (cloudCommResponse.httpResponseCode != 200) {
            BDUtils.logDebugDebug(TAG, "Error uploading file: ${file.name}")
            return
        }
        val jsonRpcResult = cloudCommResponse.jsonRpcResponse
        if (jsonRpcResult?.optString(KEY_STATUS) == VALUE_OK) {
            BDUtils.logDebugDebug(TAG, "File uploaded: ${file.name}, deleting it from local storage")
            file.delete()
            return
        }

        // A file_exists error in the data field is treated like success, so the local copy is
        // deleted as well; the return value of delete is not checked.
        if (cloudCommResponse.errorResponse?.optString(KEY_DATA) == VALUE_FILE_EXISTS) {

            BDUtils.logDebugDebug(TAG, "File already exists: ${file.name}. Deleting it.")
            file.delete()
            return
        }
        BDUtils.logDebugDebug(TAG, "Error uploading the file ${file.name}")
    }

    private fun generateParamsRequestBody(
        service: String,
        file: File,
        metadata: JSONObject?
    ): JSONObject {
        val paramsJson = JSONObject()
        // Copying through toString keeps the puts below from changing the caller's metadata
        // object, which uploadAll reuses for every file.
        val metaDataJson = if (metadata != null) JSONObject(metadata.toString()) else JSONObject()
        // The hash is taken over the file at its absolute path and uppercased before being sent,
        // next to the file's current length.
        val md5 = BDHashing.file_md5(file.absolutePath).uppercase()
        paramsJson.put(KEY_MD5, md5)
        paramsJson.put(KEY_FILE_SIZE, file.length())
        paramsJson.put(KEY_SERVICE, service)
        metaDataJson.put(KEY_CONTENT_TYPE, VALUE_APPLICATION_OCTET_STREAM)
        metaDataJson.put(KEY_FILE_NAME, file.name)
        paramsJson.put(KEY_METADATA, metaDataJson)
        return paramsJson
    }

}
