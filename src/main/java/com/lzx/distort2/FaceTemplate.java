/*
 * Loads animation templates from the text asset "gif" into static lists and supplies a gallery
 * adapter for them. LoadTemplateFromAsset reads, one line at a time, the template count, then for
 * each template its name, frame count and thumbnail file name, followed by four lines per frame.
 * The parsed data stays in static fields for the life of the process and is guarded by bInited, so
 * getFrame and getAdapter depend on a successful load. getAdapter builds the per-instance list of
 * titles and thumbnails that MyAdapter shows.
 */
package com.lzx.distort2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FaceTemplate{
	
	private static final String TAG = "FaceTempate";
	private static Context mContext;
	private static int Nbr;
	private MyAdapter mAdapter;
	private List<Map<String,Object>> mData;	
	private static List<Boolean> bInAsset;
	private static List<Integer> NbrFrame;
	private static List<String> mName;
	private static List<Frame[]> mFrames;
	private static ArrayList<String> DisImg;//模板参考显示用的图片文件名
	
	static boolean bInited = false;
	
	/**
	 * On any read or parse error this shows AltDlg and returns false without setting bInited, so a
	 * later call parses again into new lists. A template with 3 frames takes 3 header lines plus
	 * 3*4 frame lines, 15 in all.
	 */
	public static Boolean LoadTemplateFromAsset(Context context) {
		Log.i(TAG, "LoadTemplateFromAsset");
		if (bInited)
			return true;
		
		mContext = context;
		AssetManager assets = context.getAssets();		
		BufferedReader reader;
		InputStream is;
		try {
			is = assets.open("gif");			
			// Decoded as GBK so the template names in the asset come out as the right characters.
			reader = new BufferedReader(new InputStreamReader(is,"gbk"));	
		} catch (IOException e) {
				e.printStackTrace();
				AltDlg(context).show();
				return false;
		}
		try {
			String str = reader.readLine();
			// readLine returns null at end of file and Integer.valueOf(null) throws
			// NumberFormatException, so an empty asset takes the failure path.
			Nbr = Integer.valueOf(str).intValue();
		} catch (NumberFormatException e) {
			e.printStackTrace();
			AltDlg(context).show();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			AltDlg(context).show();
			return false;
		}
		NbrFrame = new ArrayList<Integer>();
		mName = new ArrayList<String>();
		mFrames = new ArrayList<Frame[]>();
		DisImg = new ArrayList<String>();
		bInAsset = new ArrayList<Boolean>();
		for (int i = 0; i < Nbr; i++) {
			try {
				bInAsset.add(true);
				mName.add(reader.readLine());
				String str = reader.readLine();
				NbrFrame.add(Integer.valueOf(str).intValue()); // 从文件读入总数
				DisImg.add(reader.readLine());
				// The array length comes from the same count line that was just added to NbrFrame,
				// so the inner loop fills every slot.
				Frame[] frames = new Frame[Integer.valueOf(str).intValue()];
				mFrames.add(frames);
				for (int j = 0; j < NbrFrame.get(i); j++) {
					frames[j] = new Frame();					
					// Each frame is four lines: effect name turned into an index by
					// Distort.GetIndex, integer parameter, background file name, and integer
					// alpha.
					frames[j].DistortEffects = Distort.GetIndex(reader.readLine());
					str = reader.readLine();
					frames[j].DistortParam = Integer.valueOf(str).intValue();
					frames[j].Bkgd = reader.readLine();
					str = reader.readLine();
					frames[j].BkgdTransparency = Integer.valueOf(str).intValue();
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				AltDlg(context).show();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				AltDlg(context).show();
				return false;
			}			
		}
		bInited = true;
		return true;
	}
			
	public static AlertDialog AltDlg(Context context){
		Log.i(TAG, "LoadFailedAltDlg");
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("加载表情失败");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		return builder.create();
	}
	
	/**
	 * The index matches both the order in the file and the gallery position; an index out of range
	 * throws.
	 */
	public static Frame[] getFrame(int nbr) {
		return mFrames.get(nbr);
	}
	
	/**
	 * Each call appends Nbr more entries to mData and reuses the existing adapter. If a thumbnail
	 * under pictures/ fails to open, it returns null and leaves the entries added so far.
	 */
	public MyAdapter getAdapter(Context context,MeasureDimension Measure){
		Log.i("TAG", "getAdapter");
		if(mData==null)
			mData = new ArrayList<Map<String,Object>>();						
		if(mAdapter==null)
			mAdapter = new MyAdapter(context,Measure);
		
		for (int i=0;i<Nbr;i++)
		{
			Map<String,Object>map = new HashMap<String,Object>();
			map.put("title", mName.get(i));
			
			InputStream is;
			AssetManager am = context.getAssets();
			try {
				is = am.open("pictures/" + DisImg.get(i));
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
			Bitmap bmp = BitmapFactory.decodeStream(is);
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			map.put("img", bmp);
			mData.add(map);
		}
		return mAdapter;
	}
	
	public class MyAdapter extends BaseAdapter{
		private LayoutInflater mInflater;
		private MeasureDimension mMeasureMethod;
				
		public MyAdapter(Context context,MeasureDimension Measure){
			Log.i("TAG", "MyAdapterConstruct");
			mInflater = LayoutInflater.from(context);
			mMeasureMethod = Measure;
		}
		
		@Override
		public int getCount() {
			Log.i("TAG", "MyAdapterGetCount");
			return mData.size();
		}

		/**
		 * The click listener in EditImageActivity uses only the position, so getItem and getItemId
		 * return placeholders.
		 */
		@Override
		public Object getItem(int position) {
			Log.i("TAG", "MyAdapterGetItem");
			return null;
		}

		@Override
		public long getItemId(int position) {
			Log.i("TAG", "MyAdapterGetItemId");
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.i("TAG", "MyAdapterGetView");
			ViewHolder holder;			
			if(convertView == null){
				holder = new ViewHolder();
								
				convertView = mInflater.inflate(R.layout.effect_item, null);
				holder.img = convertView.findViewById(R.id.item_image);
				holder.title = convertView.findViewById(R.id.item_text);
								
				convertView.setTag(holder);				
			}else{
				holder = (ViewHolder)convertView.getTag();
			}		
			int w = mMeasureMethod.MeasureWidth();
			int h = mMeasureMethod.MeasureHeight();
			// A zero width or height from the measurer skips setting the image, because a bitmap
			// cannot be scaled to zero size.
			if (w == 0 || h == 0)
				;
			else
				holder.img.setImageBitmap(Bitmap.createScaledBitmap((Bitmap)(mData.get(position).get("img")), w, h, true));
			holder.title.setText((String)mData.get(position).get("title"));

			return convertView;
		}
		
	}
	
	public final class ViewHolder{		
		public ImageView img;
		public TextView title;
	}
}
