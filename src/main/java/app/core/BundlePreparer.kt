package app.core

/** Makes the bundle file that the loader hands to the host. */
interface BundlePreparer {
    fun prepare(): PreparedBundle
}
