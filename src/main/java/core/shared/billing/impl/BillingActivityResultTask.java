package core.shared.billing.impl;

import android.content.Intent;

import com.gartabex.billing.StoreService;

/**
 * Hands a screen's result to the store, on the store's executor.
 */
public class BillingActivityResultTask implements Runnable {

    final StoreService storeService;
    final int requestCode;
    final int resultCode;
    final Intent data;

    public BillingActivityResultTask(StoreService storeService, int requestCode, int resultCode, Intent data) {
        this.storeService = storeService;
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    @Override
    public void run() {
        storeService.handleResult(requestCode, resultCode, data);
    }
}
