/*
 * An Executor that runs each command at once on the calling thread, so any exception reaches the
 * caller.
 */
package concurrent

import java.util.concurrent.Executor

class DirectExecutor : Executor {
    override fun execute(command: Runnable) = command.run()
}
