package com.gartabex.android.activity;

/**
 * The base of the store's screens.
 */
public abstract class BaseStoreActivity extends BaseActivity {
}
