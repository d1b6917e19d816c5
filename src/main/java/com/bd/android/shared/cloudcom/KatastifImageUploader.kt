/*
 * Uploads a Bitmap as PNG in two steps. An add request to katastif/manager sends the image MD5 and
 * fixed image metadata; if that response gives a uri, the PNG bytes are posted there over HTTPS.
 * The id from the first response is written into the final JSON result, so callers receive it with
 * the upload outcome. Failures map to local codes: -107 for a null response, -108 for an
 * unreadable JSON reply and -101 for other upload failures. Unlike the file uploader, the connect
 * source is always passed in by the caller.
 */
package com.bd.android.shared.cloudcom

import android.graphics.Bitmap
import com.bd.android.shared.BDUtils
import com.bd.android.shared.SharedUtils
import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.math.BigInteger
import java.net.URL
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.concurrent.TimeUnit
import javax.net.ssl.HttpsURLConnection
import kotlin.text.Charsets
import org.json.JSONException
import org.json.JSONObject

object KatastifImageUploader {

    private const val TAG = "KatastifImageUploader"
    private const val SERVICE_KATASTIF = "katastif/manager"
    private const val METHOD_ADD = "add"

    private const val JKEY_SERVICE = "service"
    private const val JKEY_MD5 = "md5"
    private const val JKEY_METADATA = "metadata"

    private const val JKEY_M_CONTENT_TYPE = "content_type"
    private const val JKEY_M_FILE_NAME = "file_name"

    private const val CAMERA_PHOTO_FILENAME = "android_photo_filename.jpeg"
    /**
     * Matches the PNG format used in bitmapToByteArray.
     */
    const val VAL_CONTENT_TYPE_IMAGE = "image/png"

    private const val JKEY_URI = "uri"
    private const val JKEY_URI_ID = "id"

    @Throws(NoSuchAlgorithmException::class, JSONException::class)
    fun upload(service: String, image: Bitmap, connectSource: JSONObject): BdCloudCommResponse {
        // The bytes are produced once and reused for both the MD5 and the posted body, so the hash
        // describes exactly what is sent.
        val imageByteArray = bitmapToByteArray(image)
        val md5 = getMd5(imageByteArray)
        val jMetadata = JSONObject()
        jMetadata.put(JKEY_M_CONTENT_TYPE, VAL_CONTENT_TYPE_IMAGE)
        jMetadata.put(JKEY_M_FILE_NAME, CAMERA_PHOTO_FILENAME)

        val jBody = JSONObject()
        jBody.put(JKEY_METADATA, jMetadata)
        jBody.put(JKEY_SERVICE, service)
        jBody.put(JKEY_MD5, md5)

        val bdCloudComm = BdCloudComm()
        val cloudCommResponse = bdCloudComm.request(SERVICE_KATASTIF, METHOD_ADD, jBody, connectSource)
        if (cloudCommResponse == null) {
            return BdCloudCommResponse(-107, "Response is null")
        }
        // Any success code is accepted here, not only 200.
        if (SharedUtils.isHttpCodeSuccess(cloudCommResponse.httpResponseCode)) {
            cloudCommResponse.resultResponse?.let { resultResponse ->
                val id = resultResponse.optString(JKEY_URI_ID)
                val uri = resultResponse.optString(JKEY_URI)
                if (uri.isNotEmpty()) {
                    return uploadImage(imageByteArray, uri, id)
                }
            }
        }
        return cloudCommResponse
    }


    private fun uploadImage(
        imageByteArray: ByteArray,
        postUri: String,
        id: String
    ): BdCloudCommResponse {
        // An IOException from connecting, writing or reading falls through to the -101 result at
        // the end.
        try {
            val connection = URL(postUri).openConnection() as HttpsURLConnection
            connection.doInput = true
            connection.doOutput = true
            connection.useCaches = false
            connection.requestMethod = "POST"
            connection.setRequestProperty("Content-type", "application/octet-stream")
            connection.connectTimeout = TimeUnit.SECONDS.toMillis(30L).toInt()
            // Writing to outputStream sends the request; it is closed before responseCode is read
            // so the full body goes out first.
            val dos = DataOutputStream(connection.outputStream)
            dos.write(imageByteArray)
            dos.close()

            val responseCode = connection.responseCode
            if (!SharedUtils.isHttpCodeSuccess(responseCode)) {
                BDUtils.logDebugError(TAG, "Image upload response code error:$responseCode")
                // The server's own HTTP code is returned here, rather than a negative local code.
                return BdCloudCommResponse(responseCode, "Response code error:$responseCode")
            }

            val inputStream = BufferedInputStream(connection.inputStream)
            // use closes the reader chain after reading the whole body as UTF-8 text.
            val result = BufferedReader(InputStreamReader(inputStream, Charsets.UTF_8)).use { it.readText() }
            inputStream.close()

            try {
                val jResponse = JSONObject(result)
                val responseMd5 = jResponse.optString(JKEY_MD5)
                // A non-empty md5 in the reply counts as success; it is not compared with the
                // locally computed hash.
                return if (responseMd5.isNotEmpty()) {
                    BDUtils.logDebugDebug(TAG, "Image upload success:$jResponse")
                    jResponse.put(JKEY_URI_ID, id)
                    BdCloudCommResponse(responseCode, jResponse.toString())
                } else {
                    BdCloudCommResponse(-101, "Upload failed. md5 is null or empty")
                }


            } catch (e: JSONException) {
                BDUtils.logDebugError(TAG, "Error reading result json for result:$result")
                return BdCloudCommResponse(-108, "Error reading json:$result")
            } finally {
                connection.disconnect()
            }
        } catch (e: IOException) {
            BDUtils.logDebugError(TAG, "Upload failed, reason=${e.message}")
        }
        // Reached only after an IOException was caught and logged.
        return BdCloudCommResponse(-101, "Upload failed")
    }


    private fun bitmapToByteArray(bitmap: Bitmap): ByteArray {
        val stream = ByteArrayOutputStream()
        // PNG is lossless, so the quality value 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
        return stream.toByteArray()
    }

    private fun getMd5(byteArray: ByteArray): String {
        val md5 = MessageDigest.getInstance("MD5")
        // Signum 1 keeps the digest positive. toString(16) drops leading zeros, so a digest
        // starting with byte 0x0A gives 31 characters, and the loop pads it back to 32.
        val bigInt = BigInteger(1, md5.digest(byteArray))
        var md5Value = bigInt.toString(16)
        while (md5Value.length < 32) {
            md5Value = "0$md5Value"
        }
        return md5Value.uppercase()
    }
}
