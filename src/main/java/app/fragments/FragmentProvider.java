/*
 * Contract for getting the default fragment, or a menu's fragment, as a Single.
 */
package app.fragments;

import rx.Single;

/**
 * Fragment provider.
 */
public interface FragmentProvider {

    Single getDefaultFragment();

    Single getFragmentForMenu(int menuId);
}
