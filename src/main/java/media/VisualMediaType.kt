/*
 * Three fixed kinds; because the type is sealed, a when over them can be exhaustive.
 */
package media

// What a photo picker request asks for.
sealed interface VisualMediaType

object ImageOnly : VisualMediaType

object VideoOnly : VisualMediaType

object ImageAndVideo : VisualMediaType
