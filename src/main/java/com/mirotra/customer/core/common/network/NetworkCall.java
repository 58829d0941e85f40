/*
 * Turns a Retrofit call's outcome into one of two callbacks. bodyOf decides what counts as
 * success: it turns an HTTP error status, a null body, or an ApiResponse that lists errors into a
 * NetworkError subtype. onResponse sends those to onError, and Retrofit sends failures with no
 * usable answer through onFailure. execute sends a call once with plain callbacks. fromCall wraps
 * a call factory in a Single, and ADAPTER_FACTORY uses it so that Retrofit methods declared as
 * Single send a fresh copy of the call for each subscription, and unsubscribing cancels it.
 */
package com.mirotra.customer.core.common.network;

import com.mirotra.customer.core.common.network.errors.EmptyResponseBody;
import com.mirotra.customer.core.common.network.errors.NetworkError;
import com.mirotra.customer.core.common.network.errors.PosErrorContainer;
import com.mirotra.customer.core.common.network.misc.JsonUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import api.ApiResponse;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.Subscriptions;

/**
 * A Retrofit callback that hands a call's body to one callback and any failure to the other: no
 * answer, an HTTP error, an empty body, or an answer whose errors are not empty (PosErrorContainer).
 */
public class NetworkCall<T> implements Callback<T> {

    public interface SuccessCallback<T> {
        void onSuccess(T result);
    }

    public interface ErrorCallback {
        void onError(Throwable error);
    }

    public interface CallFactory<T> {
        Call<T> create();
    }

    /** Lets the Retrofit interfaces return Single results: each subscription sends the call anew. */
    public static final CallAdapter.Factory ADAPTER_FACTORY = new CallAdapter.Factory() {
        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            // Returning null tells Retrofit that this factory does not handle the return type, so
            // Retrofit tries the next registered factory.
            if (getRawType(returnType) != Single.class) {
                return null;
            }
            // For Single<MapKeyDto> the body type is MapKeyDto. A raw Single has no type argument,
            // so it falls back to Object.
            Type bodyType = returnType instanceof ParameterizedType
                    ? getParameterUpperBound(0, (ParameterizedType) returnType) : Object.class;
            return new CallAdapter<Object, Single<Object>>() {
                @Override
                public Type responseType() {
                    return bodyType;
                }

                // call::clone gives each subscription its own copy, because a Retrofit Call can be
                // enqueued only once.
                @Override
                public Single<Object> adapt(Call<Object> call) {
                    // the call is Retrofit's own, which answers on OkHttp's threads: the answer moves to the main thread
                    return fromCall(call::clone).observeOn(AndroidSchedulers.mainThread());
                }
            };
        }
    };

    private final SuccessCallback<T> onSuccess;
    private final ErrorCallback onError;

    public NetworkCall(SuccessCallback<T> onSuccess, ErrorCallback onError) {
        this.onSuccess = onSuccess;
        this.onError = onError;
    }

    public static <T> void execute(Call<T> call, SuccessCallback<T> onSuccess, ErrorCallback onError) {
        call.enqueue(new NetworkCall<>(onSuccess, onError));
    }

    public static <T> Single<T> fromCall(CallFactory<T> factory) {
        return Single.create(subscriber -> {
            // The factory runs on every subscription, so subscribing twice sends two requests.
            Call<T> call = factory.create();
            // This is registered before enqueue so that unsubscribing, even before the answer
            // arrives, cancels the HTTP request.
            subscriber.add(Subscriptions.create(call::cancel));
            call.enqueue(new NetworkCall<>(subscriber::onSuccess, subscriber::onError));
        });
    }

    /** The body of a response, or the error it stands for. */
    public static <T> T bodyOf(Response<T> response) {
        // A non-2xx answer may still carry an ApiResponse. For example, a 400 whose body lists an
        // item with code 3 becomes a PosErrorContainer. Without listed errors the message reads
        // like "HTTP 404 Not Found".
        if (!response.isSuccessful()) {
            ApiResponse<?> errorBody = null;
            try {
                // A null error body or text that is not an ApiResponse throws here. The exception
                // is swallowed and errorBody stays null.
                errorBody = JsonUtils.fromJson(response.errorBody().string(), ApiResponse.class);
            } catch (Exception e) {
                // not an answer envelope: the HTTP status is all there is
            }
            if (errorBody != null && errorBody.errors != null && !errorBody.errors.isEmpty()) {
                throw new PosErrorContainer(errorBody, null);
            }
            throw new NetworkError("HTTP " + response.code() + " " + response.message());
        }
        T body = response.body();
        // A 2xx without content, such as a 204, gives a null body.
        if (body == null) {
            throw new EmptyResponseBody();
        }
        // A 2xx whose ApiResponse lists errors still counts as a failure.
        if (body instanceof ApiResponse && ((ApiResponse<?>) body).errors != null && !((ApiResponse<?>) body).errors.isEmpty()) {
            throw new PosErrorContainer((ApiResponse<?>) body, null);
        }
        return body;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        T body;
        try {
            // Every exception that bodyOf throws is a NetworkError subtype, so this one catch
            // covers them all.
            body = bodyOf(response);
        } catch (NetworkError error) {
            onError.onError(error);
            return;
        }
        // This call sits outside the try, so an exception thrown by the success callback is not
        // reported a second time through onError.
        onSuccess.onSuccess(body);
    }

    @Override
    public void onFailure(Call<T> call, Throwable error) {
        // Retrofit calls this when no usable HTTP answer exists, for example on a connection
        // failure, a cancellation or a body its converter cannot read.
        onError.onError(error);
    }
}
