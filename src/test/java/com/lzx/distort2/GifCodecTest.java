/*
 * Tests the GIF path in both directions. The first test writes three 160x120 frames with
 * AnimatedGifEncoder and reads them back through GifFrame, allowing each channel to be off by 26
 * because the encoder's palette has only 6, 7 and 6 levels. The other tests build GIF bytes by
 * hand with GifBytes to check local colour tables, skipped extensions, transparency with disposal
 * to background, and interlaced row placement.
 */
package com.lzx.distort2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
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
		AnimatedGifEncoder encoder = new AnimatedGifEncoder();
		// A repeat of 0 or more makes the encoder write the NETSCAPE loop block, which the decoder
		// then has to skip.
		encoder.setRepeat(1);
		encoder.start(path);
		for (Bitmap frame : frames) {
			encoder.addFrame(frame);
			// The delay applies to later frames only: frame 0 gets 0 and frames 1 and 2 get 15
			// hundredths (150 / 10).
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

	private static final int RED = 0xFFFF0000, GREEN = 0xFF00FF00, BLUE = 0xFF0000FF, YELLOW = 0xFFFFFF00;

	/** A GIF written out by hand; every colour table has four entries. */
	private static final class GifBytes {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();

		/**
		 * The flag byte 0x81 marks a global table whose size bits are 1, meaning 2 << 1 = 4
		 * entries, so any table passed in must have exactly four colours.
		 */
		GifBytes(int w, int h, int... globalColors) {
			out.writeBytes("GIF89a".getBytes());
			writeShort(w);
			writeShort(h);
			out.write(globalColors.length > 0 ? 0x81 : 0);
			out.write(0);
			out.write(0);
			table(globalColors);
		}

		void writeShort(int v) {
			out.write(v & 0xFF);
			out.write(v >> 8);
		}

		void table(int[] colors) {
			for (int c : colors) {
				out.write(c >> 16 & 0xFF);
				out.write(c >> 8 & 0xFF);
				out.write(c & 0xFF);
			}
		}

		/**
		 * The text goes in one sub-block, so it must be at most 255 bytes.
		 */
		GifBytes extension(int label, String text) {
			out.write(0x21);
			out.write(label);
			out.write(text.length());
			out.writeBytes(text.getBytes());
			out.write(0);
			return this;
		}

		GifBytes control(int dispose, int transIndex) {
			// Disposal sits in bits 2 to 4 and the transparency flag in bit 0, with a delay of 0.
			// For example, control(2, 0) writes the packed byte 0x09, and a negative index means
			// no transparency and is written as 0.
			out.writeBytes(new byte[] { 0x21, (byte) 0xF9, 4, (byte) (dispose << 2 | (transIndex >= 0 ? 1 : 0)), 0, 0,
					(byte) Math.max(transIndex, 0), 0 });
			return this;
		}

		/** Three-bit LZW codes, with a clear code before every two pixels so the width never grows. */
		GifBytes image(int w, int h, boolean interlaced, int[] localColors, int... indices) {
			out.write(0x2C);
			writeShort(0);
			writeShort(0);
			writeShort(w);
			writeShort(h);
			out.write((localColors.length > 0 ? 0x81 : 0) | (interlaced ? 0x40 : 0));
			table(localColors);
			long bits = 0;
			int count = 0;
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			for (int i = 0; i <= indices.length; i++) {
				int code = i == indices.length ? 5 : indices[i];
				if (i % 2 == 0 && i < indices.length) {
					bits |= 4L << count;
					count += 3;
				}
				bits |= (long) code << count;
				count += 3;
				for (; count >= 8; count -= 8, bits >>>= 8)
					data.write((int) bits & 0xFF);
			}
			if (count > 0)
				data.write((int) bits & 0xFF);
			// Minimum code size 2 and a single sub-block, so the packed data must stay within 255
			// bytes.
			out.write(2);
			out.write(data.size());
			out.writeBytes(data.toByteArray());
			out.write(0);
			return this;
		}

		GifFrame decode() {
			out.write(0x3B);
			return GifFrame.CreateGifImage(out.toByteArray());
		}
	}

	@Test
	public void localColourTableReplacesGlobalOneAndOtherExtensionsAreSkipped() {
		// The global table is black and white, the local one is red, green, blue and yellow.
		// Between them sit a comment extension and an application extension that must be skipped.
		GifFrame gif = new GifBytes(2, 2, Color.BLACK, Color.WHITE, Color.BLACK, Color.WHITE)
				.extension(0xFE, "made by hand").extension(0xFF, "NETSCAPE2.0")
				.image(2, 2, false, new int[] { RED, GREEN, BLUE, YELLOW }, 0, 1, 2, 3).decode();
		assertEquals(1, gif.size());
		Bitmap frame = gif.getImage();
		assertEquals(RED, frame.getPixel(0, 0));
		assertEquals(GREEN, frame.getPixel(1, 0));
		assertEquals(BLUE, frame.getPixel(0, 1));
		assertEquals(YELLOW, frame.getPixel(1, 1));
	}

	@Test
	public void transparentPixelsKeepTheFrameBelowUntilDisposalClearsIt() {
		int[] none = {};
		// Frame 2 is drawn over frame 1, with index 0 transparent, so column 0 keeps frame 1's
		// red. Frame 2's disposal 2 then clears its area to 0, and the fully transparent frame 3
		// leaves that zero, alpha included.
		GifFrame gif = new GifBytes(2, 2, RED, BLUE, GREEN, Color.BLACK)
				.control(0, -1).image(2, 2, false, none, 0, 0, 0, 0)
				.control(2, 0).image(2, 2, false, none, 0, 1, 0, 1)
				.control(0, 0).image(2, 2, false, none, 0, 0, 0, 0).decode();
		assertEquals(3, gif.size());
		gif.nextFrame();
		Bitmap second = gif.getImage();
		assertEquals(RED, second.getPixel(0, 0));
		assertEquals(BLUE, second.getPixel(1, 0));
		assertEquals(RED, second.getPixel(0, 1));
		gif.nextFrame();
		assertEquals(0, Color.alpha(gif.getImage().getPixel(0, 0)));
		assertEquals(0, Color.alpha(gif.getImage().getPixel(1, 1)));
	}

	@Test
	public void interlacedRowsAreDrawnInTheirPlaces() {
		// stored in the four passes' order: rows 0, 4, 2, 6, 1, 3, 5, 7
		GifFrame gif = new GifBytes(1, 8, RED, GREEN, BLUE, YELLOW)
				.image(1, 8, true, new int[] {}, 0, 0, 2, 2, 1, 3, 1, 3).decode();
		int[] colors = { RED, GREEN, BLUE, YELLOW };
		for (int y = 0; y < 8; y++)
			assertEquals("row " + y, colors[y % 4], gif.getImage().getPixel(0, y));
	}

	/**
	 * Each channel may differ by at most 26, and the decoded pixel must be fully opaque.
	 */
	static void assertClose(int expected, int actual) {
		assertTrue(Integer.toHexString(expected) + " vs " + Integer.toHexString(actual),
				Math.abs(Color.red(expected) - Color.red(actual)) <= 26
						&& Math.abs(Color.green(expected) - Color.green(actual)) <= 26
						&& Math.abs(Color.blue(expected) - Color.blue(actual)) <= 26
						&& Color.alpha(actual) == 255);
	}
}
