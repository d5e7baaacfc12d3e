package com.zalnomex.common.lifecycledelegates;

import android.content.Intent;
import android.os.Bundle;

/**
 * The activity lifecycle callbacks that a delegate receives from its host.
 */
public interface LifecycleDelegate {
    void onCreate(Bundle savedInstanceState);

    void onDestroy();

    void onPause();

    void onResume();

    void onSaveInstanceState(Bundle outState);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onStart();

    void onStop();
}
