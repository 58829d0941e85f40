package com.mirotra.customer.core.base.activities;

/**
 * The one-fragment screen (BaseActivity) for screens whose fragment brings its own toolbar; its
 * fragments reach it as a BaseActivity2.
 */
public abstract class BaseFragmentActivity extends BaseActivity2 {
}
