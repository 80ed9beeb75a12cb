/*
 * Builds the app's full-screen start menu in code and sends the user onward from it. onCreate
 * creates the image folder, sizes a title and four image buttons from the display metrics, and
 * stacks them over a background with an ad banner. It then calls the FaceTemplate and
 * BackGroundEffect loaders before setContentView. Two buttons ask another app for a photo, by
 * gallery crop or by camera, under the request codes OpenPic and OpenCamera. onActivityResult
 * turns the returned bitmap into JPEG bytes and opens EditImageActivity with them, while the other
 * buttons open BrowserActivity and an offers wall.
 */
package com.lzx.distort2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;

import net.youmi.android.AdManager;
import net.youmi.android.banner.AdSize;
import net.youmi.android.banner.AdView;
import net.youmi.android.offers.OffersManager;

public class LoadingActivity extends Activity {
	private String TAG="LoadingActivity";
	/**
	 * A folder directly under the external storage root. mkdir in onCreate creates only this last
	 * directory, so the root must already exist.
	 */
	public static String imgPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/搞笑表情相机/";
	/**
	 * Request codes for the picker and the camera; onActivityResult switches on them.
	 */
	public static final int OpenPic = 0;
	public static final int OpenCamera = 10;
	private ImageButton mOpenButton;
	private ImageButton mTakePicButton;
	private ImageButton mDisplayButton;
	private ImageButton mMoreAppButton;
	private int points;
	//add youmi
    public final static String YOUMI_KEY = "YOUR_YOUMI_KEY";// 这里请改为应用自己的key
    public final static String YOUMI_SECRET = "YOUR_YOUMI_SECRET";// 这里请改为应用自己的secret
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, which runs at the end of
		// onCreate, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//始终点亮屏幕
		File Dir=new File(imgPath);
		if(!Dir.exists()){
			Dir.mkdir();
		}
		FrameLayout frameLayout= new FrameLayout(this);
        //屏幕的长和宽的数据。 
        DisplayMetrics dm = new DisplayMetrics(); 
        this.getWindowManager().getDefaultDisplay().getMetrics(dm); 
		RelativeLayout Layout = new RelativeLayout(LoadingActivity.this);
		ImageView imgView=new ImageView(this);
		imgView.setBackgroundResource(R.drawable.bkgd);
		// The title is 80% of the screen width with a 5:1 box, inset 10% from the left and placed
		// two of its heights down. On a screen 480 pixels wide it is 384 x 76 (76.8 truncated), at
		// left 48 and top 152.
		int titlewidth = (int)(dm.widthPixels*0.8);
		int titleheight = (int)(titlewidth*0.2);
		int titlex = (int)(dm.widthPixels*0.1);
		int titley = titleheight*2;
		ImageView titleView = new ImageView(LoadingActivity.this);
		titleView.setBackgroundResource(R.drawable.title);
		RelativeLayout.LayoutParams layoutParam=new RelativeLayout.LayoutParams(titlewidth, titleheight);
		layoutParam.topMargin=titley;
		layoutParam.leftMargin=titlex;
		titleView.setLayoutParams(layoutParam);
		// Each button is half the screen wide and 0.3 of that high, centred horizontally. On a 480
		// x 800 screen that is 240 x 72 at left 120, with the first button at top 320.
		int width = dm.widthPixels/2;
		int height = (int)(width*0.3);
		int x = dm.widthPixels/4;
		int y = dm.heightPixels/2 - 80;
		mOpenButton = new ImageButton(LoadingActivity.this);
		mOpenButton.setBackgroundResource(R.drawable.open);
		mOpenButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// GET_CONTENT with the OPENABLE category limits the choices to content that can be
				// opened as a stream.
				Intent intent=new Intent("android.intent.action.GET_CONTENT");
	            intent.addCategory("android.intent.category.OPENABLE");
	            intent.setType("image/*");
	            // Asks the picker for a square crop scaled to 190 x 190 and returned inline, so
	            // that onActivityResult finds the bitmap in the "data" extra.
	            intent.putExtra("crop", "true");
	            intent.putExtra("aspectX", 1);
	            intent.putExtra("aspectY", 1);
	            intent.putExtra("outputX", 190);
	            intent.putExtra("outputY", 190);
	            intent.putExtra("return-data", true);
	            Toast.makeText(LoadingActivity.this, "请选择或拍摄正面人脸", 1000).show();
	            startActivityForResult(intent, OpenPic);
			}
		});
		mOpenButton.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					mOpenButton.setBackgroundResource(R.drawable.openpress);
				    break;
				case MotionEvent.ACTION_UP:
					mOpenButton.setBackgroundResource(R.drawable.open);
					break;
				}
				// Returning false leaves the event unconsumed, so the click listener still fires
				// after the pressed image is swapped in.
				return false;
			}
		});
		mTakePicButton = new ImageButton(LoadingActivity.this);
		mTakePicButton.setBackgroundResource(R.drawable.takepic);
		mTakePicButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no output Uri, the camera returns its picture as a small bitmap in the
				// "data" extra, which onActivityResult reads.
				Intent intentPhoto=new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
	            Toast.makeText(LoadingActivity.this, "请选择或拍摄正面人脸", 1000).show();
	            startActivityForResult(intentPhoto, OpenCamera);
			}
		});
		mTakePicButton.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					mTakePicButton.setBackgroundResource(R.drawable.takepicpress);
				    break;
				case MotionEvent.ACTION_UP:
					mTakePicButton.setBackgroundResource(R.drawable.takepic);
					break;
				}
				return false;
			}
		});
		mDisplayButton = new ImageButton(LoadingActivity.this);
		mDisplayButton.setBackgroundResource(R.drawable.display);
		mDisplayButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoadingActivity.this,BrowserActivity.class);
				startActivity(intent);
			}
		});
		mDisplayButton.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					mDisplayButton.setBackgroundResource(R.drawable.displaypress);
				    break;
				case MotionEvent.ACTION_UP:
					mDisplayButton.setBackgroundResource(R.drawable.display);
					break;
				}
				return false;
			}
		});
		mMoreAppButton = new ImageButton(LoadingActivity.this);
		mMoreAppButton.setBackgroundResource(R.drawable.moreapp);
		mMoreAppButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 展示免费应用墙
				OffersManager.getInstance(LoadingActivity.this).showOffersWallDialog(LoadingActivity.this);
			}
		});
		mMoreAppButton.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					mMoreAppButton.setBackgroundResource(R.drawable.moreapppress);
				    break;
				case MotionEvent.ACTION_UP:
					mMoreAppButton.setBackgroundResource(R.drawable.moreapp);
					break;
				}
				return false;
			}
		});
		// Children stack in the order they are added: the background image at the bottom, then the
		// title and buttons, then the ad banner on top.
		frameLayout.addView(imgView);
		RelativeLayout.LayoutParams param1=new RelativeLayout.LayoutParams(width, height);
		param1.topMargin=y;
		param1.leftMargin = x;
		mOpenButton.setLayoutParams(param1);
		// Ids 1 to 3 are the anchors for the BELOW rules, which chain the buttons 20 pixels apart
		// under the first one. The last button is not an anchor and gets no id.
		mOpenButton.setId(1);
		RelativeLayout.LayoutParams param2=new RelativeLayout.LayoutParams(width, height);
		param2.addRule(RelativeLayout.BELOW,1);
		param2.topMargin=20;
		param2.leftMargin = x;
		mTakePicButton.setLayoutParams(param2);
		mTakePicButton.setId(2);
		RelativeLayout.LayoutParams param3=new RelativeLayout.LayoutParams(width, height);
		param3.addRule(RelativeLayout.BELOW,2);
		param3.topMargin=20;
		param3.leftMargin = x;
		mDisplayButton.setLayoutParams(param3);
		mDisplayButton.setId(3);
		RelativeLayout.LayoutParams param4=new RelativeLayout.LayoutParams(width, height);
		param4.addRule(RelativeLayout.BELOW,3);
		param4.topMargin=20;
		param4.leftMargin = x;
		mMoreAppButton.setLayoutParams(param4);
		Layout.addView(titleView);
		Layout.addView(mOpenButton);
		Layout.addView(mTakePicButton);
		Layout.addView(mDisplayButton);
		Layout.addView(mMoreAppButton);
		frameLayout.addView(Layout);
		
		// The ad manager is initialised with the key and secret constants before the banner view
		// is created and added.
		AdManager.getInstance(LoadingActivity.this).init(YOUMI_KEY, YOUMI_SECRET, false);
		OffersManager.getInstance(this).onAppLaunch();	
		AdView adView = new AdView(this, AdSize.FIT_SCREEN);//AdSize.FIT_SCREEN 为宽度与手机屏幕匹配的广告条
		frameLayout.addView(adView);		
		// 装载模板文件
		FaceTemplate.LoadTemplateFromAsset(this);
		// 装载背景
		BackGroundEffect.LoadBkgd(this);
		setContentView(frameLayout);
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
    	System.out.println(resultCode);
    	switch(requestCode){
    	case OpenPic:
    		// resultCode is only printed. Editing starts only when there is intent data carrying a
    		// "data" bitmap, so a result without one does nothing.
    		if (data != null) {
                if (data.hasExtra("data")) {
                    Bitmap cameraBitmap = (Bitmap) data.getExtras().get("data");
                    Intent intent=new Intent(LoadingActivity.this, EditImageActivity.class);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // The bitmap is re-encoded as JPEG at quality 100 and passed on as a byte
                    // array under the "bitmap" extra.
                    cameraBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    byte[] bitmapByte = baos.toByteArray();
                    intent.putExtra("bitmap", bitmapByte);
                    startActivity(intent);
                }
            }
    		break;
            // The same hand-off as OpenPic, here for the camera's bitmap.
            case OpenCamera:
    		if (data != null) {
                if (data.hasExtra("data")) {
                    Bitmap cameraBitmap = (Bitmap) data.getExtras().get("data");
                    Intent intent=new Intent(LoadingActivity.this, EditImageActivity.class);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    cameraBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    byte[] bitmapByte = baos.toByteArray();
                    intent.putExtra("bitmap", bitmapByte);
                    startActivity(intent);
                }
            }
    		break;
    	}
    	super.onActivityResult(requestCode, resultCode, data);    	
    }
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the onAppLaunch call in onCreate.
		OffersManager.getInstance(this).onAppExit();
	}
	
	/**
	 * Returns true only when the external storage state is MEDIA_MOUNTED. Otherwise it shows an
	 * alert whose single button does nothing beyond the dialog's default dismissal, and it returns
	 * false at once, since show does not wait for the user.
	 */
	public static boolean checkSdCardMounted(Context context) {
		boolean isMounted = false;
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			isMounted = true;
		} else {
			new AlertDialog.Builder(context)
					.setMessage("\ufffd?\ufffd\ufffd\u5230\u624b\u673a\u6ca1\u6709\u5b58\u50a8\u5361\uff01\u8bf7\u63d2\u5165\u624b\u673a\u5b58\u50a8\u5361\u518d\ufffd?\ufffd\ufffd\u672c\u5e94\u7528\ufffd?")
					.setPositiveButton("确定",
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int which) {
								}
							}).show();
		}
		return isMounted;
	}
}
