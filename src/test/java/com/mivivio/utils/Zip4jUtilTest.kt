/*
 * Round-trips a nested directory through Zip4jUtil with and without a password and checks the
 * progress callbacks. Each extracted tree is compared against the source as a map from relative
 * path to text. Callbacks may arrive on other threads, so progress is collected in
 * CopyOnWriteArrayList and AtomicInteger, and completion is awaited with settle.
 */
package com.mivivio.utils

import java.io.File
import java.nio.file.Files
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.settle

@RunWith(RobolectricTestRunner::class)
class Zip4jUtilTest {
    private fun tmp() = Files.createTempDirectory("z").toFile()
    /**
     * Mapping each relative path to its text means equal maps prove both file names and contents
     * survived.
     */
    private fun tree(d: File) = d.walkTopDown().filter { it.isFile }.associate { it.relativeTo(d).path to it.readText() }

    @Test
    fun zipUnzip() {
        val src = File(tmp(), "src").apply { File(this, "a/b").mkdirs() }
        File(src, "x.txt").writeText("hello ".repeat(5000))
        File(src, "a/b/y.txt").writeText("world")
        val seen = java.util.concurrent.CopyOnWriteArrayList<Int>()
        val unzipSeen = java.util.concurrent.CopyOnWriteArrayList<Int>()
        val cb = object : Zip4jUtil.ICallback { override fun onProgress(progress: Int) { seen += progress } }
        val unzipCb = object : Zip4jUtil.ICallback { override fun onProgress(progress: Int) { unzipSeen += progress } }
        // Both passes first zip with "secret" and then with no password. A wrong password must
        // fail to unzip only in the protected case.
        for (pw in listOf("secret", null)) {
            val zip = Zip4jUtil.zip(src.path, tmp().path, "o.zip", pw, cb)!!
            if (pw != null) assertFalse(Zip4jUtil.unzip(zip, tmp().path, "wrong"))
            val out = tmp()
            assertTrue(Zip4jUtil.unzip(zip, out.path, pw, unzipCb))
            // The archive holds the src folder itself, so extraction lands under out/src.
            assertEquals(tree(src), tree(File(out, "src")))
        }
        assertTrue(settle { 100 in seen && 100 in unzipSeen })
        assertTrue(unzipSeen.all { it <= 100 })
        // Passing a single file instead of a directory makes zip return null.
        assertNull(Zip4jUtil.zip(File(src, "x.txt").path, tmp().path, "o.zip"))
        // Progress reports stop once the work ends, also when it never reaches 100%.
        val calls = java.util.concurrent.atomic.AtomicInteger()
        val counter = object : Zip4jUtil.ICallback { override fun onProgress(progress: Int) { calls.incrementAndGet() } }
        val empty = File(tmp(), "e").apply { mkdirs(); File(this, "e.txt").createNewFile() }
        assertNotNull(Zip4jUtil.zip(empty.path, tmp().path, "e.zip", null, counter))
        assertFalse(Zip4jUtil.unzip(Zip4jUtil.zip(src.path, tmp().path, "o.zip", "secret")!!, tmp().path, "wrong", counter))
        // The test waits a second for any trailing callbacks from the empty-file zip and the
        // failed unzip. It then takes a count and requires that no further calls arrive during the
        // next 700 ms.
        Thread.sleep(1000)
        val n = calls.get()
        Thread.sleep(700)
        assertEquals(n, calls.get())
    }
}
