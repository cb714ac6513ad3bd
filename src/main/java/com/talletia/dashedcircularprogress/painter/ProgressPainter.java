/*
 * Painter that also receives a value along with its minimum and maximum bounds.
 */
package com.talletia.dashedcircularprogress.painter;

public interface ProgressPainter extends Painter{

	void setValue(float value);

	void setMax(float max);

	void setMin(float min);
}
