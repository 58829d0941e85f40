package com.mirotra.customer.core.legal.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.legal.activity.LegalInformationActivity;
import com.mirotra.customer.core.legal.adapters.LegalAdapter;
import com.mirotra.customer.core.legal.models.LegalDocument;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import analytics.Analytics;

public class LegalInformationFragment extends BaseFragment {
    private static final String TAG = "LegalInformationFragment";

    /**
     * The layout id goes in the arguments under "layoutIdArg", not through a constructor.
     */
    public static LegalInformationFragment newInstance() {
        Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.legal_f_info);
        LegalInformationFragment fragment = new LegalInformationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private RecyclerView recyclerView;

    @Override
    protected void bindViews(View view) {
        recyclerView = findView(R.id.legal_documentList);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Analytics.logScreen("mirotra.customer.common.legal");
        getActivity().setTitle(R.string.legal_information);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter removes the tenant policy from this list while it builds its rows.
        recyclerView.setAdapter(new LegalAdapter(LegalDocument.getExistingDocuments(), this::openDocument));
    }

    /**
     * The cast requires that this fragment is only hosted by LegalInformationActivity. Any other
     * host throws ClassCastException on the first click.
     */
    private void openDocument(LegalDocument document) {
        ((LegalInformationActivity) getActivity()).showDocument(document.nameRes, document.documentUrl);
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }
}
