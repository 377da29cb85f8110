/*
 * Passes a Context and a SupportMenuItem to appcompat's MenuItemWrapperICS, adding nothing of its
 * own.
 */
package app.core;

import android.content.Context;

import androidx.appcompat.view.menu.MenuItemWrapperICS;
import androidx.core.internal.view.SupportMenuItem;

public class MenuItemWrapper extends MenuItemWrapperICS {
    public MenuItemWrapper(Context context, SupportMenuItem item) {
        super(context, item);
    }
}
