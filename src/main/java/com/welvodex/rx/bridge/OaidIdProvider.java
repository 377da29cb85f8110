/*
 * Abstracts OAID access as a support check plus an asynchronous request that is answered through
 * an IGetter callback.
 */
package com.welvodex.rx.bridge;

import android.content.Context;

import androidx.annotation.NonNull;

import com.github.gzuliyujiang.oaid.IGetter;

public interface OaidIdProvider {

    boolean isSupported(@NonNull Context context);

    void request(@NonNull Context context, @NonNull IGetter callback);
}
