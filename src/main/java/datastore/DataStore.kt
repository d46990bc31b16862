/*
 * Keeps a Preferences value in one serialized file. DataStoreImpl reads the file once, passes a
 * failed read to the CorruptionHandler, runs the initializers, writes the result and caches it.
 * updateData transforms the cached value and writes it again under the same lock.
 */
package datastore

import coroutines.ContextScope
import layout.FileSupplier
import prefs.Preferences
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

interface CorruptionHandler {
    fun handleCorruption(ex: IOException): Preferences
}

// Gives the store's file; kind is kept as given.
class ProduceFileFunction(private val supplier: FileSupplier, val kind: Int) : () -> File {
    override fun invoke(): File = supplier.get()
}

// Keeps Preferences in one file; a missing file reads as empty.
class FileStorage(produceFile: () -> File) {
    /**
     * The file is produced on first access and then reused.
     */
    private val file by lazy(produceFile)

    fun read(): Preferences {
        if (!file.exists()) return Preferences()
        try {
            ObjectInputStream(file.inputStream()).use {
                // A stored object of any other class fails as an IOException, so the corruption
                // handler covers that case too.
                return it.readObject() as? Preferences ?: throw IOException("$file holds no preferences")
            }
        } catch (e: ClassNotFoundException) {
            throw IOException(e)
        }
    }

    fun write(preferences: Preferences) {
        file.parentFile?.mkdirs()
        ObjectOutputStream(FileOutputStream(file)).use { it.writeObject(preferences) }
    }
}

// Runs the migrations, each a (Preferences) -> Preferences, in order; onComplete is kept as given.
class MigrationInitializer(private val migrations: List<*>, val onComplete: Any?) {
    @Suppress("UNCHECKED_CAST")
    fun run(preferences: Preferences): Preferences =
        migrations.fold(preferences) { current, migration -> (migration as (Preferences) -> Preferences)(current) }
}

class DataStoreImpl(
    private val storage: FileStorage,
    private val initializers: List<MigrationInitializer>,
    private val corruptionHandler: CorruptionHandler,
    val scope: ContextScope
) {
    private var current: Preferences? = null

    // The first read runs the initializers and writes what they give.
    val data: Preferences
        /**
         * Only the first read touches the file, because also applies to the fold alone. If any
         * step throws, current stays null and the next read tries again.
         */
        @Synchronized get() = current ?: initializers.fold(readOrReplace()) { data, it -> it.run(data) }
            .also { storage.write(it); current = it }

    @Synchronized
    fun updateData(transform: (Preferences) -> Preferences): Preferences =
        transform(data).also { storage.write(it); current = it }

    private fun readOrReplace(): Preferences = try {
        storage.read()
    } catch (e: IOException) {
        corruptionHandler.handleCorruption(e)
    }
}
