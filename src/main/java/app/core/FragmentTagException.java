/*
 * Exception for a fragment being added to a container through a <fragment> tag. The message names
 * both, and the container is kept in a field.
 */
package app.core;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public final class FragmentTagException
extends FragmentException {
    public final ViewGroup container;

    public FragmentTagException(Fragment fragment, ViewGroup viewGroup) {
        super(fragment, "Attempting to use <fragment> tag to add fragment " + fragment + " to container " + viewGroup);
        this.container = viewGroup;
    }
}
