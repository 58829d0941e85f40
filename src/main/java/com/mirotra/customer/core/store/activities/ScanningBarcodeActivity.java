package com.mirotra.customer.core.store.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirotra.customer.core.base.activities.BaseActivity;
import com.mirotra.customer.core.common.CommonConstants;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.DisplayFormatter;
import com.mirotra.customer.core.common.network.ErrorHandler;
import com.mirotra.customer.core.store.adapters.ScanningBarcodeAdapter;
import com.mirotra.customer.core.store.network.dtos.MapKeyDto;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import java.util.HashMap;

import nh.i_2;
import scanning.PriceRepository;
import scanning.ScanningViewModel;

/**
 * Scan-and-go in a store (extra CommonConstants.STORE_ID): each code scanned adds one of the store's item with that
 * code to the basket, shown with the total. The device's scanner hands its text to onCodeScanned; the code field
 * takes one typed in.
 */
public class ScanningBarcodeActivity extends BaseActivity {
    private ScanningViewModel viewModel;
    private MapKeyDto store;
    private ScanningBarcodeAdapter adapter;
    private EditText codeField;

    @Override
    protected String getScreenName() {
        return "ScanningBarcodeActivity";
    }

    @Override
    protected Fragment createFragment() {
        return null;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.scanning_a;
    }

    @Override
    public boolean isHomeUpEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(ScanningViewModel.class);
        codeField = findViewById(R.id.scanning_code);
        findViewById(R.id.scanning_add).setOnClickListener(v -> onCodeScanned(codeField.getText().toString()));
        String storeId = getIntent().getStringExtra(CommonConstants.STORE_ID);
        i_2.C(Application.getComponent().storeRepository().getStore(storeId), PriceRepository.get().load(storeId),
                (store, prices) -> store).w(this::showStore, error -> codeField.setError(ErrorHandler.parse((Throwable) error, this).getMessage()));
    }

    private void showStore(MapKeyDto store) {
        this.store = store;
        setTitle(store.name);
        adapter = new ScanningBarcodeAdapter(this, viewModel.getItems(), store, viewModel, new HashMap<>());
        RecyclerView list = findViewById(R.id.scanning_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        findViewById(R.id.scanning_add).setEnabled(true);
        viewModel.getBasket().observe(this, items -> {
            updateTotals();
            refreshView();
        });
        viewModel.refresh();
    }

    /** Takes the text of a scanned code. */
    public void onCodeScanned(String code) {
        if (viewModel.addItem(store.storeId, code.trim())) {
            codeField.setText("");
            viewModel.refresh();
        } else {
            codeField.setError(getString(R.string.scanning_unknown_code));
        }
    }

    public void updateTotals() {
        ((TextView) findViewById(R.id.scanning_total)).setText(getResources().getQuantityString(R.plurals.scanning_total,
                viewModel.getCount(), viewModel.getCount(),
                DisplayFormatter.formatCurrency(viewModel.getTotal(store.storeId), store.tenantInfo.currency, false)));
    }

    public void refreshView() {
        adapter.notifyDataSetChanged();
        findViewById(R.id.scanning_empty).setVisibility(viewModel.getItems().isEmpty() ? View.VISIBLE : View.GONE);
    }
}
