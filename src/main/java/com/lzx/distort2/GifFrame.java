package com.lzx.distort2;

import android.graphics.Bitmap;

import java.util.Vector;

/**
 * Holds decoded frames and a cursor that loops through them in order.
 */
public class GifFrame {
	private Vector frames; // frames read from current file
	private int index; // current frame being displayed
	public GifFrame() {
		frames = new Vector(1); 
		index = 0;
	}

	// add an image to the current set of frames
	public void addImage(Bitmap bmp) {
		frames.addElement(bmp);
	}

	public int size() {
		return frames.size();
	}
	
	// get the current image from the sequence
	public Bitmap getImage() {
		if (size() == 0) {
			return null;
		}else {
			return (Bitmap) frames.elementAt(index);
		}
	}
	
	// cycle through the set of images
	public void nextFrame() {
		// After the last frame the cursor wraps to 0. With no frames it stays 0 and getImage
		// returns null.
		if (index + 1 < size()) {
			index++;
		}else {
			index = 0;
		}
	}

	// read an animated GIF file from an array
	public static GifFrame CreateGifImage(byte[] gifbytes) {
		GifFrame GF;
		try {
			GF = new GifFrame();
			GifDecoder gifdecoder = new GifDecoder(gifbytes);
			// A decode error stops reading but keeps the frames already added. Null is returned
			// only if setup throws.
			while (gifdecoder.moreFrames()) {
				try {
					Bitmap bmp = gifdecoder.decodeImage();
					if (GF != null && bmp != null) {
						GF.addImage(bmp);
					}
				}catch (Exception e) {
					e.printStackTrace();
					break;
				}
				gifdecoder.nextFrame();
			}
			gifdecoder.clear();
		}catch (Exception ex) {
			ex.printStackTrace();
			GF = null;
		}
		return GF;
	}
}
