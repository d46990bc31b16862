/*
 * A checked exception with no message and no cause.
 */
package credentialparsing

class FrameworkParsingException : Exception()
