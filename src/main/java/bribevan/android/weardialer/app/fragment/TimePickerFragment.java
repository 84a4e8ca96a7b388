/*
 * Shows a TimePickerDialog built from the hour and minute stored in this fragment, and passes the
 * chosen time to the listener given to setListener. The setters must be called before the dialog
 * is created, because onCreateDialog reads the fields only then.
 */
package bribevan.android.weardialer.app.fragment;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import java.util.Calendar;

public class TimePickerFragment extends DialogFragment {

	private TimePickerDialog.OnTimeSetListener mListener;
	private int mMinute;
	private int mHour;
	private boolean mUseDefaultTime;
	
	public void setListener(TimePickerDialog.OnTimeSetListener listener) {
		mListener = listener;
	}
	
	public void setUseDefaultTime(boolean useDefaultTime){
		mUseDefaultTime = useDefaultTime;
	}
	
	public void setTime(int hour, int minute) {
		mMinute = minute;
		mHour = hour;
	}
	
	/**
	 * Use default time if not set
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// Hour and minute both 0 count as not set, so with mUseDefaultTime a stored 0:00 is
		// replaced by the current clock time, such as 14:35.
		if (mHour == 0 && mMinute == 0 && mUseDefaultTime) {
			final Calendar c = Calendar.getInstance();
			mHour = c.get(Calendar.HOUR_OF_DAY);
			mMinute = c.get(Calendar.MINUTE);
		}

		// The 12- or 24-hour display follows the device setting.
		return new TimePickerDialog(getActivity(), mListener, mHour, mMinute,
				DateFormat.is24HourFormat(getActivity()));
	}

	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
	}

	public int getMinute() {
		return mMinute;
	}

	public void setMinute(int mMinute) {
		this.mMinute = mMinute;
	}

	public int getHour() {
		return mHour;
	}

	public void setHour(int mHour) {
		this.mHour = mHour;
	}

	
}
