/*
 * Builds a full-screen, screen-kept-on page in code, with no layout file, for saving an image.
 * Button sizes and positions come from the display's pixel size. A FrameLayout stacks a background
 * image, a RelativeLayout holding the buttons, and a 320x50 banner ad. The save button copies the
 * file named by the launching intent's "filename" extra into LoadingActivity.imgPath under a
 * timestamped .gif name. Each button's touch listener swaps in a pressed image on ACTION_DOWN and
 * restores the normal one on ACTION_UP.
 */
package com.lzx.distort2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;

import net.youmi.android.banner.AdSize;
import net.youmi.android.banner.AdView;

public class SaveShareActivity extends Activity{
	private String TAG = "SaveShareActivity";
	
	
	
	private ImageButton SaveImgButton;
	private ImageButton ShareToSinaWeblogBtn;
	private ImageButton ShareToRenrenBtn;
	
	//对话框
	private ProgressDialog mProgressDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The title and window-flag requests here come before setContentView at the end, since the
		// platform requires window features to be requested before content is set.
		super.onCreate(savedInstanceState);
		//不显示title
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		//设置全屏
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		ImageView BkgdImgView=new ImageView(this);
		BkgdImgView.setBackgroundResource(R.drawable.bkgd);
		// The metrics are in raw pixels, so every size and margin below is in pixels rather than
		// dp.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		RelativeLayout Layout = new RelativeLayout(this);
		// Each button is half the screen wide and centred by a quarter-width left margin. Its
		// height is 30% of its width.
		int SaveBtnWidth = dm.widthPixels/2;
		int SaveBtnHeight = (int)(SaveBtnWidth*0.3);

		int SaveBtnX = dm.widthPixels/4;
		int SaveBtnY = dm.heightPixels/6;
		
		int ShareToRenrenBtnWidth = SaveBtnWidth;
		int ShareToRenrenBtnHeight = SaveBtnHeight;
		int ShareToRenrenBtnX = dm.widthPixels/4;
		// Each button sits one button height plus a gap of 1/40 screen height below the previous
		// one. On a 480x800 screen: width 240, height 72, x 120, save y 133, ShareToRenrenBtn y
		// 133+20+72=225, ShareToSinaWeblogBtn y 225+20+72=317.
		int ShareToRenrenBtnY = SaveBtnY+dm.heightPixels/40+SaveBtnHeight;
		
		int ShareToSinaBtnWidth = SaveBtnWidth;
		int ShareToSinaBtnHeight = SaveBtnHeight;
		int ShareToSinaBtnX = dm.widthPixels/4;
		int ShareToSinaBtnY = ShareToRenrenBtnY+dm.heightPixels/40+ShareToRenrenBtnHeight;
		
		SaveImgButton = new ImageButton(this);
		ShareToSinaWeblogBtn = new ImageButton(this);
		ShareToRenrenBtn = new ImageButton(this);

		RelativeLayout.LayoutParams SaveImgBtnParam = new RelativeLayout.LayoutParams(SaveBtnWidth,SaveBtnHeight);
		SaveImgBtnParam.topMargin = SaveBtnY;
		SaveImgBtnParam.leftMargin = SaveBtnX;
		SaveImgButton.setBackgroundResource(R.drawable.savetoalbum);
		SaveImgButton.setLayoutParams(SaveImgBtnParam);
		
		
		RelativeLayout.LayoutParams ShareToSinaWeblogBtnParam = new RelativeLayout.LayoutParams(ShareToSinaBtnWidth,ShareToSinaBtnHeight);
		ShareToSinaWeblogBtnParam.topMargin = ShareToSinaBtnY;
		ShareToSinaWeblogBtnParam.leftMargin = ShareToSinaBtnX;
		ShareToSinaWeblogBtn.setLayoutParams(ShareToSinaWeblogBtnParam);
		ShareToSinaWeblogBtn.setBackgroundResource(R.drawable.sharetosina);
		
		
		RelativeLayout.LayoutParams ShareToRenrenBtnParam = new RelativeLayout.LayoutParams(ShareToRenrenBtnWidth,ShareToRenrenBtnHeight);
		ShareToRenrenBtnParam.topMargin = ShareToRenrenBtnY;
		ShareToRenrenBtnParam.leftMargin = ShareToRenrenBtnX;
		ShareToRenrenBtn.setLayoutParams(ShareToRenrenBtnParam);
		ShareToRenrenBtn.setBackgroundResource(R.drawable.sharetorenren);
		
		SaveImgButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The launching intent must carry a "filename" extra, because a null path makes
				// the File constructor throw NullPointerException.
				File file = new File(getIntent().getStringExtra("filename"));
				// The millisecond timestamp gives each save its own name, so earlier saves are not
				// overwritten unless two clicks land in the same millisecond.
				File DestinationFile = new File(LoadingActivity.imgPath+System.currentTimeMillis()+".gif");
				FileOperation.copyfile(file, DestinationFile, true);
				// The toast shows the absolute destination path so the user can find the copy.
				Toast.makeText(SaveShareActivity.this, "图片以保存到"+DestinationFile.getAbsolutePath(), Toast.LENGTH_SHORT).show();
			}
		});
		SaveImgButton.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					SaveImgButton.setBackgroundResource(R.drawable.savetoalbumpress);
					break;
				case MotionEvent.ACTION_UP:
					SaveImgButton.setBackgroundResource(R.drawable.savetoalbum);
					break;
				}
				// Returning false leaves the event unconsumed, so the button still sees the touch
				// and its click listener fires on release.
				return false;
			}
		});
		
		ShareToRenrenBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				File file = new File(getIntent().getStringExtra("filename"));
				
			}
		});
		ShareToRenrenBtn.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					ShareToRenrenBtn.setBackgroundResource(R.drawable.sharetorenrenpress);
					break;
				case MotionEvent.ACTION_UP:
					ShareToRenrenBtn.setBackgroundResource(R.drawable.sharetorenren);
					break;
				}
				return false;
			}
		});
		
	
		ShareToSinaWeblogBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		ShareToSinaWeblogBtn.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					ShareToSinaWeblogBtn.setBackgroundResource(R.drawable.sharetosinapress);
					break;
				case MotionEvent.ACTION_UP:
					ShareToSinaWeblogBtn.setBackgroundResource(R.drawable.sharetosina);
					break;
				}
				return false;
			}
		});
		
		// RelativeLayout places these children by the top and left margins set above.
		Layout.addView(SaveImgButton);
		Layout.addView(ShareToRenrenBtn);
		
		AdView adView = new AdView(this, AdSize.SIZE_320x50);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		FrameLayout frameLayout = new FrameLayout(this);
		// FrameLayout draws later children on top: first the background, then the buttons, then
		// the ad banner, which spans the width and is anchored at the top left.
		frameLayout.addView(BkgdImgView);
		frameLayout.addView(Layout);
		frameLayout.addView(adView,params);
		setContentView(frameLayout);
	}
}
