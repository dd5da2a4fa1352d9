/*
 * Static factories for the rotation of the menu's main button, the polar-to-pixel offsets of its
 * items, and each item's staggered fly-out, fly-back and tap animations. The offsets from
 * getOffsetX and getOffsetY are the dx and dy the item open and close animations expect.
 */
package unnamed;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * Geometry and animations of the satellite menu, built in code (no anim resources).
 */
public final class SatelliteUtils {
	/** Degrees the main button turns when the menu opens. */
	private static final float MAIN_ROTATION = 45f;
	/**
	 * Milliseconds the main button's rotation takes.
	 */
	private static final long MAIN_DURATION = 300;
	/**
	 * Milliseconds the tap animation takes.
	 */
	private static final long CLICK_DURATION = 400;
	/** Each item starts this much later than the one before it. */
	private static final long ITEM_STAGGER = 30;

	private SatelliteUtils() {
	}

	/** Turns the main button from its rest position and keeps it turned. */
	public static Animation createMainOpenAnimation(Context context) {
		return createMainRotation(0f, MAIN_ROTATION);
	}

	/** Turns the main button back to its rest position. */
	public static Animation createMainCloseAnimation(Context context) {
		return createMainRotation(MAIN_ROTATION, 0f);
	}

	private static Animation createMainRotation(float from, float to) {
		// The pivot is the view's centre (0.5 of its own width and height), so the button turns in
		// place.
		RotateAnimation rotate = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(MAIN_DURATION);
		rotate.setInterpolator(new DecelerateInterpolator());
		rotate.setFillEnabled(true);
		// Fill-after keeps the end angle once the animation stops. Without it the button would
		// jump back to 0°.
		rotate.setFillAfter(true);
		return rotate;
	}

	/** Horizontal distance of an item at angleDeg from the main button. */
	public static int getOffsetX(float angleDeg, int distance) {
		// The value is truncated toward zero: angle 60 and distance 100 give 100 × 0.5 = 50.
		return (int) (distance * Math.cos(Math.toRadians(angleDeg)));
	}

	/** Vertical distance of an item at angleDeg from the main button. */
	public static int getOffsetY(float angleDeg, int distance) {
		// Angle 60 and distance 100 give 86 (86.6 truncated). Screen y grows downward, so a
		// positive sine places the item below the button.
		return (int) (distance * Math.sin(Math.toRadians(angleDeg)));
	}

	/** Moves an item from the main button by (dx, dy); a higher index starts a little later. */
	public static Animation createItemOpenAnimation(Context context, int index, int durationMs, int dx, int dy) {
		// The deltas are absolute pixels measured from the view's own position, starting at (0,
		// 0).
		TranslateAnimation translate = new TranslateAnimation(0, dx, 0, dy);
		translate.setDuration(durationMs);
		// The overshoot interpolator carries the item a little past (dx, dy) before it settles
		// there.
		translate.setInterpolator(new OvershootInterpolator());
		return createItemSet(translate, index);
	}

	/** The reverse of the open animation: from (dx, dy) back onto the main button. */
	public static Animation createItemCloseAnimation(Context context, int index, int durationMs, int dx, int dy) {
		TranslateAnimation translate = new TranslateAnimation(dx, 0, dy, 0);
		translate.setDuration(durationMs);
		// The anticipate interpolator first pulls the item slightly away from the button, then
		// sends it in.
		translate.setInterpolator(new AnticipateInterpolator());
		return createItemSet(translate, index);
	}

	private static Animation createItemSet(Animation translate, int index) {
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(translate);
		set.setFillEnabled(true);
		// Fill-before holds the item at the start point during the start offset, so later items do
		// not show at their end spot while waiting.
		set.setFillBefore(true);
		// With fill-after off, the animated view returns to its laid-out place once it ends.
		set.setFillAfter(false);
		// Index 3, for example, starts 3 × 30 = 90 ms after the call.
		set.setStartOffset(ITEM_STAGGER * index);
		return set;
	}

	/** A tapped item grows and fades out. */
	public static Animation createItemClickAnimation(Context context) {
		// true makes the set share one interpolator across the scale and the fade.
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new ScaleAnimation(1f, 2.5f, 1f, 2.5f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f));
		set.addAnimation(new AlphaAnimation(1f, 0f));
		// A duration set on the AnimationSet applies to both child animations.
		set.setDuration(CLICK_DURATION);
		set.setFillAfter(false);
		return set;
	}
}
