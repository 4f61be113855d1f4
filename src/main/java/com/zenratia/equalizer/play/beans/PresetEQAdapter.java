package com.zenratia.equalizer.play.beans;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenratia.equalizer.play.R;

/**
 * One row per preset name, in the order of EQValues.soundEffect, so that a clicked position is
 * the preset index.
 */
public class PresetEQAdapter extends BaseAdapter {
	private Context context;

	public PresetEQAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return EQValues.soundEffect.length;
	}

	@Override
	public Object getItem(int position) {
		return EQValues.soundEffect[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) convertView;
		if (row == null) {
			// Light text on the list's dark background.
			row = new TextView(context);
			row.setTextColor(context.getResources().getColor(R.color.text));
			row.setTextSize(18);
			row.setGravity(Gravity.CENTER);
			row.setPadding(0, 16, 0, 16);
		}
		row.setText(EQValues.soundEffect[position]);
		return row;
	}
}
