/*
 * Backs a list of RightDip rows, each showing a name and a radio button, and keeps the chosen row
 * in the items' own mIsRadio flags. When a radio is checked on an unchosen row, its listener
 * clears mIsRadio on every item and sets it on that row. It also copies the row's w, h, f and i
 * into ETGlobal.mVideoW, mVideoH, mVideoF and mVideoI, then asks the list to rebind, so each radio
 * is redrawn from the flags.
 */
package com.talranex.view.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talranex.app.ETGlobal;
import com.talranex.model.data.RightDip;
import com.mj.education.R;

import java.util.List;

public class AdapterListRight extends BaseAdapter {
	private SparseArray <View> mViews = new SparseArray<View>();
	private LayoutInflater mInflater = null;
	private Context mContext;
	/**
	 * The list is held by reference, so the listener's writes to mIsRadio change the caller's
	 * items, and those flags are the selection state.
	 */
	private List<RightDip> mItems;
	private int mPosition = -1;
	
	public AdapterListRight(Context c, List<RightDip> items) {
		this.mContext = c;
		mInflater = LayoutInflater.from(mContext);
		this.mItems = items;
	}

	public int getCount() {
		return mItems.size();
	}

	public Object getItem(int pos) {
		return mItems.get(pos);
	}

	/**
	 * The id is the position, so an item's id changes if items are inserted or removed before it.
	 */
	public long getItemId(int pos) {
		return pos;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A recycled row already carries its ViewHolder as its tag, so only new rows are inflated
		// and have their views looked up.
		if (null == convertView) {

			convertView = mInflater.inflate(R.layout.layout_right_list_item, null);
			holder = new ViewHolder();

			holder.mTextName = (TextView) convertView.findViewById(R.id.layout_right_list_item_text_name);
			holder.mRadio = (RadioButton) convertView.findViewById(R.id.layout_right_list_item_radio);

			convertView.setTag(holder);

		} else
			holder = (ViewHolder) convertView.getTag();

		holder.mTextName.setText(mItems.get(position).mName);
		
		// Rebound on every bind because the row view is recycled, and it captures this row's
		// position. It is set before setChecked below, so a state change made while binding
		// reaches this row's listener, which ignores the row that is already chosen.
		holder.mRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// An unchecked state, from binding an unchosen row, and a check on the row already
				// chosen both fall through, so a rebind cannot set off another rebind.
				if (isChecked && !mItems.get(position).mIsRadio) {
					mPosition = position;
					int len = mItems.size();
					for(int i = 0; i < len; i++) {
						mItems.get(i).mIsRadio = false;
					}
					ETGlobal.mVideoW = mItems.get(position).w;
					ETGlobal.mVideoH = mItems.get(position).h;
					ETGlobal.mVideoF = mItems.get(position).f;
					ETGlobal.mVideoI = mItems.get(position).i;
					mItems.get(position).mIsRadio = true;
					// Rebinding makes every visible radio match the flags, which unchecks the row
					// that was chosen before.
					notifyDataSetChanged();
				}
			}
			
		});
		
		// The checked state is set from mIsRadio on every bind, because a recycled radio may still
		// show another row's state.
		if (mItems.get(position).mIsRadio) {
			holder.mRadio.setChecked(true);
		} else {
			holder.mRadio.setChecked(false);
		}
		
		
		return convertView;
	}

	class ViewHolder {
		public TextView mTextName;
		public RadioButton mRadio;
	}

}
