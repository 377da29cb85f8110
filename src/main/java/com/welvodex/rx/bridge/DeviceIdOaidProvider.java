/*
 * Implements OaidIdProvider on top of the DeviceID library as a stateless singleton: one method
 * checks OAID support, and the other asks the library to deliver the id to a callback.
 */
package com.welvodex.rx.bridge;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.IGetter;

public final class DeviceIdOaidProvider implements OaidIdProvider {

    private static final String TAG = "Oaid";
    public static final DeviceIdOaidProvider INSTANCE = new DeviceIdOaidProvider();

    private DeviceIdOaidProvider() {
    }

    @Override
    public boolean isSupported(@NonNull Context context) {
        try {
            return DeviceID.supportedOAID(context);
        } catch (Throwable t) {
            Log.w(TAG, "OAID supported check failed", t);
            return false;
        }
    }

    @Override
    public void request(@NonNull Context context, @NonNull IGetter callback) {
        DeviceID.getOAID(context, callback);
    }
}
