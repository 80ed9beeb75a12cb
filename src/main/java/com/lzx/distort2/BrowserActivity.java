/*
 * Shows image files from a folder on external storage: a bottom gallery of thumbnails, a main view
 * for the picked file, and a one-item menu that deletes it. Three lists share one index per file:
 * mFileList, mbLoaded (1 once a thumbnail exists) and mBmps. A background LoadingThread fills
 * mBmps in order and posts message 1 so the handler refreshes the gallery on the main thread,
 * while the delete menu removes the same index from all three. Both hold the mFileList lock, so
 * their changes never interleave.
 */
package com.lzx.distort2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;

public class BrowserActivity extends Activity implements ViewSwitcher.ViewFactory,
		FilenameFilter {
	private String TAG = "BrowserActivity";

	Gallery gallery;
	GalleryAdapter galleryAdapter;
	GameView gameView;
	private CusGridView mMenu;

	/**
	 * -1 means nothing is selected; a gallery click sets it and a delete resets it.
	 */
	private int mCurrentPos = -1;
	private File mCurrentFile;

	/**
	 * Thumbnail edge in pixels, one fifth of the screen height, so 1920 gives 384.
	 */
	private int mPicSize;

	ArrayList<File> mFileList;
	ArrayList<Integer> mbLoaded; // 1表示已是图片
	ArrayList<Bitmap> mBmps;

	int[] menuimage = { R.drawable.delete };

	String[] menuname = new String[] { "删除" };

	/**
	 * Created on the main thread, so a what=1 message sent from the loader runs
	 * notifyDataSetChanged on the UI thread; other codes are ignored.
	 */
	private Handler mHandle = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				galleryAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		LinearLayout layout = new LinearLayout(this);
		layout.setGravity(Gravity.BOTTOM);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Show Image
		gameView = new GameView(this);
		LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 0);
		layoutparams.weight = 1;
		gameView.setLayoutParams(layoutparams);
		// Init for Gallery
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mPicSize = dm.heightPixels / 5;

		// Create Gallery
		gallery = new Gallery(this);
		gallery.setBackgroundColor(Color.GRAY);
		gallery.setGravity(Gravity.CENTER_VERTICAL);
		AlertDialog mDlg = AltDlg(BrowserActivity.this);

		// 连接文件，然后对文件进行加载
		mFileList = new ArrayList<File>();
		mbLoaded = new ArrayList<Integer>();
		mBmps = new ArrayList<Bitmap>();
		// Without mounted storage the lists stay empty, the dialog asks for an SD card, and the
		// loader finds nothing to do.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File dir = new File(LoadingActivity.imgPath);
			if (!dir.exists())
				dir.mkdir();

			// listFiles calls accept below, so only gif, jpg, png and bmp names are listed.
			File[] files = dir.listFiles(this);
			for (int k = 0; k < files.length; k++)
				mFileList.add(files[k]);
			// Every file starts as not loaded (0); the loader sets 1 when it decodes a thumbnail.
			for (int j = 0; j < mFileList.size(); j++)
				mbLoaded.add(0);
		} else
			mDlg.show();

		galleryAdapter = new GalleryAdapter(this);
		gallery.setAdapter(galleryAdapter);
		gallery.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A click on the item already shown does nothing, so the file is not reopened.
				if (mCurrentPos == position)
					return;
				mCurrentPos = position;

				// 对当前文件进行加载
				if (!mFileList.get(position).exists()
						|| mbLoaded.get(position) != 1) {
					gameView.StopShowGif();
					gameView.setImageResource(R.drawable.delete);
					return;
				}
				FileInputStream in = null;
				try {
					mCurrentFile = mFileList.get(position);
					in = new FileInputStream(mCurrentFile);
					// Gif files are passed to GameView as a stream. Other files are decoded to a
					// bitmap after any running gif is stopped.
					if (isGif(mCurrentFile.getName()))
						gameView.LoadGif(in);
					else {
						gameView.StopShowGif();
						Bitmap tmp = BitmapFactory.decodeStream(in);
						if (tmp != null)
							gameView.setImageDrawable(new BitmapDrawable(tmp));
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				// Closing runs after both branches, including when opening failed and in is still
				// null.
				try {
					if (in != null)
						in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		LinearLayout.LayoutParams galleryparam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		gallery.setSpacing(5);
		gallery.setLayoutParams(galleryparam);

		// bottom menu
		mMenu = new CusGridView(BrowserActivity.this, menuname, menuimage,
				new OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						switch (position) {
						case 0: {
							// Without a valid selection the delete does nothing.
							if (mCurrentPos <= -1
									|| mCurrentPos >= mFileList.size())
								break;
							// 在数据层面删除数据
							synchronized (mFileList) {
								if (mFileList.get(mCurrentPos).exists())
									mFileList.get(mCurrentPos).delete();
								mFileList.remove(mCurrentPos);
								// A file the loader has not reached yet has no thumbnail.
								if (mCurrentPos < mBmps.size()) {
									mBmps.get(mCurrentPos).recycle();
									mBmps.remove(mCurrentPos);
								}
								// mbLoaded holds one entry per file from the start, so it is
								// removed without a size check.
								mbLoaded.remove(mCurrentPos);
							}
							galleryAdapter.notifyDataSetChanged();
							gameView.StopShowGif();
							gameView.setImageDrawable(null);
							// Clears the selection so the next click on any position loads that
							// file again.
							mCurrentPos = -1;
						}
							break;
						default:
							break;
						}
					}
				});
		mMenu.setBackgroundResource(R.drawable.channelgallery_bg);

		layout.addView(gameView);
		layout.addView(gallery);
		layout.addView(mMenu);
		setContentView(layout);

		// 创建加载线程
		Thread thread = new Thread(new LoadingThread());
		thread.start();
	}

	/**
	 * Loads thumbnails one file at a time, each under the mFileList lock, so a delete can run
	 * between files. A file that cannot be opened or decoded gets a 1x1 placeholder and keeps
	 * mbLoaded at 0, so the gallery shows the delete icon for it. Example: after files 0 and 1 are
	 * done, deleting 0 leaves mBmps at size 1, so the next pass loads the file now at index 1.
	 */
	public class LoadingThread implements Runnable {
		@Override
		public void run() {
			FileInputStream in;
			for (int i = 0; i < mFileList.size(); i++) {
				synchronized (mFileList) {
					// A delete between two files shifts the lists. mBmps holds one entry for each file
					// done, so its size is the index of the next file.
					i = mBmps.size();
					if (i >= mFileList.size())
						break;
					in = null;
					try {
						in = new FileInputStream(mFileList.get(i));
						Bitmap tmp = BitmapFactory.decodeStream(in);
						if (tmp != null) {
							// Thumbnails are squared to mPicSize on both sides, whatever the
							// source aspect ratio.
							mBmps.add(Bitmap.createScaledBitmap(tmp, mPicSize,
									mPicSize, true));
							mbLoaded.set(i, 1);
							Message msg = new Message();
							msg.what = 1;
							mHandle.sendMessage(msg);
						} else
							// keeps mBmps index-aligned with mFileList
							mBmps.add(Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565));
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						mBmps.add(Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565));
					}
					try {
						if (in != null)
							in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Shown when external storage is not mounted; its only button cancels the dialog.
	 */
	public AlertDialog AltDlg(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("请插入SD卡");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		return builder.create();
	}

	/**
	 * With a stream, the intent carries it as an image and also puts the text in sms_body; without
	 * one it is sent as plain text. EXTRA_TEXT is set in both cases.
	 */
	private void share(String content, Uri stream) {
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		if (stream != null) {
			shareIntent.putExtra(Intent.EXTRA_STREAM, stream);
			shareIntent.setType("image/*");
			shareIntent.putExtra("sms_body", content);
		} else {
			shareIntent.setType("text/plain");
		}
		shareIntent.putExtra(Intent.EXTRA_TEXT, content);
		startActivity(shareIntent);
	}

	/**
	 * Builds gallery cells from the shared lists. getCount follows mFileList, so after a delete is
	 * notified the gallery shrinks.
	 */
	public class GalleryAdapter extends BaseAdapter {
		private Context context;

		int mGalleryItemBackground;

		public GalleryAdapter(Context c) {
			context = c;
		}

		public int getCount() {
			Log.i(TAG, "getCount");
			return mFileList.size();
		}

		public Object getItem(int position) {
			Log.i(TAG, "getItem");
			return position;
		}

		public long getItemId(int position) {
			Log.i(TAG, "getItemId");
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			Log.i(TAG, "getView");

			// A new ImageView is made on every call; convertView is not reused.
			ImageView imageView = new ImageView(context);
			if (position < getCount()) {
				// A loaded file shows its thumbnail. Any other file shows the delete icon, sized
				// to its width and filling the height.
				if (mbLoaded.get(position) == 1)
					imageView.setImageBitmap(mBmps.get(position));
				else {
					imageView.setImageResource(R.drawable.delete);
					imageView.setAdjustViewBounds(true);
					imageView.setLayoutParams(new Gallery.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.FILL_PARENT));
				}
				imageView.setBackgroundColor(0xFFFFFFFF);
				imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			}
			return imageView;
		}
	}

	/**
	 * ViewSwitcher factory: a black, fit-centered image view that fills its frame.
	 */
	@Override
	public View makeView() {
		ImageView imageView = new ImageView(this);
		imageView.setBackgroundColor(0xFF000000);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		return imageView;
	}

	/**
	 * Each extension check lower-cases the name first, so "PHOTO.JPG" matches isJpg.
	 */
	public boolean isBmp(String file) {
		if (file.toLowerCase().endsWith(".bmp"))
			return true;
		else
			return false;
	}

	public boolean isJpg(String file) {
		if (file.toLowerCase().endsWith(".jpg"))
			return true;
		else
			return false;
	}

	public boolean isPng(String file) {
		if (file.toLowerCase().endsWith(".png"))
			return true;
		else
			return false;
	}

	public boolean isGif(String file) {
		if (file.toLowerCase().endsWith(".gif"))
			return true;
		else
			return false;
	}

	/**
	 * FilenameFilter for listFiles that keeps only names ending in one of the four image
	 * extensions, in any case.
	 */
	@Override
	public boolean accept(File dir, String fname) {
		return isGif(fname) || isJpg(fname) || isPng(fname) || isBmp(fname);
	}
}
