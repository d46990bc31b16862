/*
 * Checks AppUtils helpers for storage and data handling. They cover a file-backed preference store
 * with migrations and corruption handling, dependency ordering of components and writing
 * safe-parcel fields. They also cover deep equality of nested arrays, finiteness checks, stream
 * copying and closing, array widening and byte-prefix tests. Each data-store test builds fresh
 * stores over a file in a temporary folder, so a second store over the same file only sees what
 * the first one wrote to disk.
 */
package app.util

import android.graphics.Rect
import android.os.Bundle
import android.os.Parcel
import components.Component
import components.Dependency
import components.DependencyCycleException
import coroutines.ContextScope
import exif.ByteOrderedInputStream
import exif.ByteOrderedOutputStream
import layout.FileSupplier
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import plugin.ReplaceFileHandler
import prefs.PreferenceDataStore
import prefs.PreferenceKey
import prefs.Preferences
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.File
import java.io.IOException
import kotlin.coroutines.EmptyCoroutineContext

@RunWith(RobolectricTestRunner::class)
class DataTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val name = PreferenceKey("name")
    private val count = PreferenceKey("count")

    /**
     * Builds a store over one fixed file; the optional handler is what replaces a file that can't
     * be read.
     */
    private fun store(file: File, migrations: List<*> = emptyList<Any>(), handler: ReplaceFileHandler? = null): PreferenceDataStore =
        AppUtils.createDataStore(handler, migrations, ContextScope(EmptyCoroutineContext), FileSupplier { file })

    @Test
    fun dataStorePersistsAndMigrates() {
        val file = File(folder.root, "settings.preferences")
        // Each migration adds one to count, treating a missing count as 0. Two of them in a row
        // take it from 0 to 2 before the update copies it.
        val migration = { old: Preferences -> Preferences(mapOf(count to ((old[count] as Int?) ?: 0) + 1)) }
        store(file, listOf(migration, migration)).updateData { Preferences(mapOf(name to "Ada", count to it[count])) }

        // A second store over the same file reads back what was persisted, not the in-memory
        // state.
        val reread = store(file).data
        assertEquals(listOf("Ada", 2), listOf(reread[name], reread[count]))
        // A missing key yields the given default, and a present key yields its stored value.
        assertEquals("none", AppUtils.getPreferenceOrDefault(reread, PreferenceKey("missing"), "none"))
        assertEquals("Ada", AppUtils.getPreferenceOrDefault(reread, name, "none"))
    }

    @Test
    fun dataStoreHandsCorruptFileToHandler() {
        val file = folder.newFile("corrupt.preferences")
        // Three arbitrary bytes can't be parsed, so without a handler reading the data throws
        // IOException.
        file.writeBytes(byteArrayOf(1, 2, 3))
        assertThrows(IOException::class.java) { store(file).data }

        // With a handler the replacement becomes the data. It is also written to the file, since
        // the next store without a handler reads it back.
        assertEquals("fresh", store(file, handler = ReplaceFileHandler { Preferences(mapOf(name to "fresh")) }).data[name])
        assertEquals("fresh", store(file).data[name])
    }

    /**
     * Each component provides one interface and depends on the given ones; type is passed through
     * unchanged.
     */
    private fun component(provides: Class<*>, vararg needs: Class<*>, type: Int = 0) =
        Component(setOf(provides), needs.map { Dependency(it, 1, 0) }, type)

    @Test
    fun sortComponentsByDependencyFindsCycles() {
        // A straight chain from Runnable through Closeable to Appendable sorts without error.
        AppUtils.sortComponentsByDependency(
            arrayListOf(component(Runnable::class.java, Closeable::class.java), component(Closeable::class.java, Appendable::class.java),
                component(Appendable::class.java))
        )
        // Runnable and Closeable need each other, while Appendable only depends on the cycle. So
        // the message names the two cycle members but not Appendable.
        val cycle = assertThrows(DependencyCycleException::class.java) {
            AppUtils.sortComponentsByDependency(
                arrayListOf(component(Runnable::class.java, Closeable::class.java), component(Closeable::class.java, Runnable::class.java),
                    component(Appendable::class.java, Runnable::class.java))
            )
        }
        assertTrue(cycle.message!!.contains("Runnable") && cycle.message!!.contains("Closeable"))
        assertFalse(cycle.message!!.contains("Appendable"))

        // Two components providing the same interface are rejected with type 0 but accepted with
        // type 1.
        assertThrows(IllegalArgumentException::class.java) {
            AppUtils.sortComponentsByDependency(arrayListOf(component(Runnable::class.java), component(Runnable::class.java)))
        }
        AppUtils.sortComponentsByDependency(
            arrayListOf(component(Runnable::class.java, type = 1), component(Runnable::class.java, type = 1))
        )
    }

    @Test
    fun safeParcelFieldsReadBack() {
        val parcel = Parcel.obtain()
        AppUtils.writeString(parcel, 2, "hi")
        AppUtils.writeStringList(parcel, 3, listOf("a", null))
        AppUtils.writeByteArray(parcel, 4, byteArrayOf(7, 8))
        AppUtils.writeBundle(parcel, 5, Bundle())
        AppUtils.writeParcelable(parcel, 6, Rect(1, 2, 3, 4), 0)
        AppUtils.writeParcelableArray(parcel, 7, arrayOf(Rect(1, 2, 3, 4), null), 0)
        AppUtils.writeParcelableList(parcel, 8, listOf(null, Rect()))
        AppUtils.writeShortPair(parcel, 3, 5)
        val end = parcel.dataPosition()
        // Fields 9 and 10 are null. The dataSize check right after shows that they add nothing,
        // not even a header.
        AppUtils.writeString(parcel, 9, null)
        AppUtils.writeParcelableList<Rect>(parcel, 10, null)
        assertEquals(end, parcel.dataSize())
        parcel.setDataPosition(0)

        fun header(fieldId: Int): Int {
            // Each header is an int with 0xFFFF in its top 16 bits and the field id below, for
            // example 0xFFFF0002 for field 2. It is followed by an int byte count for the body.
            assertEquals(-0x10000 or fieldId, parcel.readInt())
            return parcel.readInt()
        }
        var size = header(2)
        var start = parcel.dataPosition()
        assertEquals("hi", parcel.readString())
        // The byte count covers exactly the body that follows.
        assertEquals(start + size, parcel.dataPosition())
        size = header(3)
        start = parcel.dataPosition()
        assertEquals(listOf("a", null), parcel.createStringArrayList())
        assertEquals(start + size, parcel.dataPosition())
        header(4)
        assertArrayEquals(byteArrayOf(7, 8), parcel.createByteArray())
        header(5)
        assertTrue(parcel.readBundle()!!.isEmpty)
        // A Rect body is four ints, 16 bytes.
        assertEquals(16, header(6))
        assertEquals(Rect(1, 2, 3, 4), Rect.CREATOR.createFromParcel(parcel))
        // The array body is 28 bytes: a count of 2, the 16-byte length of the first Rect, its 16
        // bytes, and a 0 in place of the null element.
        assertEquals(4 + 4 + 16 + 4, header(7))
        assertEquals(listOf(2, 16), listOf(parcel.readInt(), parcel.readInt()))
        assertEquals(Rect(1, 2, 3, 4), Rect.CREATOR.createFromParcel(parcel))
        assertEquals(0, parcel.readInt())
        header(8)
        // A parcelable list uses the same layout: count 2, then 0 for the null, then 16 for the
        // Rect's length.
        assertEquals(listOf(2, 0, 16), listOf(parcel.readInt(), parcel.readInt(), parcel.readInt()))
        // writeShortPair wrote a single int, the last one before end, holding 5 in the high 16
        // bits and 3 in the low ones.
        parcel.setDataPosition(end - 4)
        assertEquals(0x00050003, parcel.readInt())
        parcel.recycle()
    }

    @Test
    fun deepEqualsComparesContent() {
        // Arrays nested in arrays, lists and maps are compared by content, and map order doesn't
        // matter.
        assertTrue(AppUtils.deepEquals(arrayOf(byteArrayOf(1), listOf(2L)), arrayOf(byteArrayOf(1), listOf(2L))))
        assertTrue(AppUtils.deepEquals(mapOf("a" to intArrayOf(1), "b" to longArrayOf(2)), mapOf("b" to longArrayOf(2), "a" to intArrayOf(1))))
        assertTrue(AppUtils.deepEquals(listOf(doubleArrayOf(1.0)), listOf(doubleArrayOf(1.0))))
        assertFalse(AppUtils.deepEquals(mapOf("a" to intArrayOf(1)), mapOf("a" to intArrayOf(2))))
        assertFalse(AppUtils.deepEquals(listOf(1), listOf(1, 2)))
    }

    @Test
    fun requireFiniteRejectsNanAndInfinity() {
        // Negative finite values pass.
        AppUtils.requireFinite("x", -1f)
        assertEquals("x must not be NaN", assertThrows(IllegalArgumentException::class.java) { AppUtils.requireFinite("x", Float.NaN) }.message)
        assertEquals("y must not be infinite",
            assertThrows(IllegalArgumentException::class.java) { AppUtils.requireFinite("y", Float.NEGATIVE_INFINITY) }.message)
    }

    @Test
    fun streamsCopyAndClose() {
        val data = ByteArray(10000) { it.toByte() }
        val copied = ByteArrayOutputStream()
        AppUtils.copyStream(ByteArrayInputStream(data), copied)
        assertArrayEquals(data, copied.toByteArray())

        val reads = ArrayList<Int>()
        val input = object : ByteArrayInputStream(data) {
            override fun read(b: ByteArray, off: Int, len: Int) = super.read(b, off, len).also { reads.add(it) }
        }
        val exifOut = ByteArrayOutputStream()
        // copyBytes reads in chunks of at most 8192 bytes, so 10000 bytes take two reads: 8192 and
        // 1808.
        AppUtils.copyBytes(ByteOrderedInputStream(input), ByteOrderedOutputStream(exifOut), 10000)
        assertArrayEquals(data, exifOut.toByteArray())
        assertEquals(listOf(8192, 1808), reads)
        // Asking for one byte more than the stream holds throws IOException.
        assertThrows(IOException::class.java) {
            AppUtils.copyBytes(ByteOrderedInputStream(ByteArrayInputStream(data)), ByteOrderedOutputStream(ByteArrayOutputStream()), 10001)
        }

        // An IOException from close is swallowed, but other exceptions propagate.
        AppUtils.closeQuietly { throw IOException("dropped") }
        assertThrows(IllegalStateException::class.java) { AppUtils.closeQuietly { throw IllegalStateException() } }
    }

    @Test
    fun toLongArrayWidensInts() {
        assertArrayEquals(longArrayOf(1, 2), AppUtils.toLongArray(intArrayOf(1, 2)))
        // A long array comes back as the same instance, while a value that isn't an array gives
        // null.
        val longs = longArrayOf(3)
        assertSame(longs, AppUtils.toLongArray(longs))
        assertNull(AppUtils.toLongArray("12"))
    }

    @Test
    fun bytesStartWithComparesPrefix() {
        val bytes = byteArrayOf(0x49, 0x49, 0x2A)
        // Only the leading bytes are compared, and a null prefix gives false.
        assertTrue(AppUtils.bytesStartWith(bytes, byteArrayOf(0x49, 0x49)))
        assertFalse(AppUtils.bytesStartWith(bytes, byteArrayOf(0x4D)))
        assertFalse(AppUtils.bytesStartWith(bytes, null))
    }
}
