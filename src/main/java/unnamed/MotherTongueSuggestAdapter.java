package unnamed;

import android.content.Context;

import com.vallelia.dms.entitytypes.CandidateRegDdl;

import java.util.ArrayList;

/**
 * Suggestions over the mother-tongue list: the entries whose Ddtext contains the typed text.
 */
public class MotherTongueSuggestAdapter extends StateSuggestAdapter {

	public MotherTongueSuggestAdapter(Context context, int resource, int textViewResourceId, ArrayList<CandidateRegDdl> items) {
		super(context, resource, textViewResourceId, items);
	}
}
