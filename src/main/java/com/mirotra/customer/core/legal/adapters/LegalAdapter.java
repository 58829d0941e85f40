/*
 * Builds the rows of the legal information list and binds each row to a holder chosen by its view
 * type. The constructor flattens the documents into Item entries tagged with a ViewType,
 * getItemViewType reports that type's id, onCreateViewHolder maps the id back to a ViewType to
 * inflate its layout and make its holder, and onBindViewHolder binds the item at that position.
 * Tapping a document row passes its LegalDocument to the listener given to the constructor.
 */
package com.mirotra.customer.core.legal.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirotra.customer.core.common.adapters.SimpleViewHolder;
import com.mirotra.customer.core.common.utils.ResourceUtils;
import com.mirotra.customer.core.legal.models.LegalDocument;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import java.util.ArrayList;
import java.util.List;

import app.config.AppConfig;
import listeners.AddressSelectListener;

public class LegalAdapter extends RecyclerView.Adapter {

    private AddressSelectListener<LegalDocument> listener;
    private List<Item> items;

    /**
     * When the tenant policy is present, rows are grouped: a tenant policy header and its row,
     * then a developer policy header above every other document; otherwise documents keep the
     * given order with no headers. Example: [A, TENANT_POLICY, B] gives header, TENANT_POLICY,
     * header, A, B, then the version row.
     */
    public LegalAdapter(List<LegalDocument> existingDocuments, AddressSelectListener<LegalDocument> onSelectListener) {
        listener = onSelectListener;
        items = new ArrayList<>();
        if (containsTenantPolicy(existingDocuments)) {
            items.add(new Item(R.string.legal_tenant_policy));
            LegalDocument tenantPolicy = LegalDocument.TENANT_POLICY;
            items.add(new Item(tenantPolicy));
            // Removing it keeps the loop below from listing it a second time; this changes the
            // list the caller passed in.
            existingDocuments.remove(tenantPolicy);

            items.add(new Item(R.string.legal_dev_policy));
            for (LegalDocument doc : existingDocuments) {
                items.add(new Item(doc));
            }

        } else {
            for (LegalDocument doc : existingDocuments) {
                items.add(new Item(doc));
            }
        }
        // Always appended, so even an empty document list shows one row. The version string comes
        // from AppConfig's version name and code.
        items.add(new Item(String.format(ResourceUtils.getString(R.string.version_application), AppConfig.VERSION_NAME, AppConfig.VERSION_CODE)));
        notifyDataSetChanged();
    }

    /**
     * Compares with equals and stops at the first match; an empty list gives false.
     */
    private boolean containsTenantPolicy(List<LegalDocument> existingDocuments) {
        for (LegalDocument doc : existingDocuments) {
            if (doc.equals(LegalDocument.TENANT_POLICY)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Turns the id from getItemViewType back into its enum constant, whose layout is inflated
        // without attaching it, since RecyclerView adds the view itself.
        ViewType type = ViewType.getById(viewType);
        return type.getViewHolder(LayoutInflater.from(parent.getContext()).inflate(type.layoutRes, parent, false), this);
    }

    public void bindItem(BaseHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type.id;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseHolder) holder, position);
    }

    abstract static class BaseHolder extends SimpleViewHolder {

        BaseHolder(View view) {
            super(view);
        }

        abstract void bind(Item item);
    }

    static class DocumentHolder extends BaseHolder {
        private final LegalAdapter adapter;
        TextView titleView;

        DocumentHolder(View view, LegalAdapter adapter) {
            super(view);
            this.adapter = adapter;
        }

        @Override
        void bind(Item item) {
            // The click listener is set on every bind, so a recycled view drops the earlier item's
            // listener and reports the item it now shows.
            titleView.setText(item.document.nameRes);
            titleView.setOnClickListener(view -> onDocumentClicked(item, view));
        }

        private void onDocumentClicked(Item item, View view) {
            adapter.listener.onSelect(item.document);
        }

        @Override
        protected void initViews() {
            titleView = findView(R.id.legal_documentTitle);
        }
    }

    static class HeaderHolder extends BaseHolder {
        TextView headerView;

        HeaderHolder(View view) {
            super(view);
        }

        @Override
        protected void initViews() {
            headerView = findView(R.id.legal_headerTitle);
        }

        @Override
        void bind(Item item) {
            headerView.setText(item.headerRes);
        }
    }

    /**
     * Reuses the document layout's title view but sets no click listener, so the version row only
     * shows text.
     */
    static class VersionHolder extends BaseHolder {
        TextView versionView;

        VersionHolder(View view) {
            super(view);
        }

        @Override
        protected void initViews() {
            versionView = findView(R.id.legal_documentTitle);
        }

        @Override
        void bind(Item item) {
            versionView.setText(item.versionText);
        }
    }

    /**
     * Only the field that matches the constructor used is set, and the others stay 0 or null; type
     * tells a holder which one to read.
     */
    class Item {
        int headerRes;
        LegalDocument document;
        String versionText;
        final ViewType type;

        Item(LegalDocument doc) {
            document = doc;
            type = LegalAdapter.ViewType.DOCUMENT;
        }

        Item(int headerRes) {
            this.headerRes = headerRes;
            type = LegalAdapter.ViewType.HEADER;
        }

        Item(String versionText) {
            this.versionText = versionText;
            type = LegalAdapter.ViewType.VERSION_APP;
        }
    }

    enum ViewType {

        HEADER(R.layout.legal_li_header) {
            @Override
            BaseHolder getViewHolder(View view, LegalAdapter adapter) {
                return new HeaderHolder(view);
            }
        },

        DOCUMENT(R.layout.legal_li_document) {
            @Override
            BaseHolder getViewHolder(View view, LegalAdapter adapter) {
                return new DocumentHolder(view, adapter);
            }
        },

        /**
         * Shares the document row layout but has its own id, so RecyclerView keeps version and
         * document holders apart.
         */
        VERSION_APP(R.layout.legal_li_document) {
            @Override
            BaseHolder getViewHolder(View view, LegalAdapter adapter) {
                return new VersionHolder(view);
            }
        };

        // Hands out view type ids in declaration order
        private static class IdCounter {
            public static int next;
        }

        /**
         * Each constant takes the next counter value as it is built, giving HEADER 0, DOCUMENT 1
         * and VERSION_APP 2; the counter sits in a separate class because an enum's instance
         * initializers may not read the enum's own non-constant static fields.
         */
        final int id = IdCounter.next++;
        final int layoutRes;

        /**
         * Searches the constants in order and returns null for an id that no constant holds.
         */
        public static ViewType getById(int id) {
            for (ViewType value : values()) {
                if (id == value.id) {
                    return value;
                }
            }
            return null;
        }

        ViewType(int layoutRes) {
            this.layoutRes = layoutRes;
        }

        abstract BaseHolder getViewHolder(View view, LegalAdapter adapter);
    }
}
