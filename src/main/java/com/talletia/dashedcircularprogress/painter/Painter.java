/*
 * Drawing contract: paint onto a Canvas, react to view size changes, and get or set one colour.
 */
package com.talletia.dashedcircularprogress.painter;

import android.graphics.Canvas;

public interface Painter {

    void draw(Canvas canvas);

    void onSizeChanged(int width, int height);

    void setColor(int color);

    int getColor();
}
