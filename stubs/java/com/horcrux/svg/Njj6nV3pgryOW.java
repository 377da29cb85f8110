/* Stand-in for react-native-svg (SVG length, under the names its callers use): see README "Stand-ins". */
package com.horcrux.svg;

import com.facebook.react.bridge.Dynamic;

/** A length in user units; a null Dynamic gives no length. */
public final class Njj6nV3pgryOW {
    public final double value;

    public Njj6nV3pgryOW(double value) {
        this.value = value;
    }

    public static Njj6nV3pgryOW cWIcg6t3oWhfhfL7B(Dynamic dynamic) {
        return dynamic == null || dynamic.isNull() ? null : new Njj6nV3pgryOW(dynamic.asDouble());
    }
}
