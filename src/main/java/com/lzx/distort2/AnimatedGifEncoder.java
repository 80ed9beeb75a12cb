package com.lzx.distort2;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Writes an animated GIF file frame by frame. Every frame is mapped onto one fixed global palette,
 * a 6x7x6 colour cube, and LZW-compressed. The logical screen takes the size of the first frame.
 */
public class AnimatedGifEncoder {
	private OutputStream out;
	private int repeat = -1; // -1 writes no loop block; 0 loops forever
	private int delay = 0; // in hundredths of a second, for the frames added after setDelay
	private boolean firstFrame = true;

	public void setRepeat(int iter) {
		repeat = iter;
	}

	public void setDelay(int ms) {
		delay = Math.round(ms / 10.0f);
	}

	public boolean start(String file) {
		try {
			out = new BufferedOutputStream(new FileOutputStream(file));
			out.write("GIF89a".getBytes("US-ASCII"));
			firstFrame = true;
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			out = null;
			return false;
		}
	}

	public boolean addFrame(Bitmap im) {
		if (out == null || im == null)
			return false;
		int w = im.getWidth();
		int h = im.getHeight();
		try {
			if (firstFrame) {
				writeShort(w);
				writeShort(h);
				out.write(0xF7); // global colour table of 256 entries
				out.write(0); // background colour index
				out.write(0); // pixel aspect ratio
				for (int i = 0; i < 256; i++) {
					boolean used = i < 252;
					out.write(used ? i / 42 * 51 : 0);
					out.write(used ? (i / 6 % 7) * 85 / 2 : 0);
					out.write(used ? i % 6 * 51 : 0);
				}
				if (repeat >= 0) {
					out.write(new byte[] { 0x21, (byte) 0xFF, 11 });
					out.write("NETSCAPE2.0".getBytes("US-ASCII"));
					out.write(new byte[] { 3, 1 });
					writeShort(repeat);
					out.write(0);
				}
				firstFrame = false;
			}
			// graphic control extension: no disposal, no transparency
			out.write(new byte[] { 0x21, (byte) 0xF9, 4, 0 });
			writeShort(delay);
			out.write(0);
			out.write(0);
			// image descriptor, no local colour table
			out.write(0x2C);
			writeShort(0);
			writeShort(0);
			writeShort(w);
			writeShort(h);
			out.write(0);
			int[] pixels = new int[w * h];
			im.getPixels(pixels, 0, w, 0, 0, w, h);
			byte[] indexed = new byte[pixels.length];
			for (int i = 0; i < pixels.length; i++) {
				int c = pixels[i];
				int r = ((c >> 16 & 0xFF) * 5 + 127) / 255;
				int g = ((c >> 8 & 0xFF) * 6 + 127) / 255;
				int b = ((c & 0xFF) * 5 + 127) / 255;
				indexed[i] = (byte) (r * 42 + g * 6 + b);
			}
			writeLzw(indexed);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean finish() {
		if (out == null)
			return false;
		try {
			out.write(0x3B);
			out.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			out = null;
		}
	}

	private void writeShort(int value) throws IOException {
		out.write(value & 0xFF);
		out.write(value >> 8 & 0xFF);
	}

	// LZW codes with a minimum code size of 8, in data sub-blocks of at most 255 bytes.
	private int codeSize;
	private int nextCode;
	private int bitBuffer;
	private int bitCount;
	private ByteArrayOutputStream packed;

	private void writeLzw(byte[] pixels) throws IOException {
		final int clear = 256;
		packed = new ByteArrayOutputStream();
		bitBuffer = 0;
		bitCount = 0;
		Map<Integer, Integer> table = new HashMap<Integer, Integer>();
		codeSize = 9;
		nextCode = clear + 2;
		writeCode(clear);
		int prefix = pixels.length > 0 ? pixels[0] & 0xFF : 0;
		for (int i = 1; i < pixels.length; i++) {
			int k = pixels[i] & 0xFF;
			Integer code = table.get(prefix << 8 | k);
			if (code != null) {
				prefix = code;
				continue;
			}
			writeCode(prefix);
			if (nextCode < 4096) {
				table.put(prefix << 8 | k, nextCode++);
			} else {
				writeCode(clear);
				table.clear();
				codeSize = 9;
				nextCode = clear + 2;
			}
			prefix = k;
		}
		writeCode(prefix);
		writeCode(clear + 1);
		if (bitCount > 0)
			packed.write(bitBuffer & 0xFF);
		byte[] data = packed.toByteArray();
		out.write(8);
		for (int off = 0; off < data.length; off += 255) {
			int len = Math.min(255, data.length - off);
			out.write(len);
			out.write(data, off, len);
		}
		out.write(0);
	}

	// The code width grows once the next free code no longer fits, in step with a decoder that
	// adds its table entry one code later.
	private void writeCode(int code) {
		bitBuffer |= code << bitCount;
		bitCount += codeSize;
		while (bitCount >= 8) {
			packed.write(bitBuffer & 0xFF);
			bitBuffer >>>= 8;
			bitCount -= 8;
		}
		if (nextCode >= 1 << codeSize && codeSize < 12)
			codeSize++;
	}
}
