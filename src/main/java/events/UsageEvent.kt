/*
 * An event type with its timestamp; two events are equal when both values match.
 */
package events

data class UsageEvent(val eventType: Int, val timestamp: Long)
