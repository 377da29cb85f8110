package app.core

/** Where the JS bundle comes from: the plain asset, or the protected (HBC) asset. */
enum class BundleMode {
    METRO,
    PROTECTED,
}
