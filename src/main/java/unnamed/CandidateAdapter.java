/*
 * Serves rows from a "shown" list that starts as the caller's list itself and is replaced by each
 * filter result. getView takes a recycled row's holder back from the view tag and rebinds it to
 * the candidate at that position. Filtering runs on the Filter's worker thread over a copy of the
 * list. publishResults then swaps "shown" on the main thread and notifies the list view.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.vallelia.dms.entitytypes.CandidateDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Rows of the candidate list, one CandidateHireHolder per row. The list handed in is the screen's
 * own tab list and is shown as it stands; the filter narrows it to candidates whose name or number
 * contains the search text (ignoring case), and an empty text shows the whole list again.
 */
public class CandidateAdapter extends BaseAdapter implements Filterable {
	private final Activity host;
	private final ArrayList<CandidateDetails> items;
	private List<CandidateDetails> shown;
	private Filter filter;

	public CandidateAdapter(Activity host, ArrayList<CandidateDetails> items) {
		this.host = host;
		this.items = items;
		// Because the list instance is shared, changes the screen makes to its list appear here
		// after notifyDataSetChanged, until a non-empty filter swaps in a separate match list.
		this.shown = items;
	}

	@Override
	public int getCount() {
		return shown.size();
	}

	@Override
	public CandidateDetails getItem(int position) {
		return shown.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CandidateHireHolder holder;
		View view = convertView;
		if (view == null) {
			holder = new CandidateHireHolder(host);
			view = holder.createView();
			view.setTag(holder);
		} else {
			holder = (CandidateHireHolder) view.getTag();
		}
		holder.setCandidateData(getItem(position));
		holder.bindCandidateDetails();
		return view;
	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new CandidateFilter();
		}
		return filter;
	}

	/**
	 * Null-safe, case-insensitive test; the query must already be lower-cased. For example, the
	 * value "AB12" and the query "b1" match.
	 */
	private static boolean contains(String value, String query) {
		return value != null && value.toLowerCase(Locale.ROOT).contains(query);
	}

	private class CandidateFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			String query = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.ROOT);
			// Blank or whitespace-only text returns the original list, not a copy, which restores
			// the shared instance.
			if (query.isEmpty()) {
				results.values = items;
				results.count = items.size();
				return results;
			}
			ArrayList<CandidateDetails> matches = new ArrayList<CandidateDetails>();
			for (CandidateDetails candidate : new ArrayList<CandidateDetails>(items)) {
				if (contains(candidate.getName(), query) || contains(candidate.getCandno(), query)) {
					matches.add(candidate);
				}
			}
			results.values = matches;
			results.count = matches.size();
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			shown = (List<CandidateDetails>) results.values;
			notifyDataSetChanged();
		}
	}
}
