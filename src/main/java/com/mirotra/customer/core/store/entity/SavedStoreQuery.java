package com.mirotra.customer.core.store.entity;

/** A store query as saved in JSON and read back. */
public class SavedStoreQuery extends StoreQuery {
}
