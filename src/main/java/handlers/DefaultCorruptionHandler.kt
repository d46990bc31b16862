/*
 * Rethrows the IOException, so DataStoreImpl's first read fails and is tried again on the next
 * access.
 */
package handlers

import datastore.CorruptionHandler
import prefs.Preferences
import java.io.IOException

// With no handler given, a corrupt store fails its read; kind is kept as given.
class DefaultCorruptionHandler(val kind: Int) : CorruptionHandler {
    override fun handleCorruption(ex: IOException): Preferences = throw ex
}
