package firebase

// One app instance per name, made on first use.
class AppInstance private constructor(val name: String) {
    private var deleted = false

    fun delete() {
        deleted = true
        synchronized(instances) { instances.remove(name) }
    }

    fun checkNotDeleted() {
        check(!deleted) { "AppInstance $name was deleted" }
    }

    companion object {
        private val instances = HashMap<String, AppInstance>()

        @JvmStatic
        fun getInstance(name: String): AppInstance =
            synchronized(instances) { instances.getOrPut(name) { AppInstance(name) } }
    }
}
