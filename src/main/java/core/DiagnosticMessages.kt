package core

/** Log lines that tell what ran without writing out the configs or payloads themselves. */
object DiagnosticMessages {
    @JvmStatic
    fun describeAclCommand(payload: String, result: String): String =
        "ACL command: ${payload.length} chars in, ${result.length} chars out"

    @JvmStatic
    fun wrapPayload(config: String, ok: Boolean): String =
        "VPN configuration of ${config.length} chars " + if (ok) "compiled" else "failed to compile"
}
