package app.fragments;

import nh.i_2;

/**
 * Fragment provider.
 */
public interface FragmentProvider {

    /**
     * Fragment shown when no menu entry applies.
     */
    i_2 getDefaultFragment();

    /**
     * The shown implementations fall back to the default fragment for negative or unknown ids.
     */
    i_2 getFragmentForMenu(int menuId);
}
