/*
 * Lets the user apply an animation template to a photo passed in the launching Intent and turn the
 * result into a GIF. onCreate decodes the image bytes, scales them to IMG_WIDTH wide and runs face
 * detection. It then builds the preview view, a template gallery and a save button. Tapping a
 * gallery item starts a worker thread that calls MakeGif, which renders each template Frame
 * through FrameToBitmap and writes the GIF to internal storage. Progress goes back to the UI
 * thread as Handler messages whose arg1 values are added to a ProgressDialog until it reaches 100.
 */
package com.lzx.distort2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.media.FaceDetector;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import net.youmi.android.banner.AdSize;
import net.youmi.android.banner.AdView;

public class EditImageActivity extends Activity implements MeasureDimension
{        
	private static final String TAG = "SinglePicActivity"; 
	/**
	 * Serves both as the dialog id passed to showDialog and as the Message.what value the handler
	 * reacts to.
	 */
	final int PROGRESS_DIALOG = 0;
	final int INCREASE = 0;
	ProgressDialog progressDialog;
	private Handler handler;
	
	/**
	 * Gallery position of the chosen template, used as the index into FaceTemplate.getFrame.
	 */
	private int CurEffect;
	private Bitmap mDis;
	private Boolean mbShowGif;
	private Bitmap mSource;
	/**
	 * Latest rendered GIF; null until the first render finishes, which is what the save button
	 * checks, and deleted before each new render and on Back.
	 */
	private File tmpGifFile;
	private GameView mView;
	private int MAX_FACES = 1;//最大人脸数目
	/**
	 * Widths are fixed and heights follow the source aspect ratio: a 1280x960 photo gives
	 * IMG_HEIGHT 480 and GIF_HEIGHT 480*160/640 = 120.
	 */
	private int GIF_WIDTH = 160;
	private int IMG_WIDTH = 640;
	
	private DisplayMetrics dm;
	private Gallery mGallery;
	private Button SaveButton;
	/**
	 * The single detected face, or null when detection found none or failed.
	 */
	private FaceDetector.Face mFace;
	private int GIF_HEIGHT;
	private int IMG_HEIGHT;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");
		
		// Window features must be requested before setContentView further down.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  
		
		dm = new DisplayMetrics();	        
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		LinearLayout layout = new LinearLayout(this);  
        layout.setOrientation(LinearLayout.VERTICAL);  
        layout.setGravity(Gravity.BOTTOM); 
		
    	mView = new GameView(this);
    	
