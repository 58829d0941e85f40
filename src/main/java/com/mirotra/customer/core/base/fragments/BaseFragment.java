package com.mirotra.customer.core.base.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.IdRes;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.mirotra.customer.core.base.activities.BaseActivity;
import com.mirotra.customer.core.common.helpers.ActionSheetHelper;
import com.mirotra.customer.core.order.fragments.ConfirmDialogFragment;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import java.util.ArrayList;
import java.util.List;

import analytics.Analytics;

/**
 * A screen's fragment. It inflates the layout passed in its arguments under "layoutIdArg", then
 * calls bindViews. Dialogs and popups it shows are dismissed with its view.
 */
public abstract class BaseFragment extends Fragment {
    public static final String LAYOUT_ID_ARG = "layoutIdArg";

    private View rootView;
    private final List<Dialog> dialogs = new ArrayList<>();
    private final List<PopupMenu> popups = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = getArguments() != null ? getArguments().getInt(LAYOUT_ID_ARG) : 0;
        if (layoutId == 0) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        rootView = inflater.inflate(layoutId, container, false);
        bindViews(rootView);
        return rootView;
    }

    protected void bindViews(View view) {
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.trackScreen(getScreenName());
    }

    @Override
    public void onDestroyView() {
        for (Dialog dialog : dialogs) {
            dialog.dismiss();
        }
        dialogs.clear();
        for (PopupMenu popup : popups) {
            popup.dismiss();
        }
        popups.clear();
        rootView = null;
        super.onDestroyView();
    }

    // The screen's name for analytics.
    protected String getScreenName() {
        return getClass().getSimpleName();
    }

    protected <T extends View> T findView(@IdRes int id) {
        View root = rootView != null ? rootView : getView();
        return root != null ? root.findViewById(id) : null;
    }

    protected void setOnClickListener(@IdRes int id, View.OnClickListener listener) {
        View view = findView(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public boolean isAttached() {
        return isAdded() && getActivity() != null;
    }

    public boolean isViewReady() {
        return isAttached() && getView() != null;
    }

    /** Keeps the dialog to dismiss it with the view, and shows it if it is not showing. */
    protected void showDialog(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        if (!dialogs.contains(dialog)) {
            dialogs.add(dialog);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /** Keeps the popup to dismiss it with the view; the caller shows it. */
    protected void registerPopupMenu(PopupMenu popupMenu) {
        popups.add(popupMenu);
    }

    /** The dialog's answer comes to this screen when it listens for one. */
    protected void setDialogListener(ConfirmDialogFragment dialog) {
        if (this instanceof ConfirmDialogFragment.ConfirmDialogListener) {
            dialog.setListener((ConfirmDialogFragment.ConfirmDialogListener) this);
        }
    }

    protected void showErrorMessage(String message) {
        if (isAttached()) {
            showDialog(ActionSheetHelper.createMessageSheet(this, message));
        }
    }

    protected void showKeyboard(EditText editText) {
        editText.requestFocus();
        ((InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    protected void hideKeyboard() {
        View view = getView();
        Context context = getContext();
        if (view != null && context != null) {
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Promo codes are typed in capitals. */
    protected void setupPromoInput(EditText editText) {
        editText.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        showKeyboard(editText);
    }

    protected void hideProgress() {
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.hideLoading();
        }
    }

    /** Removes the buttons earlier screens added to the host's toolbar. */
    protected void resetToolbar() {
        FragmentActivity activity = getActivity();
        ViewGroup buttons = activity != null ? activity.findViewById(R.id.toolbar_buttons) : null;
        if (buttons != null) {
            buttons.removeAllViews();
        }
    }

    /** The host as a BaseActivity, or null when not hosted by one. */
    protected BaseActivity getBaseActivity() {
        FragmentActivity activity = getActivity();
        return activity instanceof BaseActivity ? (BaseActivity) activity : null;
    }

    /** Goes back from this screen: pops the back stack it is on, or closes the activity. */
    public void closeScreen() {
        if (!isAdded()) {
            return;
        }
        if (getParentFragmentManager().getBackStackEntryCount() > 0) {
            getParentFragmentManager().popBackStack();
        } else {
            requireActivity().finish();
        }
    }

    /** Returns true when this screen handled Back itself. */
    public boolean onBackPressed() {
        return false;
    }
}
