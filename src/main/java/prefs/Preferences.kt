/*
 * A serializable key-value snapshot that FileStorage writes whole, plus a wrapper that exposes a
 * DataStoreImpl.
 */
package prefs

import datastore.DataStoreImpl
import java.io.Serializable

data class PreferenceKey(val name: String) : Serializable

// An immutable map of values, as the store keeps it.
class Preferences(values: Map<PreferenceKey, Serializable?> = emptyMap()) : Serializable {
    /**
     * The values are copied into a new HashMap, so later changes to the caller's map don't reach
     * this value.
     */
    private val values = HashMap(values)

    operator fun get(key: PreferenceKey): Serializable? = values[key]
}

class PreferenceDataStore(private val delegate: DataStoreImpl) {
    constructor(store: PreferenceDataStore) : this(store.delegate)

    val data: Preferences
        get() = delegate.data

    fun updateData(transform: (Preferences) -> Preferences): Preferences = delegate.updateData(transform)
}
