package unnamed;

import android.content.Context;

import com.vallelia.dms.entitytypes.CandidateRegDdl;

import java.util.ArrayList;

/**
 * Spinner adapter over the mother-tongue list: position i is list item i, each row shows its Ddtext.
 */
public class MotherTongueAdapter extends CountryAdapter {

	public MotherTongueAdapter(Context context, ArrayList<CandidateRegDdl> items) {
		super(context, items);
	}
}
