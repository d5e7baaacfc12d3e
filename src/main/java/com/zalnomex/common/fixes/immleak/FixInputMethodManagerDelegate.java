/*
 * On destroy, fetches the activity's input method service object and uses reflection to call two
 * of its non-public methods. The first gets the decor view's window token and the second gets a
 * null view. Reflector swallows every failure, so a missing method or an unexpected runtime class
 * never disturbs destruction.
 */
package com.zalnomex.common.fixes.immleak;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;

import com.zalnomex.common.lifecycledelegates.BaseActivityDelegate;

public class FixInputMethodManagerDelegate extends BaseActivityDelegate {

    public FixInputMethodManagerDelegate(final Activity activity) {
        super(activity);
    }

    /**
     * Each call is resolved by name plus the declared parameter type. The null argument still
     * matches a View parameter because its type comes from the TypedObject.
     */
    private void fixInputMethodManager() {
        final Object inputMethodManager = getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        Reflector.invokeMethodExceptionSafe(inputMethodManager,
                "windowDismissed",
                new Reflector.TypedObject(getActivity().getWindow().getDecorView().getWindowToken(), IBinder.class));
        Reflector.invokeMethodExceptionSafe(inputMethodManager,
                "startGettingWindowFocus",
                new Reflector.TypedObject(null, View.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getActivity().getApplication();
        int sdkVersion = Build.VERSION.SDK_INT;
    }

    @Override
    public void onDestroy() {
        fixInputMethodManager();
    }

}
