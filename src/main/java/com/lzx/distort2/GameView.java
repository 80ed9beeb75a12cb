/*
 * Plays an animated GIF in an ImageView. LoadGif reads the stream into bytes, builds a GifFrame
 * from them and starts a thread that calls postInvalidate about every 100 ms. Each onDraw advances
 * the shared GifFrame by one frame and draws it stretched to the view's size. StopShowGif clears
 * the flag that onDraw checks and interrupts that thread.
 */
package com.lzx.distort2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.Display;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class GameView extends ImageView implements Runnable{
	Context mContext = null;
	GifFrame mGifFrame = null;
	private int BitmapWidth = 0;
	private int BitmapHeight = 0;
	Bitmap mBitmap = null;
	public float Scale = 1.0f;
	Matrix mMatrix = new Matrix();
	private int windowHeight = 0;
	private int windowWidth = 0;
	int up = 0;
	private boolean mbShowGif = false;
	
	public GameView(Context context)
	{
		super(context);
		mContext = context;
	}
	
	//从输入流加载GIF图片并开始播放
	public void LoadGif(InputStream is) {		
		
		mGifFrame = GifFrame.CreateGifImage(fileConnect(is));
		mBitmap = mGifFrame.getImage();	
		
		// These are the view's own size, not the bitmap's, and both are 0 before layout.
		BitmapWidth = getWidth();
        BitmapHeight = getHeight();

		Activity activity = (Activity) mContext; 
        Display display = activity.getWindowManager().getDefaultDisplay(); 
        windowWidth = display.getWidth();
        windowHeight = display.getHeight();
        
        // Example: a display 480 wide and a view 240 wide give Scale 2.0; a display 800 high and a
        // view 400 high give up = 400 / 4 = 100.
        Scale = windowWidth * 1.0f / BitmapWidth;
        up = (int)((windowHeight-BitmapHeight) / (2*Scale));
      
        mbShowGif = true;
		
	    mThread = new Thread(this);
	    mThread.start();
	}
		
	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if(mbShowGif)
		{
			mGifFrame.nextFrame();
			mBitmap = mGifFrame.getImage();	
			Bitmap mBitmap2 = Bitmap.createScaledBitmap(mBitmap, BitmapWidth, BitmapHeight, true); 
			drawImage(canvas, mBitmap2, 0, 0);
		}
	}
	
	public void StopShowGif()
	{
		mbShowGif = false;
		if(null != mThread && mThread.isAlive())
		{
			mThread.interrupt();
		}
	}
	
	//绘图函数
	public static void drawImage(Canvas canvas, Bitmap bmp, int x, int y)
	{
		canvas.drawBitmap(bmp, x, y, null);
	}
	
	private Thread mThread;
	
	@Override
    public void run() {
        while (!Thread.currentThread().isInterrupted()) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // sleep clears the interrupt flag, so it is set again here for the loop test to
                // see and end the thread.
                Thread.currentThread().interrupt();
            }
            postInvalidate();
        }
    }
	
    public byte[] fileConnect(InputStream is) {
		byte[] data = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int ch;
			// Reads byte by byte until end of stream; any exception makes the method return null.
			while ((ch = is.read()) != -1) {
				baos.write(ch);
			}
			data = baos.toByteArray();
			baos.close();
			is.close();
		} catch (Exception e) {
			data = null;
		}
		return data;
	}
    
    public boolean IsShowingGif()
    {
    	return mbShowGif;
    }
}
