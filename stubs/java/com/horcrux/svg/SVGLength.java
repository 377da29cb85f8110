/* Stand-in for react-native-svg's SVGLength (SVG length): see README "Stand-ins". */
package com.horcrux.svg;

import com.facebook.react.bridge.Dynamic;

/** A length in user units; a null Dynamic gives no length. */
public final class SVGLength {
    public final double value;

    public SVGLength(double value) {
        this.value = value;
    }

    public static SVGLength from(Dynamic dynamic) {
        return dynamic == null || dynamic.isNull() ? null : new SVGLength(dynamic.asDouble());
    }
}
