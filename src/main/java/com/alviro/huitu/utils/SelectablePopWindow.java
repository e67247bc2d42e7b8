/*
 * An empty PopupWindow subclass that adds no behaviour of its own.
 */
package com.alviro.huitu.utils;

import android.widget.PopupWindow;

public class SelectablePopWindow extends PopupWindow {
}
