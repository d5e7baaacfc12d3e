package com.cytatix.sdk;

/**
 * State object held by {@link CytaTixSDKCore#sdkState}.
 */
final class SdkState {
}
