package com.mirotra.customer.core.base.fragments;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.yumasoft.ypos.pizzaexpress.customer.R;

/**
 * A screen that shows its own screens as child fragments in the view R.id.fragmentHolder.
 */
public abstract class BaseMvpFragment extends BaseFragment {

    public Fragment findFragmentByTag(String tag) {
        return getChildFragmentManager().findFragmentByTag(tag);
    }

    public Fragment getCurrentFragment() {
        return getChildFragmentManager().findFragmentById(R.id.fragmentHolder);
    }

    private void change(Fragment fragment, String tag, boolean add, boolean addToBackStack) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (add) {
            transaction.add(R.id.fragmentHolder, fragment, tag);
        } else {
            transaction.replace(R.id.fragmentHolder, fragment, tag);
        }
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commitAllowingStateLoss();
    }

    public void addFragment(Fragment fragment, String tag, boolean addToBackStack) {
        change(fragment, tag, true, addToBackStack);
    }

    public void replaceFragment(Fragment fragment, String tag) {
        change(fragment, tag, false, false);
    }

    /** Shows the fragment in place of the current one; Back returns to it. */
    public void pushFragment(Fragment fragment, String tag) {
        change(fragment, tag, false, true);
    }

    public void pushScreen(Fragment fragment) {
        pushFragment(fragment, fragment.getClass().getSimpleName());
    }

    public void replaceScreen(Fragment fragment) {
        replaceFragment(fragment, fragment.getClass().getSimpleName());
    }

    /** Shows the fragment over the current one, which stays below it; Back removes it. */
    public void showOverlay(Fragment fragment, String tag) {
        change(fragment, tag, true, true);
    }

    /** Makes the fragment the first screen: the back stack is cleared. */
    public void replaceMenuFragment(Fragment fragment, String tag) {
        getChildFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        replaceFragment(fragment, tag);
    }

    /** Goes back to the screen pushed under the tag. */
    public void popToFragment(String tag) {
        getChildFragmentManager().popBackStack(tag, 0);
    }

    /** Back is first the shown child screen's, then it goes back along the child screens pushed. */
    @Override
    public boolean onBackPressed() {
        Fragment current = getCurrentFragment();
        if (current instanceof BaseFragment && ((BaseFragment) current).onBackPressed()) {
            return true;
        }
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            getChildFragmentManager().popBackStack();
            return true;
        }
        return false;
    }

    /** Shows the dialog fragment unless it is shown already. */
    public void showDialogFragment(DialogFragment dialogFragment) {
        FragmentManager manager = getChildFragmentManager();
        manager.executePendingTransactions();
        if (!dialogFragment.isAdded()) {
            dialogFragment.show(manager, dialogFragment.getClass().getSimpleName());
        }
    }
}
