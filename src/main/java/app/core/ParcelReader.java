/*
 * Static steps for walking a header-prefixed parcel. readObjectEnd checks the object header and
 * gives the end offset. The caller then reads each field header, chooses a reader by getFieldId,
 * and calls ensureAtEnd to confirm the position landed on that offset. Readers for variable-size
 * fields reset the position to start plus size after reading.
 */
package app.core;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads a safe-parcelable object: a header per field (id in the low 16 bits, size in the high 16
 * bits, or 0xFFFF and an int size after it), inside an object header with id 20293.
 */
public abstract class ParcelReader {
    public static int readHeader(Parcel parcel) {
        return parcel.readInt();
    }

    /**
     * For example, the header 0x00080003 gives field id 3.
     */
    public static int getFieldId(int header) {
        return header & 0xFFFF;
    }

    private static int readSize(Parcel parcel, int header) {
        // In the short form, the size is the high 16 bits: 0x00080003 gives 8. In the long form,
        // such as 0xFFFF0003, the size is the next int, which consumes four more bytes. Call this
        // only once per header.
        return (header & 0xFFFF0000) != 0xFFFF0000 ? (header >> 16) & 0xFFFF : parcel.readInt();
    }

    public static int readObjectEnd(Parcel parcel) {
        int header = readHeader(parcel);
        int size = readSize(parcel, header);
        int start = parcel.dataPosition();
        // start is taken after readSize, so the long form's extra int is outside the checked
        // range. The check keeps a non-negative size whose end stays within dataSize.
        if (getFieldId(header) != 20293 || size < 0 || start + size > parcel.dataSize()) {
            throw new IllegalArgumentException("Bad object header " + Integer.toHexString(header));
        }
        return start + size;
    }

    public static int readInt(Parcel parcel, int header) {
        // Either header form is accepted as long as the size is exactly 4.
        if (readSize(parcel, header) != 4) {
            throw new IllegalArgumentException("Expected 4 bytes for field " + getFieldId(header));
        }
        return parcel.readInt();
    }

    public static Parcelable readParcelable(Parcel parcel, int header, Parcelable.Creator creator) {
        int size = readSize(parcel, header);
        int start = parcel.dataPosition();
        // A size of 0 means the field is null. Nothing more is read, and the position stays just
        // past the header.
        if (size == 0) {
            return null;
        }
        Parcelable value = (Parcelable) creator.createFromParcel(parcel);
        // The position is set to start plus size whatever the creator consumed, so the next header
        // is read from the right place.
        parcel.setDataPosition(start + size);
        return value;
    }

    public static Parcelable createParcelable(Parcel parcel, int header, Parcelable.Creator creator) {
        // Same result as readParcelable, for callers that use this name.
        return readParcelable(parcel, header, creator);
    }

    public static IBinder readIBinder(Parcel parcel, int header) {
        int size = readSize(parcel, header);
        int start = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        IBinder binder = parcel.readStrongBinder();
        parcel.setDataPosition(start + size);
        return binder;
    }

    public static void skipUnknownField(Parcel parcel, int header) {
        // For a long-form header, readSize consumes the size int before the position is read, so
        // the skip starts after that int.
        parcel.setDataPosition(parcel.dataPosition() + readSize(parcel, header));
    }

    public static void ensureAtEnd(Parcel parcel, int end) {
        // A position either short of or past end throws.
        if (parcel.dataPosition() != end) {
            throw new IllegalArgumentException("Overread allowed size end=" + end);
        }
    }
}
