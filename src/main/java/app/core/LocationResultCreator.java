/*
 * Rebuilds a zzl from a parcel by reading tagged fields up to the object's end position and
 * passing them to the zzl constructor. newArray supplies the typed array that the
 * Parcelable.Creator contract needs.
 */
package app.core;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.location.zzj;
import com.google.android.gms.internal.location.zzl;

public final class LocationResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel ( Parcel parcel ) {
        int end = ParcelReader.readObjectEnd ( parcel );

        // These are the defaults when a field is absent: version stays 1 and the three references
        // stay null.
        int version = 1;
        zzj locations = null;
        IBinder callback = null;
        IBinder intent = null;

        // Fields may arrive in any order, and each header's id picks the target. Unknown ids are
        // skipped, so extra fields do not stop the read.
        while ( parcel.dataPosition () < end ) {
            int header = ParcelReader.readHeader ( parcel );
            int field = ParcelReader.getFieldId ( header );

            switch ( field ) {
                case 1:
                    version = ParcelReader.readInt ( parcel , header );
                    break;
                case 2:
                    locations = ( zzj ) ParcelReader.createParcelable ( parcel , header , zzj.CREATOR );
                    break;
                case 3:
                    callback = ParcelReader.readIBinder ( parcel , header );
                    break;
                case 4:
                    intent = ParcelReader.readIBinder ( parcel , header );
                    break;
                default:
                    ParcelReader.skipUnknownField ( parcel , header );
            }
        }

        ParcelReader.ensureAtEnd ( parcel , end );

        return new zzl ( version , locations , callback , intent );
    }
    @Override
    public final Object[] newArray ( int size ) {
        return new zzl[ size ];
    }
}
