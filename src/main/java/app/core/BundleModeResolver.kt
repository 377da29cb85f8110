package app.core

object BundleModeResolver {
    /**
     * A debug build loads the plain asset; every other build takes the protected bundle, which
     * needs dev support (HBC_PROTECTION_ENABLED).
     */
    @JvmStatic
    fun resolve(devSupport: Boolean, isDebug: Boolean): BundleMode =
        if (isDebug) BundleMode.METRO else BundleMode.PROTECTED
}
