/*
 * Loads every image under the assets "Background" folder into static, index-aligned name and
 * bitmap lists, then serves them by name or through a grid adapter. LoadBkgd must run first: until
 * then the count is zero, so getBkgd finds nothing and the adapter reports no items. The adapter
 * asks a MeasureDimension for each cell's size and scales the stored bitmap to that size on every
 * getView call.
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

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class BackGroundEffect {
    private static final String TAG = "BackGroundEffect";
    /**
     * Names with their last four characters cut off, each at the same index as its bitmap in
     * mData.
     */
    private static String[] BkgdName;
    private static int mNumber;
    
    private static List<Bitmap> mData;
    
    /**
     * Lists the folder, then decodes each file in order and trims its name. Any IOException
     * returns false at once, leaving the entries from that file on neither decoded nor trimmed.
     */
    public static Boolean LoadBkgd(Context context)
    {
    	AssetManager mgr = context.getAssets();
    	try {
    		InputStream in;
			BkgdName = mgr.list("Background");
			mNumber = BkgdName.length;
			mData = new ArrayList<Bitmap>();
			for(int i=0;i<mNumber;i++)
			{
				try {
					in = mgr.open("Background/"+BkgdName[i]);
					mData.add(BitmapFactory.decodeStream(in));
					in.close();
					// Drops a four-character extension, so "sun.png" is stored as "sun" and
					// getBkgd must be called with the bare name.
					BkgdName[i] = BkgdName[i].substring(0, BkgdName[i].length()-4);
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
        return null;
    }
    
    /**
     * Linear search over the trimmed names that returns the bitmap of the first match, or null
     * when no name matches.
     */
    public static Bitmap getBkgd(String name)
    {
    	for(int i=0;i<mNumber;i++)
    	{
    		if(BkgdName[i].equals(name))
    		{
    			return mData.get(i);
    		}
    	}
    	return null;
    }
    
    public class BkgdViewHolder
    {
        public ImageView img;
        public TextView txt;
    }
    
    public AlertDialog AltDlg(Context context)
    {
    	Log.i(TAG, "LoadFailedAltDlg");
    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
    	builder.setTitle("加载表情失败");
    	builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
    	return builder.create();
    }
    
    public BkgdAdapter getAdapter(Context context,MeasureDimension MeasureMethod)
    {
    	Log.i("TAG", "getAdapter");
    	return new BkgdAdapter(context,MeasureMethod);
    }
    
    public class BkgdAdapter extends BaseAdapter
    {
    
    	private LayoutInflater mInflater;
    	
    	//实现getView，需要interface实例
    	private MeasureDimension mMeasureMethod;
    	
    	public BkgdAdapter(Context context,MeasureDimension MeasureMethod)
    	{
    		Log.i("TAG", "MyAdapterConstruct");
    		this.mInflater = LayoutInflater.from(context);
    		this.mMeasureMethod = MeasureMethod;
    	}
    	
    	@Override
    	public int getCount() {
    		Log.i("TAG", "MyAdapterGetCount");
    		return mNumber;
    	}
    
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
    	
            BkgdViewHolder holder = null;
            
    		if(convertView == null)
    		{
            	holder = new BkgdViewHolder();
                // Inflates only when no recycled view arrives, and keeps the holder in the view's
                // tag so a reused view skips both findViewById lookups.
                convertView = mInflater.inflate(R.layout.effect_item, null);
                holder.img = convertView.findViewById(R.id.item_image);
                holder.txt = convertView.findViewById(R.id.item_text);
                convertView.setTag(holder);
    		}
    		else 
    			holder = (BkgdViewHolder) convertView.getTag();
    		
    		// Before the grid is laid out the measured size can be zero, and createScaledBitmap
    		// rejects zero sizes, so the image is left unset until a later getView call.
    		int width = mMeasureMethod.MeasureWidth();
    		int height = mMeasureMethod.MeasureHeight();
    		if(width!=0 && height!=0)
    		{
    			holder.img.setImageBitmap(Bitmap.createScaledBitmap(mData.get(position), width, height, true));
    		}
    		// The label is always blank; only the image identifies the item.
    		holder.txt.setText("");
    		return convertView;
    	}
    }
}
