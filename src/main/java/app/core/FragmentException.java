/*
 * An unchecked exception that carries the Fragment it concerns along with its message.
 */
package app.core;

import androidx.fragment.app.Fragment;

public class FragmentException extends RuntimeException {
    public final Fragment fragment;

    public FragmentException(Fragment fragment, String message) {
        super(message);
        this.fragment = fragment;
    }
}
