/*
 * ArrayAdapter using the platform's simple spinner layouts. Both the closed spinner and its
 * drop-down rows let the base class inflate or recycle a TextView, then overwrite its text with
 * getDdtext instead of the item's toString.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.vallelia.dms.entitytypes.CandidateRegDdl;

import java.util.ArrayList;

/**
 * Spinner adapter over a dropdown list (countries, states or mother tongues). Position i is list
 * item i, with no header row, because the selection listeners index the list directly. Each row
 * shows the entry's Ddtext.
 */
public class CountryAdapter extends ArrayAdapter<CandidateRegDdl> {

	public CountryAdapter(Context context, ArrayList<CandidateRegDdl> items) {
		super(context, android.R.layout.simple_spinner_item, items);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast holds because the root of simple_spinner_item is a TextView; the same is true
		// of the drop-down layout below.
		TextView view = (TextView) super.getView(position, convertView, parent);
		view.setText(getItem(position).getDdtext());
		return view;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) super.getDropDownView(position, convertView, parent);
		view.setText(getItem(position).getDdtext());
		return view;
	}
}
