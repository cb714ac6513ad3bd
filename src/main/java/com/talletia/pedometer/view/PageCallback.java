/*
 * Notified with the selected page number and the shared text views and divider to refill.
 */
package com.talletia.pedometer.view;

import android.view.View;
import android.widget.TextView;

public interface PageCallback {
    void changePage(int page,TextView title, TextView content, TextView aimData, TextView units, TextView contentUnits, View splitLine);
}
