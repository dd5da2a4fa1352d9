/*
 * Forwards view and drawable add and remove calls, unchanged, to a host ViewGroup's overlay, so
 * callers can work through ViewGroupOverlayImpl.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;

/**
 * A wrapper of {@link ViewGroupOverlay}, which wraps a {@link ViewGroup}s overlay.
 */
public class OverlayWrapper implements ViewGroupOverlayImpl {
  public final ViewGroupOverlay overlay;

  public OverlayWrapper(ViewGroup host) {
    // Fetched once; getOverlay creates it on first use and returns that same overlay afterwards.
    this.overlay = host.getOverlay();
  }

  @Override
  public void add(View view) {
    overlay.add(view);
  }

  @Override
  public void add(Drawable drawable) {
    overlay.add(drawable);
  }

  @Override
  public void remove(View view) {
    overlay.remove(view);
  }

  @Override
  public void remove(Drawable drawable) {
    overlay.remove(drawable);
  }
}
