package com.lzx.distort2;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Reads a GIF held in memory one frame at a time: moreFrames tells whether a frame is there,
 * decodeImage gives it drawn over the frames before it, and nextFrame moves on. It takes global
 * and local colour tables, transparency and disposal from the graphic control extension, and
 * interlaced frames, and skips the other extensions.
 */
public class GifDecoder {
	private byte[] data;
	private int pos;
	private int width; // logical screen
	private int height;
	private int[] globalTable;
	private int[] image; // the screen as the frames so far have drawn it
	private int[] saved; // the screen before a frame that is to be restored afterwards
	private boolean hasFrame;
	private boolean frameRead;
	// graphic control extension of the current frame
	private int dispose;
	private boolean transparency;
	private int transIndex;
	// what the last drawn frame leaves behind
	private int lastDispose;
	private int lastX, lastY, lastW, lastH;

	public GifDecoder(byte[] gif) {
		data = gif;
		if (data == null || data.length < 13 || data[0] != 'G' || data[1] != 'I' || data[2] != 'F')
			throw new IllegalArgumentException("not a GIF");
		pos = 6;
		width = readShort();
		height = readShort();
		int packed = read();
		pos += 2; // background colour index, pixel aspect ratio
		if ((packed & 0x80) != 0)
			globalTable = readColorTable(2 << (packed & 7));
		image = new int[width * height];
		findImage();
	}

	public boolean moreFrames() {
		return hasFrame;
	}

	public Bitmap decodeImage() {
		if (!hasFrame)
			return null;
		if (!frameRead)
			readImage();
		return Bitmap.createBitmap(image, width, height, Bitmap.Config.ARGB_8888);
	}

	public void nextFrame() {
		if (hasFrame && !frameRead)
			readImage();
		findImage();
	}

	public void clear() {
		data = null;
		image = null;
		saved = null;
		hasFrame = false;
	}

	private int read() {
		return data[pos++] & 0xFF;
	}

	private int readShort() {
		return read() | read() << 8;
	}

	private int[] readColorTable(int size) {
		int[] table = new int[256];
		for (int i = 0; i < size; i++)
			table[i] = 0xFF000000 | read() << 16 | read() << 8 | read();
		return table;
	}

	// Concatenates data sub-blocks up to the empty one that ends them.
	private byte[] readBlocks() {
		ByteArrayOutputStream blocks = new ByteArrayOutputStream();
		int len;
		while ((len = read()) > 0) {
			blocks.write(data, pos, len);
			pos += len;
		}
		return blocks.toByteArray();
	}

	// Reads extensions up to the next image descriptor; the trailer or the end of the data ends
	// the frames.
	private void findImage() {
		hasFrame = false;
		frameRead = false;
		dispose = 0;
		transparency = false;
		while (pos < data.length) {
			int code = read();
			if (code == 0x2C) {
				hasFrame = true;
				return;
			}
			if (code != 0x21)
				return;
			int label = read();
			byte[] block = readBlocks();
			if (label == 0xF9 && block.length >= 4) {
				dispose = (block[0] & 0x1C) >> 2;
				transparency = (block[0] & 1) != 0;
				transIndex = block[3] & 0xFF;
			}
		}
	}

	private void readImage() {
		frameRead = true;
		int ix = readShort();
		int iy = readShort();
		int iw = readShort();
		int ih = readShort();
		int packed = read();
		int[] table = (packed & 0x80) != 0 ? readColorTable(2 << (packed & 7)) : globalTable;
		byte[] pixels = decodeLzw(read(), readBlocks(), iw * ih);

		// the previous frame's disposal comes first
		if (lastDispose == 2)
			fill(lastX, lastY, lastW, lastH);
		else if (lastDispose == 3 && saved != null)
			System.arraycopy(saved, 0, image, 0, image.length);
		if (dispose == 3)
			saved = image.clone();

		boolean interlaced = (packed & 0x40) != 0;
		int pass = 0, step = 8, line = 0;
		for (int row = 0; row < ih; row++) {
			int y = row;
			if (interlaced) {
				while (line >= ih) {
					pass++;
					step = pass == 1 ? 8 : 8 >> (pass - 1);
					line = pass == 1 ? 4 : 4 >> (pass - 1);
				}
				y = line;
				line += step;
			}
			y += iy;
			if (y >= height)
				continue;
			for (int col = 0; col < iw; col++) {
				int x = ix + col;
				int index = pixels[row * iw + col] & 0xFF;
				if (x >= width || transparency && index == transIndex)
					continue;
				image[y * width + x] = table == null ? 0 : table[index];
			}
		}
		lastDispose = dispose;
		lastX = ix;
		lastY = iy;
		lastW = iw;
		lastH = ih;
	}

	private void fill(int x0, int y0, int w, int h) {
		for (int y = y0; y < Math.min(y0 + h, height); y++)
			for (int x = x0; x < Math.min(x0 + w, width); x++)
				image[y * width + x] = 0;
	}

	// Variable-width LZW as GIF stores it; pixels the data leaves out stay at index 0.
	private static byte[] decodeLzw(int minCodeSize, byte[] lzw, int count) {
		byte[] out = new byte[count];
		int clear = 1 << minCodeSize;
		int codeSize = minCodeSize + 1;
		int next = clear + 2;
		short[] prefix = new short[4096];
		byte[] suffix = new byte[4096];
		byte[] stack = new byte[4097];
		int old = -1;
		int first = 0;
		int bitPos = 0;
		int n = 0;
		while (n < count && bitPos + codeSize <= lzw.length * 8) {
			int code = 0;
			for (int i = 0; i < codeSize; i++, bitPos++)
				code |= (lzw[bitPos >> 3] >> (bitPos & 7) & 1) << i;
			if (code == clear) {
				codeSize = minCodeSize + 1;
				next = clear + 2;
				old = -1;
				continue;
			}
			if (code == clear + 1)
				break;
			if (old == -1) {
				out[n++] = (byte) code;
				old = first = code;
				continue;
			}
			int in = code;
			int sp = 0;
			if (code >= next) {
				stack[sp++] = (byte) first;
				code = old;
			}
			while (code >= clear) {
				stack[sp++] = suffix[code];
				code = prefix[code];
			}
			first = code;
			stack[sp++] = (byte) first;
			if (next < 4096) {
				prefix[next] = (short) old;
				suffix[next] = (byte) first;
				next++;
				if (next == 1 << codeSize && codeSize < 12)
					codeSize++;
			}
			old = in;
			while (sp > 0 && n < count)
				out[n++] = stack[--sp];
		}
		return out;
	}
}
