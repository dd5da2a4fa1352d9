package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

/** An overlay over a group's children: a adds a view, b a drawable; c and d remove them. */
public interface jg {

  void a(View view);

  void b(Drawable drawable);

  void c(View view);

  void d(Drawable drawable);
}
