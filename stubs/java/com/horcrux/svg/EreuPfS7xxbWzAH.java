/* Stand-in for react-native-svg (SVG root view, under the names its callers use): see README "Stand-ins". */
package com.horcrux.svg;

import android.content.Context;
import android.view.View;

public class EreuPfS7xxbWzAH extends View {
    public EreuPfS7xxbWzAH(Context context) {
        super(context);
    }
}
