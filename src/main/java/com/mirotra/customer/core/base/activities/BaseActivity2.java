package com.mirotra.customer.core.base.activities;

/**
 * The one-fragment toolbar screen (BaseActivity) under the name some screens use.
 */
public abstract class BaseActivity2 extends BaseActivity {
}
