package app.core

object BundleModeResolver {
    /**
     * A build with dev support that is not a debug build takes the protected bundle; every other
     * build loads the plain asset.
     */
    @JvmStatic
    fun resolve(devSupport: Boolean, isDebug: Boolean): BundleMode =
        if (devSupport && !isDebug) BundleMode.PROTECTED else BundleMode.METRO
}
