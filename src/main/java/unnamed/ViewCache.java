package unnamed;

import android.util.SparseArray;
import android.view.View;

import androidx.collection.ArrayMap;
import androidx.collection.LongSparseArray;
import androidx.transition.TransitionValues;

/**
 * Four separate view lookups: View to TransitionValues, by int id, a keyed set, and by name.
 */
public class ViewCache {

  public final ArrayMap<View, TransitionValues> viewInfos = new ArrayMap<>();
  public final SparseArray<View> viewsById = new SparseArray<>();
  public final LongSparseArray<View> viewSet = new LongSparseArray<>();
  public final ArrayMap<String, View> viewsByName = new ArrayMap<>();
}
