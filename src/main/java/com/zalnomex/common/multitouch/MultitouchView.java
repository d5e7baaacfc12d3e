/*
 * Pairs a container child view with the optional listener for its gestures.
 */
package com.zalnomex.common.multitouch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

public interface MultitouchView {
    @NonNull
    View getView();
    @Nullable
    MultitouchListener getMultitouchListener();
}
