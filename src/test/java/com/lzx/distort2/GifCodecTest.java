package com.lzx.distort2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GifCodecTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void encodedFramesDecodeThroughGifFrameWithColoursKept() throws Exception {
		// noise makes the LZW table fill up and restart
		Random random = new Random(7);
		Bitmap[] frames = new Bitmap[3];
		for (int f = 0; f < frames.length; f++) {
			frames[f] = Bitmap.createBitmap(160, 120, Bitmap.Config.RGB_565);
			for (int y = 0; y < 120; y++)
				for (int x = 0; x < 160; x++)
					frames[f].setPixel(x, y, f == 1 ? random.nextInt() | 0xFF000000
							: Color.rgb(x * 255 / 159, y * 255 / 119, f * 120));
		}
		String path = new File(dir.getRoot(), "out.gif").getPath();
		AnimatedGifEncoder1 encoder = new AnimatedGifEncoder1();
		encoder.setRepeat(1);
		encoder.start(path);
		for (Bitmap frame : frames) {
			encoder.addFrame(frame);
			encoder.setDelay(150);
		}
		encoder.finish();

		GifFrame gif = GifFrame.CreateGifImage(Files.readAllBytes(new File(path).toPath()));
		assertEquals(frames.length, gif.size());
		for (Bitmap frame : frames) {
			Bitmap decoded = gif.getImage();
			assertEquals(160, decoded.getWidth());
			assertEquals(120, decoded.getHeight());
			for (int y = 0; y < 120; y++)
				for (int x = 0; x < 160; x++)
					assertClose(frame.getPixel(x, y), decoded.getPixel(x, y));
			gif.nextFrame();
		}
	}

	static void assertClose(int expected, int actual) {
		assertTrue(Integer.toHexString(expected) + " vs " + Integer.toHexString(actual),
				Math.abs(Color.red(expected) - Color.red(actual)) <= 26
						&& Math.abs(Color.green(expected) - Color.green(actual)) <= 26
						&& Math.abs(Color.blue(expected) - Color.blue(actual)) <= 26
						&& Color.alpha(actual) == 255);
	}
}
