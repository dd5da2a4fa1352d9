/*
 * Adds views and drawables to an overlay and removes them from it, without saying how.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

/** An overlay over a group's children: views and drawables are added to it and removed from it. */
public interface ViewGroupOverlayImpl {

  void add(View view);

  void add(Drawable drawable);

  void remove(View view);

  void remove(Drawable drawable);
}
