package core

import org.json.JSONObject

object StatusDecorator {
    /** Adds the VPN service's state to the engine's status. */
    @JvmStatic
    fun decorate(status: JSONObject, serviceState: String, isRunning: Boolean): JSONObject =
        status.put("serviceState", serviceState).put("serviceRunning", isRunning)
}
