/*
 * Path helpers: a file's length through java.io.File, and the name after the last slash.
 */
package com.lantavia.scanner

import java.io.File

fun getFileSizeForPath(pathName: String): Long {
    return File(pathName).length()
}

internal fun getFileNameFromPath(filePath: String): String {
    var fileName = ""
    val slashPos: Int = filePath.lastIndexOf("/")
    // Without a slash, or with a trailing slash, the name is empty. For example, "/a/b.apk" gives
    // "b.apk".
    if (-1 != slashPos) {
        fileName = filePath.substring(slashPos + 1)
    }
    return fileName
}
