/*
 * Carries only the type string of a DOM error.
 */
package domerror

class DomError(val type: String)
