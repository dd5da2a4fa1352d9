package unnamed;

import android.content.Context;

import com.vallelia.dms.entitytypes.CandidateRegDdl;

import java.util.ArrayList;

/**
 * Spinner adapter over the state list: position i is list item i, each row shows its Ddtext.
 */
public class StateAdapter extends CountryAdapter {

	public StateAdapter(Context context, ArrayList<CandidateRegDdl> items) {
		super(context, items);
	}
}
