package com.mivivio.utils

import java.io.File

object FileUtil {
    // A file's length, or the total of a folder's files.
    @JvmStatic
    fun getFileSize(file: File): Long = file.walkTopDown().filter { it.isFile }.sumOf { it.length() }
}
