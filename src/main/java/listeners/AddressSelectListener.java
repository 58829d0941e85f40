package listeners;

import com.mirotra.customer.core.legal.models.LegalDocument;

/** Told which item of a list was chosen (the legal list passes the document). */
public interface AddressSelectListener {
    void onSelect(LegalDocument document);
}
