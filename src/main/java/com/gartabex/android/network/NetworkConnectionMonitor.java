/*
 * Receives connectivity change broadcasts and passes the result to the application's API object.
 * It skips the initial sticky broadcast and does nothing until that API exists. Otherwise it asks
 * the ConnectivityManager for the active network, calls onNetworkConnected when that network is
 * present and connected, and calls onNetworkDisconnected in every other case.
 */
package com.gartabex.android.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.gartabex.npi.GartaBexAPI;
import app.core.common.config.AppConfig;

import com.ironsource.mediationsdk.IronSource;
import com.gartabex.android.GartaBexApplication;

public class NetworkConnectionMonitor extends BroadcastReceiver {
  public static final String TAG = NetworkConnectionMonitor.class.getSimpleName();

  @Override
  public void onReceive(Context context, Intent intent) {

   IronSource.debug(TAG,"NetworkConnectionMonitor "+ AppConfig.describeIntent(intent));

    // the state as it was when the receiver was registered is no change
    if (isInitialStickyBroadcast()) {
      return;
    }

    GartaBexApplication app = (GartaBexApplication) context.getApplicationContext();

    GartaBexAPI appApi = app.getApi();

    if (appApi == null) {
      return;
    }

    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

    NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
    // A null active network, as when no network is up, counts as disconnected, the same as a
    // network that is present but not connected.
    if (activeNetInfo != null && activeNetInfo.isConnected()) {

      appApi.onNetworkConnected();

    } else {
      appApi.onNetworkDisconnected();
    }

  }

}
