/*
 * A mutable value holder whose three untyped slots start null.
 */
package builders

// Three loose slots filled while a value is being built; kind is kept as given.
class Holder(val kind: Int) {
    var first: Any? = null
    var second: Any? = null
    var third: Any? = null
}
