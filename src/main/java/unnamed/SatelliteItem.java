/*
 * A mutable holder keyed by the id given at construction. It carries one image source plus the
 * views, animations and offsets attached to it later.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * One entry of the satellite menu: the id reported when it is tapped, its image, and the views and
 * animations SatelliteMenu builds for it. The primary view flies in and out; the secondary view
 * sits at the final spot (x, y away from the main button) and takes the clicks.
 */
public class SatelliteItem {
	/**
	 * The id is final, so one item keeps one identity.
	 */
	private final int id;
	private int imageResource;
	private Drawable drawable;
	private ImageView primaryView;
	private ImageView secondaryView;
	private Animation openAnimation;
	private Animation closeAnimation;
	private Animation clickAnimation;
	private int x;
	private int y;

	/**
	 * Built from a resource, drawable stays null.
	 */
	public SatelliteItem(int id, int imageResource) {
		this.id = id;
		this.imageResource = imageResource;
	}

	/**
	 * Built from a drawable, imageResource stays 0.
	 */
	public SatelliteItem(int id, Drawable drawable) {
		this.id = id;
		this.drawable = drawable;
	}

	public int getId() {
		return id;
	}

	public int getImageResource() {
		return imageResource;
	}

	public Drawable getDrawable() {
		return drawable;
	}

	/**
	 * Null until setPrimaryView is called.
	 */
	public ImageView getPrimaryView() {
		return primaryView;
	}

	public void setPrimaryView(ImageView primaryView) {
		this.primaryView = primaryView;
	}

	/**
	 * Null until setSecondaryView is called.
	 */
	public ImageView getSecondaryView() {
		return secondaryView;
	}

	public void setSecondaryView(ImageView secondaryView) {
		this.secondaryView = secondaryView;
	}

	/**
	 * Each animation getter returns null until its setter has been called.
	 */
	public Animation getOpenAnimation() {
		return openAnimation;
	}

	public void setOpenAnimation(Animation openAnimation) {
		this.openAnimation = openAnimation;
	}

	public Animation getCloseAnimation() {
		return closeAnimation;
	}

	public void setCloseAnimation(Animation closeAnimation) {
		this.closeAnimation = closeAnimation;
	}

	public Animation getClickAnimation() {
		return clickAnimation;
	}

	public void setClickAnimation(Animation clickAnimation) {
		this.clickAnimation = clickAnimation;
	}

	/** Horizontal offset of the final spot from the main button, in px. */
	public void setX(int x) {
		this.x = x;
	}

	/** Vertical offset of the final spot from the main button, in px. */
	public void setY(int y) {
		this.y = y;
	}
}
