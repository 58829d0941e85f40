/*
 * Gives the client type text sent to the server; ANDROID sends "Android".
 */
package com.mirotra.customer.core.common.network;

/** The kind of client the app tells the server it is (header ClientType). */
public enum ClientType {
    ANDROID("Android");

    public final String typeValue;

    ClientType(String typeValue) {
        this.typeValue = typeValue;
    }
}
