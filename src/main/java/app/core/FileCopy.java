package app.core;

import java.io.File;

import kotlin.io.ConstantsKt;
import kotlin.io.FilesKt;

public final class FileCopy {
    private FileCopy() {
    }

    /**
     * Copies source to target. Bit 4 of mask asks for the default buffer size (8 KiB) in place of
     * bufferSize, as Kotlin's copyTo does with its default arguments.
     */
    public static File copyTo(File source, File target, boolean overwrite, int bufferSize, int mask, Object unused) {
        return FilesKt.copyTo(source, target, overwrite, (mask & 4) != 0 ? ConstantsKt.DEFAULT_BUFFER_SIZE : bufferSize);
    }
}
