/*
 * Rebuilds a zaa object from a Parcel that holds a sequence of tagged fields. ParcelReader finds
 * the object's end offset, reads each field header, and decodes or skips the value that follows.
 * Fields may arrive in any order: ids 1 and 2 are ints, id 3 is an Intent, and any other id is
 * skipped.
 */
package app.core;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.signin.internal.zaa;

public final class IntentResultCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int objectEnd = ParcelReader.readObjectEnd(parcel);
        int versionCode = 0;
        int connectionResultCode = 0;
        Intent intent = null;
        while (parcel.dataPosition() < objectEnd) {
            int header = ParcelReader.readHeader(parcel);
            int fieldId = ParcelReader.getFieldId(header);
            if (fieldId == 1) {
                versionCode = ParcelReader.readInt(parcel, header);
            } else if (fieldId == 2) {
                connectionResultCode = ParcelReader.readInt(parcel, header);
            } else if (fieldId != 3) {
                ParcelReader.skipUnknownField(parcel, header);
            } else {
                intent = (Intent) ParcelReader.readParcelable(parcel, header, Intent.CREATOR);
            }
        }
        // Confirms that reading stopped exactly at objectEnd; any field that was absent keeps its
        // default of 0 or null.
        ParcelReader.ensureAtEnd(parcel, objectEnd);
        return new zaa(versionCode, connectionResultCode, intent);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        return new zaa[size];
    }
}
