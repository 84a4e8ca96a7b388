/*
 * Spinner adapter that shows each LocaleItem by its label instead of toString. Both the closed row
 * and the drop-down rows go through label.
 */
package bribevan.android.weardialer.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import bribevan.android.weardialer.shared.model.LocaleItem;

import java.util.List;

/**
 * Spinner adapter over the offered languages; each row shows the item's label. The layout's root
 * must be a TextView (e.g. android.R.layout.simple_list_item_1).
 */
public class AvailableLanguagesAdapter extends ArrayAdapter<LocaleItem> {

    public AvailableLanguagesAdapter(Context context, int resource, List<LocaleItem> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // super.getView reuses convertView and fills in the toString text, which label then
        // overwrites.
        return label(position, super.getView(position, convertView, parent));
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return label(position, super.getDropDownView(position, convertView, parent));
    }

    private View label(int position, View view) {
        ((TextView) view).setText(getItem(position).getLabel());
        return view;
    }
}
