/*
 * Defines a per-request load and save contract, with NO_OP as a shared implementation that returns
 * an empty list on load and discards saved data.
 */
package app.core

interface RequestCache {

    companion object {
        @JvmField
        val NO_OP: RequestCache = NoOpRequestCache()

        private class NoOpRequestCache : RequestCache {

            override fun loadForRequest(request: ImageRequest): List<*> {
                return emptyList<Any?>()
            }

            override fun saveFromResponse(request: ImageRequest, data: List<*>) = Unit
        }
    }

    fun loadForRequest(request: ImageRequest): List<*>

    fun saveFromResponse(request: ImageRequest, data: List<*>)
}
