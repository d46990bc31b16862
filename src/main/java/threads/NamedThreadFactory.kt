/*
 * Gives every thread it creates the same fixed name, whatever task it runs.
 */
package threads

import java.util.concurrent.ThreadFactory

class NamedThreadFactory(private val name: String) : ThreadFactory {
    override fun newThread(r: Runnable) = Thread(r, name)
}
