/*
 * Callback for single taps the active view's listener left unhandled.
 */
package com.zalnomex.common.multitouch;

public interface MultitouchContainerListener {
	boolean onSingleTap(int x, int y);
}