    	// Zero height with weight 1 lets the preview take all vertical space left after the bottom
    	// row.
    	LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0);  
        layoutParams.weight = 1;
        mView.setLayoutParams(layoutParams);  
        
		// LoadImage needs mView to exist because it hands the scaled image to it.
		LoadImage();
		
		// finish() does not return from onCreate, so the rest of the layout is still built before
		// the activity closes.
		if(mFace == null){
			Toast.makeText(this, "未检测到人脸，请重新选择图片/拍照", 1000).show();
			finish();
		}
		mGallery = new Gallery(this);
		// Zero width with weight 1 gives the gallery the row width left after the save button.
		layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);                     
		layoutParams.weight = 1;
        mGallery.setLayoutParams(layoutParams);
        
		InitGallery();
		
		LinearLayout bottomLayout = new LinearLayout(this); 
		bottomLayout.setOrientation(LinearLayout.HORIZONTAL);  
		bottomLayout.setGravity(Gravity.RIGHT);  
		bottomLayout.addView(mGallery);
		
		SaveButton = new Button(this);
		SaveButton.setText("保存");
		SaveButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT));
		SaveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	if (tmpGifFile != null) {
            		// The timestamp in the name keeps repeated saves from colliding.
            		File DestinationFile = new File(LoadingActivity.imgPath + System.currentTimeMillis() + ".gif");
            		FileOperation.copyfile(tmpGifFile, DestinationFile, true);
            		Toast.makeText(EditImageActivity.this, "图片以保存到" + DestinationFile.getAbsolutePath(), 1000).show();
            	}
            	else {
            		new AlertDialog.Builder(EditImageActivity.this) .setMessage("请选择一个表情效果") .setPositiveButton("确定", new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int which) {
  				    dialog.cancel();
				     } }) .show();
            	}
            }
        });
		bottomLayout.addView(SaveButton);
		
		layout.addView(mView);
		layout.addView(bottomLayout);

		// The banner is added to the FrameLayout after the main layout, so it is drawn on top of
		// it.
		AdView adView = new AdView(this, AdSize.FIT_SCREEN);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		FrameLayout frameLayout = new FrameLayout(this);
		frameLayout.addView(layout);
		frameLayout.addView(adView, params);
		
		setContentView(frameLayout);
		
		InitMsgHandle();
	}
	
	private void InitGallery() {
		// Passing this activity as the MeasureDimension sizes the thumbnails from the display
		// width.
		mGallery.setAdapter(new FaceTemplate().getAdapter(this, this));
		mGallery.setSpacing(5);
		mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				CurEffect = position;
				// showDialog triggers onPrepareDialog, which zeroes the bar before the worker
				// thread sends any increments.
				showDialog(PROGRESS_DIALOG);
				(new Thread(){			
					@Override
					public void run() {				
						FileOperation.deletefile(tmpGifFile);
						String gifFilePath = MakeGif(FaceTemplate.getFrame(CurEffect), mSource, mFace);
						if (gifFilePath != null) {
							tmpGifFile = new File(gifFilePath);
							try {
								// Adds a final 50 to the per-frame steps from MakeGif: four frames
								// give 4*15 = 60, plus 50 is 110, so the dialog closes.
								mView.LoadGif(new FileInputStream(tmpGifFile));
    							Message msg = new Message();
								msg.what = PROGRESS_DIALOG;
								msg.arg1 = 50;
								handler.sendMessage(msg);
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							}
							mbShowGif = true;
						}
					}
				}).start();
			}
		});
	}

	/**
	 * Writes one GIF frame per Frame and returns its path, or null when
	 * LoadingActivity.checkSdCardMounted rejects. frames must not be empty, since 60/0 throws.
	 */
	public String MakeGif(Frame[] frames, Bitmap Source, FaceDetector.Face face){
		Log.i(TAG, "MakeGif");
		if (!LoadingActivity.checkSdCardMounted(this)) {
			return null;
		}
		AnimatedGifEncoder e = new AnimatedGifEncoder();
		e.setRepeat(1);
		// Written to the app's internal files directory under a timestamp name, so each render
		// gets a new file.
		String s = getFilesDir().getAbsolutePath() + "/" + System.currentTimeMillis() + ".gif";
    	e.start(s);
		int Nbr = frames.length;
    	// Splits 60 progress points across the frames with integer division: three frames give 20
    	// each, seven frames give 8 each.
    	int step = 60/Nbr;
		for (int i = 0; i < Nbr; i++) {
			e.addFrame(FrameToBitmap(frames[i], Source, face));
			e.setDelay(150);
			Message msg = new Message();
			msg.what = PROGRESS_DIALOG;
			msg.arg1 = step;
			handler.sendMessage(msg);
		}
		e.finish();
		
		return s;
	}
	
	/**
	 * Builds a square centred on the eye midpoint that reaches twice the eye distance on each
	 * side: midpoint (320,240) with eye distance 40 gives (240,160,400,320) in mSource
	 * coordinates.
	 */
	public Rect FaceToRect(FaceDetector.Face face) {
		PointF p = new PointF();
		face.getMidPoint(p);
		int eyesdist = (int)face.eyesDistance();
		int left = (int)p.x - eyesdist * 2;
		int top = (int)p.y - eyesdist * 2;
		int right = (int)(p.x + eyesdist * 2);
		int bottom = (int)p.y + eyesdist * 2;
		return new Rect(left, top, right, bottom);
	}
	
	/**
	 * Multiplies every edge by ratio and truncates: (240,160,400,320) at 0.25 becomes
	 * (60,40,100,80), which maps the face box into GIF coordinates.
	 */
	private Rect ScaleRect(Rect rect,double ratio) {
		int left = (int) (rect.left * ratio);
		int right = (int) (rect.right * ratio);
		int top = (int) (rect.top * ratio);
		int bottom = (int) (rect.bottom * ratio);
		return new Rect(left, top, right, bottom);
	}
	
	/**
	 * Distorts the full-size source around the face, scales the result down to GIF size and draws
	 * it, then overlays the frame's background image over the scaled face box.
	 */
	private Bitmap FrameToBitmap(Frame frame, Bitmap Source, FaceDetector.Face face) {
		// 160/640 = 0.25; GIF_HEIGHT is recomputed here from the IMG_HEIGHT that LoadImage set.
		double ratio = GIF_WIDTH * 1.0 / IMG_WIDTH;
		GIF_HEIGHT = (int) (IMG_HEIGHT * ratio);
		Bitmap bmp = Bitmap.createBitmap(GIF_WIDTH, GIF_HEIGHT, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bmp);		
		Bitmap bmp1 = Bitmap.createScaledBitmap(Distort.distort(Source, face, frame.DistortEffects, frame.DistortParam),
				GIF_WIDTH, GIF_HEIGHT, true);
		canvas.drawBitmap(bmp1, 0, 0, new Paint());
		
		// A null background means the frame is drawn without an overlay.
		Bitmap bkgd = BackGroundEffect.getBkgd(frame.Bkgd);
		//ScaleRect
		Rect FaceRect = ScaleRect(FaceToRect(face), ratio);
		if (bkgd != null) {
			DrawBkgd(canvas, bkgd, FaceRect, frame.BkgdTransparency);
		}
		
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();		
		return bmp;
	}
	
	/**
	 * Scales bmp to the rect's size and draws it there with the given alpha (0 to 255 in Paint).
	 * Edges that fall outside the canvas are clipped by moving the source start instead of drawing
	 * off-canvas.
	 */
	private void DrawBkgd(Canvas canvas, Bitmap bmp, Rect rect,int transparency) {
		int width = canvas.getWidth();
		int height = canvas.getHeight();
		int rectwidth = rect.width();
		int rectheight = rect.height();
		Bitmap ScaledBkgd = Bitmap.createScaledBitmap(bmp, rect.width(), rect.height(), true);
		int left = rect.left;
		int top = rect.top;
		int bottom = rect.bottom;
		int right = rect.right;
		Paint paint = new Paint();
		paint.setAlpha(transparency);
		int srcleft, srctop, srcright, srcbottom;
		int dstleft, dsttop, dstright, dstbottom;
		// Example: left = -10 starts the source at column 10 and the destination at column 0.
		if (left < 0) {
			srcleft = - left;
			dstleft = 0;
		}
		else {
			srcleft = 0;
			dstleft = left;
		}
		// Example: width 160, left 130 and rect width 40 give right 170, so the source ends at 30
		// and the destination at 160, the same 30 columns.
		if (right > width) {
			srcright = width - left;
			dstright = width;
		}
		else {
			srcright = rectwidth - 1;
			dstright = rectwidth + left - 1;
		}
		if (top < 0) {
			srctop = - top;
			dsttop = 0;
		}
		else {
			srctop = 0;
			dsttop = top;
		}
		if (bottom > height) {
			srcbottom = height - top;
			dstbottom = height;
		}
		else {
			srcbottom = rectheight - 1;
			dstbottom = rectheight + top - 1;
		}
		canvas.drawBitmap(ScaledBkgd, new Rect(srcleft, srctop, srcright, srcbottom), new Rect(dstleft, dsttop, dstright, dstbottom), paint);
	}
	
	/**
	 * Expects the encoded image bytes in the "bitmap" extra; decoding as RGB_565 matches the
	 * format android.media.FaceDetector accepts.
	 */
	private void LoadImage(){
		Intent in = this.getIntent();
		if(in!=null){
			Log.i(TAG, "LoadingPicture");
			byte []bis = in.getByteArrayExtra("bitmap");            
	        BitmapFactory.Options options = new BitmapFactory.Options();
	        options.inPreferredConfig = Bitmap.Config.RGB_565;
	        Bitmap tmp = BitmapFactory.decodeByteArray(bis, 0, bis.length, options);
	        // Keeps the aspect ratio at a width of 640: a 1000x750 image becomes 640x480.
	        IMG_HEIGHT = (int) (tmp.getHeight() * 1.0 * IMG_WIDTH / tmp.getWidth());
	        mSource = Bitmap.createScaledBitmap(tmp, IMG_WIDTH, IMG_HEIGHT, true);
	    	mView.setImageBitmap(mSource);					
			mFace = setFace(mSource);
		}
	}
	
	/**
	 * Detects at most MAX_FACES faces and returns slot 0, which stays null when none is found. Any
	 * exception from the detector also yields null.
	 */
	public FaceDetector.Face setFace(Bitmap b){
		FaceDetector.Face mFaces [] = new FaceDetector.Face[MAX_FACES];
		Rect []mFaceRect;
		int nbrFaces = 0;
		try
		{
			FaceDetector fd = new FaceDetector(b.getWidth(), b.getHeight(), MAX_FACES); 
			nbrFaces = fd.findFaces(b, mFaces);
		}
		catch(Exception e)
		{    
			Log.e(TAG, "setFace(): " + e.toString());    
			return null;    
		}
		mFaceRect = new Rect[nbrFaces];
		for (int i=0; i<nbrFaces; i++){			
			PointF p = new PointF();
			mFaces[i].getMidPoint(p);
			int eyesdist = (int)mFaces[i].eyesDistance();
			int left = (int)p.x - eyesdist;
			int top = (int)p.y - eyesdist;
			int right = (int)(p.x + eyesdist);
			int bottom = (int)p.y + eyesdist;
			mFaceRect[i] = new Rect(left, top, right, bottom);
		}
		return mFaces[0];
	}
				
	private void GoBack(){
		mDis = Bitmap.createBitmap(mSource);
		mView.setImageBitmap(mDis);	
	}

	@Override
	public int MeasureHeight() {
		return dm.widthPixels/6;
	}
	
	@Override
	public int MeasureWidth() {
		return dm.widthPixels/6;
	}
	
	@SuppressLint("HandlerLeak")
	public void InitMsgHandle(){
		this.handler = new Handler(){
        	public void handleMessage(Message message){
        		switch(message.what){
        		case PROGRESS_DIALOG:
        			progressDialog.incrementProgressBy(message.arg1);
        			// Progress beyond 100 is clamped by the dialog, so any total of 100 or more
        			// closes it.
        			if (progressDialog.getProgress() >= 100){
        				progressDialog.dismiss();
        			}
        		}
        		super.handleMessage(message);
        	}
        };
	}
	
	@Override
	public Dialog onCreateDialog(int id){
		switch(id){
		case PROGRESS_DIALOG:
			progressDialog = new ProgressDialog(EditImageActivity.this);
			progressDialog.setMax(100);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setTitle("处理中...");
			progressDialog.setIcon(0);
			progressDialog.setCancelable(false);
			break;
		}
		return progressDialog;
	}
	
	@Override
	public void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		switch(id){
		case PROGRESS_DIALOG:
			// Adding the negative of the current progress resets the reused dialog to 0.
			progressDialog.incrementProgressBy( -progressDialog.getProgress());
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Deletes the unsaved temporary GIF before the default Back handling closes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			FileOperation.deletefile(tmpGifFile);
			return super.onKeyDown(keyCode, event);
		}
		else 		
			return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Renders the current effect seven times on the calling thread, copying each result to imgPath
	 * and sending progress messages for every frame.
	 */
	public void MakeDis() {
		for (int i = 0; i < 7; i++) {
			String gifFilePath = MakeGif(FaceTemplate.getFrame(CurEffect), mSource, mFace);
			if (gifFilePath != null) {
				tmpGifFile = new File(gifFilePath);
				FileOperation.copyfile(tmpGifFile, new File(LoadingActivity.imgPath + System.currentTimeMillis() + ".gif"), true);
			}
		}		
	}
}
