/*
 * A CorruptionHandler that hands the read failure to a function and returns that function's
 * result. DataStoreImpl then passes the result through the initializers as if it had been read
 * from the file.
 */
package plugin

import datastore.CorruptionHandler
import prefs.Preferences
import java.io.IOException

// Replaces a corrupt store with new data, which the store then writes.
class ReplaceFileHandler(private val produceNewData: (IOException) -> Preferences) : CorruptionHandler {
    override fun handleCorruption(ex: IOException): Preferences = produceNewData(ex)
}
