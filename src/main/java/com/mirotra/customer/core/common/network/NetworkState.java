/*
 * Holds a list load as one of three states. LOADING and LOADED are shared constants, and error()
 * makes a new FAILED state that carries its message.
 */
package com.mirotra.customer.core.common.network;

/** The state of a list's server load: running, done, or failed with a message. */
public class NetworkState {
    public enum Status { RUNNING, SUCCESS, FAILED }

    /**
     * The constructor is private, so RUNNING and SUCCESS exist only as these shared instances,
     * each with a null message.
     */
    public static final NetworkState LOADING = new NetworkState(Status.RUNNING, null);
    public static final NetworkState LOADED = new NetworkState(Status.SUCCESS, null);

    public final Status status;
    public final String message;

    private NetworkState(Status status, String message) {
        this.status = status;
        this.message = message;
    }

    public static NetworkState error(String message) {
        return new NetworkState(Status.FAILED, message);
    }
}
