package unnamed;

import android.util.SparseArray;
import android.view.View;

/**
 * Four separate view lookups: View to ViewInfo, by int id, a keyed set, and by name.
 */
public class ViewCache {

  public final IndexedMap<View, ViewInfo> viewInfos = new IndexedMap<>();
  public final SparseArray<View> viewsById = new SparseArray<>();
  public final KeyedArray<View> viewSet = new KeyedArray<>();
  public final IndexedMap<String, View> viewsByName = new IndexedMap<>();
}
