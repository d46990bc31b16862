/*
 * Keeps one AppInstance per name in a shared map, guarded by that map's lock.
 */
package firebase

// One app instance per name, made on first use; a deleted one stays unusable.
class AppInstance private constructor(val name: String) {
    private var deleted = false

    fun delete() {
        deleted = true
    }

    fun checkNotDeleted() {
        // A deleted instance stays in the map, so getInstance keeps returning it and this check
        // throws IllegalStateException.
        check(!deleted) { "AppInstance $name was deleted" }
    }

    companion object {
        private val instances = HashMap<String, AppInstance>()

        @JvmStatic
        fun getInstance(name: String): AppInstance =
            synchronized(instances) { instances.getOrPut(name) { AppInstance(name) } }
    }
}
