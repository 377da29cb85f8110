package app.core

import com.facebook.react.bridge.JSBundleLoader
import com.facebook.react.bridge.JSBundleLoaderDelegate

/** Loads the file its preparer makes, under the given source URL. */
class BundleLoader(
    private val preparer: BundlePreparer,
    private val sourceUrl: String,
) : JSBundleLoader() {
    override fun loadScript(delegate: JSBundleLoaderDelegate): String {
        delegate.loadScriptFromFile(preparer.prepare().path(), sourceUrl, false)
        return sourceUrl
    }
}
