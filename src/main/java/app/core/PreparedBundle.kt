/*
 * The constructor is internal, so code outside the module builds one through
 * PreparedBundleFactory.wrap. An empty path throws IllegalArgumentException, while a blank path
 * such as " " passes.
 */
package app.core

/** A bundle file ready to load. */
class PreparedBundle internal constructor(private val path: String) {
    fun path(): String = path
}

object PreparedBundleFactory {
    @JvmStatic
    fun wrap(path: String): PreparedBundle {
        require(path.isNotEmpty()) { "The prepared bundle has no path" }
        return PreparedBundle(path)
    }
}
