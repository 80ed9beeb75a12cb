package com.lzx.distort2.shadows;

import android.graphics.Bitmap;
import android.media.FaceDetector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stand-in for the device's face finder, whose native part Robolectric lacks (its FaceDetector
 * finds no face). Registered in robolectric.properties. The eyes are taken to be the centroids of
 * the dark pixels left and right of the bitmap's middle; with no dark pixel on a side there is no
 * face. It reports at most one face.
 */
@Implements(FaceDetector.class)
public class ShadowFaceDetector {
	private static final int DARK = 80; // luminance below this counts as dark

	@RealObject
	private FaceDetector realDetector;

	@Implementation
	protected int findFaces(Bitmap bitmap, FaceDetector.Face[] faces) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		long[] sumX = new long[2];
		long[] sumY = new long[2];
		long[] count = new long[2];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int c = pixels[y * w + x];
				int lum = (299 * (c >> 16 & 0xFF) + 587 * (c >> 8 & 0xFF) + 114 * (c & 0xFF)) / 1000;
				if (lum < DARK) {
					int side = x < w / 2 ? 0 : 1;
					sumX[side] += x;
					sumY[side] += y;
					count[side]++;
				}
			}
		}
		if (faces.length == 0 || count[0] == 0 || count[1] == 0)
			return 0;
		float leftX = (float) sumX[0] / count[0];
		float leftY = (float) sumY[0] / count[0];
		float rightX = (float) sumX[1] / count[1];
		float rightY = (float) sumY[1] / count[1];
		FaceDetector.Face face = ReflectionHelpers.callConstructor(FaceDetector.Face.class,
				ClassParameter.from(FaceDetector.class, realDetector));
		ReflectionHelpers.setField(face, "mConfidence", 0.5f);
		ReflectionHelpers.setField(face, "mMidPointX", (leftX + rightX) / 2);
		ReflectionHelpers.setField(face, "mMidPointY", (leftY + rightY) / 2);
		ReflectionHelpers.setField(face, "mEyesDist",
				(float) Math.hypot(rightX - leftX, rightY - leftY));
		faces[0] = face;
		return 1;
	}
}
