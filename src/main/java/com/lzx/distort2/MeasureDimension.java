/*
 * Declares two methods that report a measured width and height.
 */
package com.lzx.distort2;

interface MeasureDimension {
	int MeasureWidth();
	int MeasureHeight();
}
