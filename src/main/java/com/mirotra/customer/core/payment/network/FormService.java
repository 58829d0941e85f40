/*
 * Sends a map of form fields to a given URL through the network client's BccKzServicesApi and
 * returns the raw response body as a Single, leaving parsing to the caller.
 */
package com.mirotra.customer.core.payment.network;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.network.NetworkCall;

import java.util.Map;

import rx.Single;
import okhttp3.ResponseBody;

/** Posts a gateway's form fields to its page and answers the page (the form service and form API of the processors). */
public class FormService {
    public Single<ResponseBody> postForm(String url, Map<String, String> fields) {
        return NetworkCall.fromCall(() -> Application.getComponent().getNetworkClient().getApi(BccKzServicesApi.class).getForm(url, fields));
    }
}
