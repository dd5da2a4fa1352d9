/*
 * Pairs an ArrayAdapter with a private case-insensitive substring Filter. The filter fills
 * suggestions from items. getCount, getItem and getView serve only suggestions, so before the
 * first filtering the dropdown is empty.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.vallelia.dms.entitytypes.CandidateRegDdl;

import java.util.ArrayList;

/**
 * Suggestions for an AutoCompleteTextView over a dropdown list (states or mother tongues). The
 * entries whose Ddtext contains the typed text, ignoring case, are shown in the given row layout's
 * TextView, and picking one puts its Ddtext into the field. The given list itself is never changed,
 * so it may be refilled later.
 */
public class StateSuggestAdapter extends ArrayAdapter<CandidateRegDdl> {

	/**
	 * A reference to the caller's list, not a copy, so refilling that list changes what later
	 * filtering searches.
	 */
	private final ArrayList<CandidateRegDdl> items;
	private final ArrayList<CandidateRegDdl> suggestions = new ArrayList<>();
	private final int textViewResourceId;
	private final Filter filter = new Filter() {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			ArrayList<CandidateRegDdl> found = new ArrayList<>();
			if (constraint != null) {
				// A null constraint skips the loop and gives no suggestions. An empty one matches
				// every entry with text, since contains("") is true.
				String typed = constraint.toString().toLowerCase();
				// performFiltering runs on a worker thread. It iterates a copy so that a refill of
				// items on the UI thread does not disturb the loop.
				for (CandidateRegDdl item : new ArrayList<>(items)) {
					if (item.getDdtext() != null && item.getDdtext().toLowerCase().contains(typed)) {
						found.add(item);
					}
				}
			}
			FilterResults results = new FilterResults();
			results.values = found;
			results.count = found.size();
			return results;
		}

		@Override
		@SuppressWarnings("unchecked")
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// publishResults runs on the UI thread, so suggestions only changes there, where
			// getCount and getView read it.
			suggestions.clear();
			suggestions.addAll((ArrayList<CandidateRegDdl>) results.values);
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				// With no matches the list is invalidated, which lets the dropdown close instead
				// of showing stale rows.
				notifyDataSetInvalidated();
			}
		}

		@Override
		public CharSequence convertResultToString(Object resultValue) {
			// The picked entry's Ddtext is what goes into the text field, not the entry's
			// toString.
			return ((CandidateRegDdl) resultValue).getDdtext();
		}
	};

	public StateSuggestAdapter(Context context, int resource, int textViewResourceId, ArrayList<CandidateRegDdl> items) {
		super(context, resource, textViewResourceId, items);
		this.items = items;
		this.textViewResourceId = textViewResourceId;
	}

	@Override
	public int getCount() {
		return suggestions.size();
	}

	@Override
	public CandidateRegDdl getItem(int position) {
		return suggestions.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// ArrayAdapter.getView reaches the row through the overridden getItem, so rows come from
		// suggestions. The next line then writes Ddtext over the default text.
		View view = super.getView(position, convertView, parent);
		((TextView) view.findViewById(textViewResourceId)).setText(getItem(position).getDdtext());
		return view;
	}

	@Override
	public Filter getFilter() {
		return filter;
	}
}
