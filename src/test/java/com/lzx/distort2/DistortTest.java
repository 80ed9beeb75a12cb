/*
 * Checks the mesh warping in Distort on a 33x41-vertex grid laid over a 640x640 RGB_565 copy of
 * the drawn face from EditImageActivityTest, with Android's FaceDetector finding the face. An
 * unknown effect name must return the mesh untouched, and big eyes must move only y coordinates
 * near the eye line. The listed effects must change the mesh, extent 0 must keep angry and upset
 * in place, and distort must return null without a face.
 */
package com.lzx.distort2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.media.FaceDetector;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DistortTest {
	private static final int W = 32, H = 40;

	private static Bitmap photo() {
		// FaceDetector only accepts RGB_565 bitmaps, hence the copy.
		return Bitmap.createScaledBitmap(EditImageActivityTest.facePhoto(true), 640, 640, true)
				.copy(Bitmap.Config.RGB_565, false);
	}

	private static FaceDetector.Face face(Bitmap photo) {
		FaceDetector.Face[] faces = new FaceDetector.Face[1];
		// Exactly one face must be found, and every test that uses face depends on it.
		assertEquals(1, new FaceDetector(photo.getWidth(), photo.getHeight(), 1).findFaces(photo, faces));
		return faces[0];
	}

	/**
	 * The x and y of each vertex are interleaved, row by row. For size 640, vertex (j, i) sits at
	 * (20j, 16i), so the last column reaches x = 640 and the last row y = 640.
	 */
	private static float[] mesh(int size) {
		float[] mesh = new float[(W + 1) * (H + 1) * 2];
		for (int i = 0; i <= H; i++)
			for (int j = 0; j <= W; j++) {
				mesh[((W + 1) * i + j) * 2] = size * 1.0f * j / W;
				mesh[((W + 1) * i + j) * 2 + 1] = size * 1.0f * i / H;
			}
		return mesh;
	}

	@Test
	public void effectZeroLeavesTheMeshAsItIs() {
		float[] mesh = mesh(640);
		float[] copy = mesh.clone();
		float[] result = Distort.Distorting(mesh, W, H, face(photo()), 100, Distort.GetIndex("unknown"));
		// The very same array must come back, not a copy.
		assertSame(mesh, result);
		assertArrayEquals(copy, result, 0f);
	}

	@Test
	public void bigEyesMovesOnlyVerticesNearTheEyes() {
		FaceDetector.Face face = face(photo());
		PointF mid = new PointF();
		face.getMidPoint(mid);
		// Moved vertices must lie within 0.48 eye distances of the face midpoint vertically and
		// within one eye distance horizontally.
		float bound = face.eyesDistance() * 0.8f * 0.6f;
		float[] mesh = mesh(640);
		float[] copy = mesh.clone();
		float[] result = Distort.Distorting(mesh, W, H, face, 100, Distort.GetIndex("bigeye"));
		// The input mesh must stay unchanged, so the warp writes into a different array.
		assertArrayEquals(copy, mesh, 0f);
		int moved = 0;
		for (int k = 0; k < result.length; k += 2) {
			// Big eyes must never change an x coordinate.
			assertEquals(mesh[k], result[k], 0f);
			if (result[k + 1] != mesh[k + 1]) {
				moved++;
				assertTrue(Math.abs(mesh[k + 1] - mid.y) < bound);
				assertTrue(Math.abs(mesh[k] - mid.x) < face.eyesDistance());
			}
		}
		assertTrue(moved > 0);
	}

	@Test
	public void lastMenuEntriesAndTemplateOnlyEffectsWarpTheMesh() {
		FaceDetector.Face face = face(photo());
		float[] mesh = mesh(640);
		int[] effects = { Distort.GetEffectIndex(10), Distort.GetEffectIndex(11), Distort.GetIndex("longface"),
				Distort.GetIndex("shortface"), Distort.GetIndex("bigchin"), Distort.GetIndex("bigforehead"),
				Distort.GetIndex("fatface"), Distort.GetIndex("thinface") };
		for (int effect : effects)
			assertFalse("effect " + effect, Arrays.equals(mesh, Distort.Distorting(mesh, W, H, face, 100, effect)));
	}

	@Test
	public void extentZeroLeavesAngryAndUpsetMeshesInPlace() {
		FaceDetector.Face face = face(photo());
		float[] mesh = mesh(640);
		// A tolerance of 0.001 allows for float rounding in a warp of zero strength.
		assertArrayEquals(mesh, Distort.Distorting(mesh, W, H, face, 0, Distort.GetIndex("angry")), 0.001f);
		assertArrayEquals(mesh, Distort.Distorting(mesh, W, H, face, 0, Distort.GetIndex("upset")), 0.001f);
	}

	@Test
	public void distortNeedsAFace() {
		Bitmap photo = photo();
		assertNull(Distort.distort(photo, null, 1, 100));
		Bitmap result = Distort.distort(photo, face(photo), 1, 100);
		assertEquals(640, result.getWidth());
		assertEquals(Bitmap.Config.RGB_565, result.getConfig());
	}
}
