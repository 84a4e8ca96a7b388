package bribevan.android.weardialer.app.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import bribevan.android.weardialer.app.R;

/**
 * The "what's new" dialog shown once after an update; OK closes it.
 */
public class DialogMaterialFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.whats_new_title)
				.setMessage(R.string.whats_new_message)
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
