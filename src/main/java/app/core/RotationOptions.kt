/*
 * Wraps a rotation value together with a deferral flag, where -1 means the rotation comes from
 * EXIF and -2 means rotation is disabled. Equality and hashing use both fields, so the shared
 * presets from the companion compare equal to fresh instances built with the same values.
 */
package app.core

class RotationOptions(private val rotation: Int, val isDeferred: Boolean) {
    /**
     * For the EXIF case this logs and yields 0 instead of -1, while -2 is returned unchanged.
     */
    val rotationDegrees: Int
        get() {
            if (isUsingExif) {
                Diagnostics.log("Rotation is set to use EXIF")
                return 0
            }
            return rotation
        }

    val isUsingExif: Boolean
        get() = rotation == -1

    override fun equals(other: Any?): Boolean {
        if(other === this) return true
        if(other !is RotationOptions) return false
        return rotation == other.rotation && isDeferred == other.isDeferred
    }

    /**
     * Hashes the same two fields that equals compares, so equal options hash alike.
     */
    override fun hashCode(): Int {
        return HashCodeUtil.hashCode(rotation, isDeferred)
    }

    override fun toString(): String {
        return String.format(null, "%d defer:%b", rotation, isDeferred)
    }

    fun isRotationEnabled(): Boolean {
        return rotation != -2
    }

    companion object {
        private val AUTO_ROTATE = RotationOptions(-1, false)

        private val NO_ROTATION = RotationOptions(-2, false)

        @JvmField
        val AUTO_ROTATE_DEFERRED = RotationOptions(-1, true)

        @JvmStatic
        fun autoRotate(): RotationOptions {
            return AUTO_ROTATE
        }

        @JvmStatic
        fun disableRotation(): RotationOptions {
            return NO_ROTATION
        }
    }
}
