/*
 * Read access to a selection's key, index, items list and active flag.
 */
package app.core;

import java.util.List;

public interface SelectionItem {
    String key();

    int index();

    List items();

    boolean isActive();
}
