/* Stand-in for react-native-svg's SvgView (SVG root view): see README "Stand-ins". */
package com.horcrux.svg;

import android.content.Context;
import android.view.View;

public class SvgView extends View {
    public SvgView(Context context) {
        super(context);
    }
}
