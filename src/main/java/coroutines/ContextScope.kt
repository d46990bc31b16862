/*
 * Wraps a CoroutineContext as a plain holder with no scope behaviour of its own.
 */
package coroutines

import kotlin.coroutines.CoroutineContext

class ContextScope(val coroutineContext: CoroutineContext)
