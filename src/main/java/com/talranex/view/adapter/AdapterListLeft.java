/*
 * Fills the left settings list, binding each LeftSetting to a row with a label, a KopaSeekbar and
 * a CheckBox. The ViewHolder is also the row's listener. A seek bar drag writes the new value back
 * into its LeftSetting and calls UcamActivity.setLeftData. A checkbox click on the white balance
 * or focus row switches auto mode. In TW mode this goes through UcamActivity methods; otherwise
 * NetTask frames a text command and writes it to mTg. The Context must be a UcamActivity, because
 * it is cast to one.
 */
package com.talranex.view.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talranex.app.ETGlobal;
import com.talranex.common.network.wifi.ITg;
import com.talranex.control.UcamActivity;
import com.talranex.model.SyshttpModel;
import com.talranex.model.data.LeftSetting;
import com.talranex.view.KopaSeekbar;
import com.mj.education.R;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class AdapterListLeft extends BaseAdapter {
	
	/**
	 * The single command task that may be in flight; a click that arrives while it is still
	 * running sends nothing.
	 */
	private NetTask mTask = null;
	private Context mContext;
	private LayoutInflater mInflater;
	private SyshttpModel mSyshttpModel;
	private List<LeftSetting> mItems;
	private ITg mTg;
	private SparseArray<View> mViews = new SparseArray<View>();

	public AdapterListLeft(Context context,ITg tg,SyshttpModel model,List<LeftSetting> items) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.mSyshttpModel = model;
		this.mItems = items;
		this.mTg = tg;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	class NetTask extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			byte mbdata[] = new byte[1500];
			// The frame is a 0xd3 header byte, then the command bytes, then one checksum byte,
			// which accounts for the two extra bytes.
			byte writebuffer[] = new byte[2 + params[0].length()];
			writebuffer[0] = (byte) 0xd3;
			int checknum = 0;
			String argv1 = params[0];
			int j;
			// command bytes followed by a one-byte checksum
			for (j = 0; j < argv1.length(); j++) {
				writebuffer[j + 1] = argv1.getBytes()[j];
				checknum = checknum + (writebuffer[j + 1] & 0xff);
			}
			// The checksum is 0xff minus the byte sum, keeping the low byte. A sum of 0x10 gives
			// 0xef; a sum of 0x120 gives -0x21, whose low byte is 0xdf.
			checknum = (0xff - checknum);
			writebuffer[j + 1] = (byte) (checknum & 0xff);
			try {
				mTg.write(writebuffer, writebuffer.length);
				Arrays.fill(mbdata, (byte) 0);
				// The reply is read into a zeroed 1500-byte buffer and is only logged in debug
				// mode, never parsed.
				ETGlobal.mTg.read(mbdata, mbdata.length);
				if(ETGlobal.sIsDebug) {
					Log.v("read2", argv1);
					Log.v("read", Arrays.toString(mbdata));				
				}
				// The task stays unfinished for 100 ms after the exchange, so a new command cannot
				// start during that pause.
				Thread.sleep(100);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
	}

	class ViewHolder implements SeekBar.OnSeekBarChangeListener,CompoundButton.OnCheckedChangeListener,android.view.View.OnClickListener{
		TextView mTextName;
		KopaSeekbar mSeekBarValue;
		CheckBox mCheckBox;
		String mName;
		String mKey;
		LeftSetting mSet;
		
		int mCurrentValue = 0;
		boolean mIsChecked = false;
		boolean mIsHide = true;
		int mMaxValue = 0;
		int mMinValue = 0;
		int mStep = 1;
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			
		}
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Only user drags are handled. Progress set in getView reports fromUser as false, so
			// binding a row neither writes back a value nor calls setLeftData.
			if(fromUser){
				String tString = "";
				System.out.println("paramBoolean:::::::"+mKey);				
				mSeekBarValue.setProgress(progress);

				// The value is progress times step plus min. With min 10, step 5 and progress 3 this
				// gives 25.
				mSet.mCurrentValue = mSeekBarValue.getProgress()*mStep+mMinValue;
				tString = String.format(Locale.getDefault(),mKey+"%04d", mSeekBarValue.getProgress()*mStep+mMinValue);
				((UcamActivity)mContext).setLeftData();
				// Maps the value to a label: 0 shows the localized "close" string, 1 shows 50Hz,
				// and any other value shows 60Hz.
				if(mKey.equals("Power Line Frequency=")){
					if(mSet.mCurrentValue==0){
						mTextName.setText(mName+":"+mContext.getResources().getString(R.string.str_setting_power_line_close));
					}else if(mSet.mCurrentValue==1){
						mTextName.setText(mName+":50Hz");
					}else{
						mTextName.setText(mName+":60Hz");
					}
				}else{
					mTextName.setText(mName+":"+String.valueOf(mSeekBarValue.getProgress()*mStep+mMinValue));
				}
			}
		}		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			
		}
		@Override
		public void onClick(View arg0) {
			// The cast holds because getView registers this click listener only on the row's
			// CheckBox.
			boolean tIsChecked=((CheckBox)arg0).isChecked();
			mSet.mIsChecked = tIsChecked;
			String command = "";
			// Only the white balance and focus keys build a command; for any other key the command
			// stays empty and nothing is sent.
			if (mKey.equals("White Balance Temperature=")) {
				if (tIsChecked) {
					mSeekBarValue.setEnabled(false);
					// The %04d format pads the value, so the command ends in "=0001" or "=0000".
					command = String.format(Locale.getDefault(),"White Balance Temperature, Auto=%04d", 1);
				} else {
					mSeekBarValue.setEnabled(true);
					command = String.format(Locale.getDefault(),"White Balance Temperature, Auto=%04d", 0);
					// This listener only logs and returns false, so the seek bar still receives
					// the touch. Each uncheck installs a new listener.
					mSeekBarValue.setOnTouchListener(new android.view.View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								Log.i("", "------seekbarACTION_DOWN");
								break;
							case MotionEvent.ACTION_UP:
								Log.i("", "------seekbarACTION_UP");
								break;
							case MotionEvent.ACTION_MOVE:
								Log.i("", "------seekbarACTION_MOVE");
								break;
							}
							return false;
						}// end onTouch
					});
				}
			}
			if (mKey.equals("Focus (absolute)=")) {
				if (tIsChecked) {
					mSeekBarValue.setEnabled(false);
					command = String.format(Locale.getDefault(),"Focus, Auto=%04d", 1);
				} else {
					mSeekBarValue.setEnabled(true);
					command = String.format(Locale.getDefault(),"Focus, Auto=%04d", 0);
				}

			}
			
			System.out.println("左边：：：：：：：：：：：："+command);
			
			
			if(!command.equals("")){
				// In TW mode the command string is not sent; any key that reaches the else branch
				// below is white balance.
				if(ETGlobal.isTW){
					if(mKey.equals("Focus (absolute)=")){
						if(tIsChecked){
							((UcamActivity)mContext).changeToAutoFocus();
						}else{
							((UcamActivity)mContext).changeToNoAutoFocus();
						}
					}else{
						if(tIsChecked){
							((UcamActivity)mContext).changeToAutoBalance();
						}else{
							((UcamActivity)mContext).changeToNoAutoBalance();
						}
					}
					
				}else{
				// A click made while the previous task is unfinished is dropped, not queued.
				if(mTask == null || mTask.getStatus().equals(AsyncTask.Status.FINISHED)){
					mTask = new NetTask();
					mTask.execute(command);
				}
				}
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder viewHolder = null;
		
		if (view == null) {
			// A new row is inflated and its holder stored in the tag. Recycled rows reuse the old
			// holder, which is why every field is reassigned below.
			view = mInflater.inflate(R.layout.layout_left_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.mTextName = (TextView) view.findViewById(R.id.layout_left_list_item_text_name);
			viewHolder.mSeekBarValue = (KopaSeekbar) view.findViewById(R.id.layout_left_list_item_seek_value);
			viewHolder.mCheckBox = (CheckBox) view.findViewById(R.id.layout_left_list_item_check);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		viewHolder.mCurrentValue=mItems.get(position).mCurrentValue;
		viewHolder.mSet = mItems.get(position);
		viewHolder.mStep = mItems.get(position).mStep;
		viewHolder.mMinValue = mItems.get(position).mMinValue;
		viewHolder.mName = mItems.get(position).mName;
		viewHolder.mKey=mItems.get(position).mKey;
		viewHolder.mIsChecked=mItems.get(position).mIsChecked;
		viewHolder.mIsHide = mItems.get(position).mIsHide;
		viewHolder.mMaxValue = mItems.get(position).mMaxValue;
		// LeftSetting keeps step at 1 or more, so the divisions below are safe.
		viewHolder.mStep = Math.max(1,viewHolder.mStep);
		// For example, min 10, max 100 and step 5 give a max of 18 steps. When max is not above
		// min, the recycled row keeps its old max.
		if(viewHolder.mMaxValue > viewHolder.mMinValue)
			viewHolder.mSeekBarValue.setMax((viewHolder.mMaxValue-viewHolder.mMinValue)/viewHolder.mStep);			
		// With min 10 and step 5, a current value of 25 gives progress 3. A value below min leaves
		// the old progress in place.
		if(viewHolder.mCurrentValue >= viewHolder.mMinValue)
			viewHolder.mSeekBarValue.setProgress((viewHolder.mCurrentValue-viewHolder.mMinValue)/viewHolder.mStep);

		viewHolder.mTextName.setText(viewHolder.mName+":"+String.valueOf(viewHolder.mCurrentValue));
		// Enabling is reset because a recycled row may have been disabled; the bar is disabled
		// again only when the checkbox is visible and checked.
		viewHolder.mSeekBarValue.setEnabled(true);
		if (viewHolder.mIsHide) {
			viewHolder.mCheckBox.setVisibility(View.GONE);
		} else {
			viewHolder.mCheckBox.setVisibility(View.VISIBLE);
			if (viewHolder.mIsChecked) {
				viewHolder.mSeekBarValue.setEnabled(false);
			}
			viewHolder.mCheckBox.setChecked(mItems.get(position).mIsChecked);
		}
		
		if(viewHolder.mKey.equals("Power Line Frequency=")){
			if(viewHolder.mSet.mCurrentValue==0){
				viewHolder.mTextName.setText(viewHolder.mName+":"+mContext.getResources().getString(R.string.str_setting_power_line_close));
			}else if(viewHolder.mSet.mCurrentValue==1){
				viewHolder.mTextName.setText(viewHolder.mName+":"+"50Hz");
			}else{
				viewHolder.mTextName.setText(viewHolder.mName+":"+"60Hz");
			}
		}
		
		// Listeners are reattached on every bind; the holder is the listener and carries the
		// fields of the row just bound.
		viewHolder.mSeekBarValue.setOnSeekBarChangeListener(viewHolder);
		viewHolder.mCheckBox.setOnClickListener(viewHolder);	
		
		return view;
	}
}
