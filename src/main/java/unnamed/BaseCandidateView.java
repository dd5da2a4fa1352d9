/*
 * Casts the host Activity to ActivityHelper once in the constructor, so passing any other Activity
 * fails with ClassCastException when the holder is built.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;

/**
 * Base of the list row holders: the screen that hosts the row, and the inflater the holder sets.
 */
public abstract class BaseCandidateView {
	protected ActivityHelper activity;
	protected LayoutInflater layoutInflater;

	public BaseCandidateView(Activity host) {
		activity = (ActivityHelper) host;
	}
}
