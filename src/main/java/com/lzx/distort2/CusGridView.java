package com.lzx.distort2;

import android.content.Context;
import android.view.Gravity;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A one-row menu grid: cell i shows images[i] above names[i], and a tap on a cell goes to the
 * listener with the cell's position.
 */
public class CusGridView extends GridView {

	public CusGridView(Context context, String[] names, int[] images,
			AdapterView.OnItemClickListener listener) {
		super(context);
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < names.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("itemImage", images[i]);
			map.put("itemText", names[i]);
			data.add(map);
		}
		setNumColumns(names.length);
		setGravity(Gravity.CENTER);
		setAdapter(new SimpleAdapter(context, data, R.layout.bottommenu_item,
				new String[] { "itemImage", "itemText" },
				new int[] { R.id.item_image, R.id.item_text }));
		setOnItemClickListener(listener);
	}
}
