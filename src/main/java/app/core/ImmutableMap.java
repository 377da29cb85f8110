/*
 * An abstract map base that adds nothing to AbstractMap.
 */
package app.core;

import java.util.AbstractMap;

public abstract class ImmutableMap extends AbstractMap {
}
