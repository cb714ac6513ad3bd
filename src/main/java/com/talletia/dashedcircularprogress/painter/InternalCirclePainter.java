/*
 * Marks a Painter as the one for the internal circle, adding no methods of its own.
 */
package com.talletia.dashedcircularprogress.painter;

public interface InternalCirclePainter extends Painter {}
