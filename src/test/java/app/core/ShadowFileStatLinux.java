package app.core;

import android.system.ErrnoException;
import android.system.OsConstants;
import android.system.StructStat;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLinux;

/**
 * Robolectric's Os.fstat(FileDescriptor) knows no file behind a descriptor; this one reads the size
 * of the open file, as a device does, so DiagnosticsArchiveListener's checks see a regular file.
 */
@Implements(className = "libcore.io.Linux", minSdk = 26, isInAndroidSdk = false)
public class ShadowFileStatLinux extends ShadowLinux {
  @Implementation
  @Override
  protected StructStat fstat(FileDescriptor fd) throws ErrnoException {
    try {
      long size = new FileInputStream(fd).getChannel().size();
      return new StructStat(0, 0, OsConstants.S_IFREG | 0600, 1, 0, 0, 0, size, 0, 0, 0, 0, 0);
    } catch (IOException e) {
      throw new ErrnoException("fstat", OsConstants.EBADF);
    }
  }
}
