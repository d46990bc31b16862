/*
 * Pass-through stream wrappers.
 */
package exif

import java.io.FilterInputStream
import java.io.FilterOutputStream
import java.io.InputStream
import java.io.OutputStream

class ByteOrderedInputStream(stream: InputStream) : FilterInputStream(stream)

class ByteOrderedOutputStream(stream: OutputStream) : FilterOutputStream(stream) {
    /**
     * Without this override, FilterOutputStream would write the range one byte at a time.
     */
    override fun write(b: ByteArray, off: Int, len: Int) = out.write(b, off, len)
}
