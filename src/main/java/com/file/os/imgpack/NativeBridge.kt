package com.file.os.imgpack

/** The image pack's native side, in the app's native library. */
object NativeBridge {
    /**
     * Makes the extracted pack at packPath readable for this app (package name and signing
     * digest) and returns the path to read its images from.
     */
    external fun resolve(packPath: String, packageName: String, signatureSha256: String?, packName: String): String
}
