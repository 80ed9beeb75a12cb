/*
 * A popup window shows a four-column grid whose adapter comes from a FaceTemplate and passes item
 * clicks to the caller's listener. It also supplies cell sizes back to that adapter through
 * MeasureDimension. Outside touches and focus are both enabled on the window.
 */
package com.lzx.distort2;

import android.content.Context;
import android.util.Log;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

public class BottomPopupMenu extends PopupWindow implements MeasureDimension{

	private static String TAG = "PopupMenu";
	
	FaceTemplate templateLoader;
	
	GridView mGridView;
	
	Context mContext; 
	int NumColumns = 4;
	
	public BottomPopupMenu(Context context,AdapterView.OnItemClickListener listener)
	{
		super(context);
		Log.i(TAG, TAG+"Construct");
		templateLoader = new FaceTemplate();

		// The static template load runs before the adapter is built and attached to the grid.
		FaceTemplate.LoadTemplateFromAsset(context);

		mGridView = new GridView(context);
		mGridView.setLayoutParams(new AbsListView.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT));	
		mGridView.setNumColumns(NumColumns);
		mGridView.setOnItemClickListener(listener);
		mGridView.setAdapter(templateLoader.getAdapter(context,this));
		
		this.setOutsideTouchable(true);
		this.setFocusable(true);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(mGridView);
		this.setContentView(layout);
	}

	@Override
	public int MeasureHeight() {
		// Both sizes come from the grid's current width, so they are zero until it is laid out.
		// With a width of 402, integer division 402/4 gives 100, and 0.7 of that is 70.
		return (int)(0.7*(mGridView.getWidth()/NumColumns));
	}

	@Override
	public int MeasureWidth() {
		// Here the width is scaled before dividing: 0.8*402 is 321.6, divided by 4 gives 80.4, and
		// the cast truncates that to 80.
		return (int)((0.8)*mGridView.getWidth()/NumColumns);
	}
}
