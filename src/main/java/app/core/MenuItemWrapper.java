package app.core;

import android.content.Context;

import androidx.appcompat.view.menu.MenuItemWrapperICS;

import y.cCAXdSNlT5eH2;

public class MenuItemWrapper extends MenuItemWrapperICS {
    public MenuItemWrapper(Context context, cCAXdSNlT5eH2 item) {
        super(context, item);
    }
}
