/*
 * A frame layout whose main button fans a set of item images out along an arc and pulls them back
 * in. For each item, addItems builds two image views: a primary view that plays the open and close
 * slide animations, and a secondary view that is fixed at the item's final offset through margins
 * and receives clicks. Item animation listeners swap which of the two is visible at the start and
 * end of each slide. The main button's animations share an AtomicBoolean guard that is cleared
 * when they end, so toggle and collapse drop calls made while one is running. The distance,
 * spacing, duration and close-on-click settings are static, so every instance shares them; the
 * geometry and duration setters rebuild all items through refreshItems.
 */
package com.vallelia.dms.ext;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallelia.dms.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.DefaultGapDegreeProvider;
import unnamed.GapDegreeProvider;
import unnamed.MenuStyleable;
import unnamed.SatelliteItem;
import unnamed.SatelliteUtils;

public class SatelliteMenu extends FrameLayout {
	/**
	 * Items in layout order; an item's index picks its angle from getAngles and decides which
	 * first-item or last-item nudges its close animation gets.
	 */
	public List<SatelliteItem> items = new ArrayList<SatelliteItem>();
	/**
	 * Holds both the primary and the secondary view of each item, so the click listener and the
	 * item animation listeners can find the item from whichever view they hold.
	 */
	public Map<View, SatelliteItem> viewToItemMap = new HashMap<View, SatelliteItem>();
	public ImageView mainButton;
	public Animation openAnimation;
	public Animation closeAnimation;

	/**
	 * Static, so writing it from one menu changes every menu; init overwrites it from XML when
	 * attributes are given.
	 */
	public static boolean closeItemsOnClick = true;

	/**
	 * Set by toggle and collapse when they start a main-button animation, and cleared only by the
	 * shared end listener built in init.
	 */
	public AtomicBoolean animating = new AtomicBoolean(false);
	public GapDegreeProvider gapDegreeProvider = new DefaultGapDegreeProvider();
	public SecondaryViewClickListener itemClickListener;
	public OnItemClickedListener onItemClickedListener;

	public boolean expanded = false;

	/**
	 * Static; updateMenuWidth sets it to satelliteDistance plus the width of the first item's
	 * primary view.
	 */
	public static int menuWidth;

	/**
	 * Static total arc in degrees, handed to gapDegreeProvider to split among the items.
	 */
	public static float totalSpacingDegree = 90;
	/**
	 * Static radius for item offsets; init reads it as a dimension in pixels.
	 */
	public static int satelliteDistance = 110;

	/**
	 * Static; passed to SatelliteUtils when each item's open and close animations are built, so
	 * changing it needs a rebuild.
	 */
	public static int expandDuration = 400;

	public interface OnItemClickedListener {
		public void onItemClicked(int position);
	}

	/**
	 * Listens to an item's click animation; the weak reference keeps the listener from holding the
	 * menu alive, and position receives the item's id from addItems.
	 */
	public static class MenuAnimationListener implements Animation.AnimationListener {

		public WeakReference<SatelliteMenu> menuRef;
		public int position;

		public MenuAnimationListener(SatelliteMenu menu, int position) {
			this.menuRef = new WeakReference<SatelliteMenu>(menu);
			this.position = position;
		}

		public void onAnimationEnd(Animation animation) {

		}

		public void onAnimationRepeat(Animation animation) {

		}

		/**
		 * Runs when the click animation starts, not when it ends, so the menu collapses while the
		 * click effect plays; when closeItemsOnClick is false the listener is not called at all.
		 */
		public void onAnimationStart(Animation animation) {
			SatelliteMenu menu = menuRef.get();
			if (menu != null) {
				if (closeItemsOnClick) {
					menu.closeMenu();
					if (menu.onItemClickedListener != null) {
						menu.onItemClickedListener.onItemClicked(position);
					}
				}
			}
		}
	}

	/**
	 * A single instance is shared by every secondary view; it looks up the clicked view's item and
	 * plays that item's click animation, whose MenuAnimationListener then closes the menu.
	 */
	public static class SecondaryViewClickListener implements OnClickListener {

		public WeakReference<SatelliteMenu> menuRef;

		public SecondaryViewClickListener(SatelliteMenu menu) {
			this.menuRef = new WeakReference<SatelliteMenu>(menu);
		}

		public void onClick(View v) {
			SatelliteMenu menu = menuRef.get();
			if (menu != null) {
				SatelliteItem item = menu.getViewToItemMap().get(v);
				v.startAnimation(item.getClickAnimation());
			}
		}
	}

	/**
	 * Attached to the open and close animations of a primary view: at the start the sliding
	 * primary is shown and the secondary hidden; when an expand ends the secondary takes its
	 * place, and when a collapse ends both are hidden.
	 */
	public static class ItemAnimationListener implements Animation.AnimationListener {

		public WeakReference<View> viewRef;
		public boolean expanding;
		/**
		 * The menu's own viewToItemMap, so the item is looked up when the animation fires, after
		 * addItems has filled the map.
		 */
		public Map<View, SatelliteItem> itemMap;

		public ItemAnimationListener(View view, boolean expanding, Map<View, SatelliteItem> itemMap) {
			this.viewRef = new WeakReference<View>(view);
			this.expanding = expanding;
			this.itemMap = itemMap;
		}

		public void onAnimationRepeat(Animation animation) {

		}

		public void onAnimationStart(Animation animation) {
			View view = viewRef != null ? viewRef.get() : null;
			if (view != null) {
				SatelliteItem item = itemMap.get(view);
				if (this.expanding) {
					item.getPrimaryView().setVisibility(View.VISIBLE);
					item.getSecondaryView().setVisibility(View.GONE);
				} else {
					item.getSecondaryView().setVisibility(View.GONE);
					item.getPrimaryView().setVisibility(View.VISIBLE);
				}
			}
		}

		public void onAnimationEnd(Animation animation) {
			View view = viewRef != null ? viewRef.get() : null;
			if (view != null) {
				SatelliteItem item = itemMap.get(view);
				if (!this.expanding) {
					item.getPrimaryView().setVisibility(View.GONE);
					item.getSecondaryView().setVisibility(View.GONE);
				} else {
					item.getSecondaryView().setVisibility(View.VISIBLE);
					item.getPrimaryView().setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Only the XML constructor exists, and it passes default style 0 to init.
	 */
	public SatelliteMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	/**
	 * Inflates the main button layout into this view, loads XML settings into the static fields,
	 * builds the main-button animations and wires the button to toggle.
	 */
	public final void init(Context context, AttributeSet attrs, int defaultStyle) {
		LayoutInflater.from(context).inflate(R.layout.sat_main, this, true);

		mainButton = findViewById(R.id.sat_main);

		// Each missing attribute falls back to the same default as its field initializer: 110, 90,
		// true and 400.
		if (attrs != null) {
			TypedArray arr = context.obtainStyledAttributes(attrs, MenuStyleable.attrs, defaultStyle, 0);
			satelliteDistance = arr.getDimensionPixelSize(R.styleable.SatelliteMenu_satelliteDistance, 110);
			totalSpacingDegree = arr.getFloat(R.styleable.SatelliteMenu_totalSpacingDegree, 90f);
			closeItemsOnClick = arr.getBoolean(R.styleable.SatelliteMenu_closeOnClick, true);
			expandDuration = arr.getInt(R.styleable.SatelliteMenu_expandDuration, 400);
			// The TypedArray must be recycled once the values have been read.
			arr.recycle();
		}

		openAnimation = SatelliteUtils.createMainOpenAnimation(context);
		closeAnimation = SatelliteUtils.createMainCloseAnimation(context);

		// One listener serves both main animations; clearing the flag only at their end is what
		// blocks a second toggle mid-animation.
		Animation.AnimationListener animationListener = new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				animating.set(false);
			}
		};
		openAnimation.setAnimationListener(animationListener);
		closeAnimation.setAnimationListener(animationListener);

		mainButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				toggle();
			}
		});

		// Built once and reused for every secondary view that addItems creates.
		itemClickListener = new SecondaryViewClickListener(this);
	}

	/**
	 * Returns one angle per item, read by position in addItems; the result depends entirely on the
	 * current provider.
	 */
	public final float[] getAngles(int count) {
		return gapDegreeProvider.computeAngles(count, totalSpacingDegree);
	}

	/**
	 * compareAndSet lets only one caller start a main-button animation; a call made while
	 * animating is dropped and leaves expanded unchanged.
	 */
	public final void toggle() {
		if (animating.compareAndSet(false, true)) {
			if (!expanded) {
				mainButton.startAnimation(openAnimation);
				mainButton.setBackgroundResource(R.drawable.leave_approval_flower);

				for (SatelliteItem item : items) {
					item.getPrimaryView().startAnimation(item.getOpenAnimation());
				}
			} else {
				mainButton.startAnimation(closeAnimation);
				mainButton.setBackgroundResource(R.drawable.close_bg);

				for (SatelliteItem item : items) {
					item.getPrimaryView().startAnimation(item.getCloseAnimation());
				}
			}
			// The state flips as soon as the animations start, not when they finish.
			expanded = !expanded;
		}
	}

	/**
	 * Appends the new items, then lays out the whole list, so angles are computed for the combined
	 * count and every item in the list gets fresh views.
	 */
	public void addItems(List<SatelliteItem> items) {
		this.items.addAll(items);

		// The main button is re-added after the loop so it is the last child and a FrameLayout
		// draws it on top of the items.
		removeView(mainButton);
		TextView tv = new TextView(getContext());
		tv.setLayoutParams(new LayoutParams(0, 0));

		int count = 0;
		float[] angles = getAngles(this.items.size());
		for (SatelliteItem item : this.items) {
			// The offsets come from the item's angle and the distance; only their absolute values
			// are used as margins below.
			int x = SatelliteUtils.getOffsetX(angles[count], satelliteDistance);
			int y = SatelliteUtils.getOffsetY(angles[count], satelliteDistance);

			ImageView primaryView = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.sat_item_cr,
					this, false);
			ImageView secondaryView = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.sat_item_cr,
					this, false);

			primaryView.setTag(item.getId());
			secondaryView.setVisibility(View.GONE);
			primaryView.setVisibility(View.GONE);

			secondaryView.setOnClickListener(itemClickListener);
			secondaryView.setTag(item.getId());

			// The cast works because inflating with this as parent produced FrameLayout params.
			LayoutParams lp = getItemLayoutParams(secondaryView);
			lp.bottomMargin = Math.abs(y);
			lp.rightMargin = Math.abs(x);

			secondaryView.setLayoutParams(lp);

			// A positive resource id wins over a drawable; with neither, both views stay without
			// an image.
			if (item.getImageResource() > 0) {
				primaryView.setImageResource(item.getImageResource());
				secondaryView.setImageResource(item.getImageResource());
			} else if (item.getDrawable() != null) {
				primaryView.setImageDrawable(item.getDrawable());
				secondaryView.setImageDrawable(item.getDrawable());
			}

			// Only the close animation's start is nudged: with x=100 and y=-50, the first item
			// gets startX 90, and the last item gets startY -40; with a single item both nudges
			// apply.
			int startX = x, startY = y;

			if (count == 0)
				startX = x - 10;
			if (count == this.items.size() - 1)
				startY = y + 10;

			Animation closeAnimation = SatelliteUtils.createItemCloseAnimation(getContext(), count, expandDuration,
					-startX, -startY);
			Animation openAnimation = SatelliteUtils.createItemOpenAnimation(getContext(), count, expandDuration, -x,
					-y);
			Animation clickAnimation = SatelliteUtils.createItemClickAnimation(getContext());
			item.setPrimaryView(primaryView);
			item.setSecondaryView(secondaryView);
			item.setOpenAnimation(openAnimation);
			item.setCloseAnimation(closeAnimation);
			item.setClickAnimation(clickAnimation);

			item.setX(x);
			item.setY(y);

			// The map entries these listeners read are added at the end of this loop body, before
			// toggle can start any animation.
			openAnimation.setAnimationListener(new ItemAnimationListener(primaryView, true, viewToItemMap));
			closeAnimation.setAnimationListener(new ItemAnimationListener(primaryView, false, viewToItemMap));
			// The listener gets the item's id rather than its list index, so onItemClicked
			// receives that id.
			clickAnimation.setAnimationListener(new MenuAnimationListener(this, item.getId()));

			// The secondary view is added after the primary and is hidden until an expand
			// finishes.
			addView(primaryView);
			addView(secondaryView);
			this.viewToItemMap.put(primaryView, item);
			this.viewToItemMap.put(secondaryView, item);
			count++;
		}
		addView(mainButton);
	}

	/**
	 * Public alias that simply calls collapse.
	 */
	public void closeMenu() {
		collapse();
	}

	/**
	 * Ignored while a main-button animation is running or the menu is closed.
	 */
	public final void collapse() {
		if (expanded && animating.compareAndSet(false, true)) {
			if (expanded) {
				mainButton.startAnimation(closeAnimation);
				for (SatelliteItem item : items) {
					item.getPrimaryView().startAnimation(item.getCloseAnimation());
				}
				mainButton.setBackgroundResource(R.drawable.close_bg);
			}
			// Always sets expanded to false here, since the block is only entered while expanded.
			expanded = !expanded;
		}
	}

	/**
	 * Replaces the measured size with satelliteDistance plus menuWidth plus the main button's
	 * size; menuWidth already contains the distance, so with distance 110, item width 40 and
	 * button 60 the result is 110+150+60 = 320 on each side.
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		updateMenuWidth();

		int menuDimension = satelliteDistance + menuWidth;

		// getWidth and getHeight are 0 until the button has been laid out once.
		setMeasuredDimension(menuDimension + mainButton.getWidth(), menuDimension + mainButton.getHeight());
	}

	public static boolean isCloseItemsOnClick() {
		return closeItemsOnClick;
	}

	/**
	 * Writes the static field, so it affects every menu; no rebuild is needed because the value is
	 * read each time a click animation starts.
	 */
	public void setCloseItemsOnClick(boolean closeItemsOnClick) {
		this.closeItemsOnClick = closeItemsOnClick;
	}

	public static FrameLayout.LayoutParams getItemLayoutParams(View view) {
		return (FrameLayout.LayoutParams) view.getLayoutParams();
	}

	/**
	 * Uses the first item's primary view width, which is 0 before that view has been laid out, or
	 * when there are no items.
	 */
	public final void updateMenuWidth() {
		int width = 0;
		if (this.items.size() > 0) {
			width = this.items.get(0).getPrimaryView().getWidth();
		}
		menuWidth = satelliteDistance + width;
	}

	/**
	 * Copies the list, clears it and removes every child, including the main button, then lets
	 * addItems rebuild views, animations and positions; with no items nothing happens.
	 */
	public final void refreshItems() {
		if (items.size() > 0) {
			List<SatelliteItem> items = new ArrayList<SatelliteItem>(this.items);
			this.items.clear();
			removeAllViews();
			addItems(items);
		}
	}

	/**
	 * Writes the static duration, then rebuilds so each item gets new animations.
	 */
	public void setExpandDuration(int expandDuration) {
		this.expandDuration = expandDuration;
		refreshItems();
	}

	/**
	 * Rebuilds so the new provider's angles are applied.
	 */
	public void setGapDegreeProvider(GapDegreeProvider gapDegreeProvider) {
		this.gapDegreeProvider = gapDegreeProvider;
		refreshItems();
	}

	/**
	 * Not rebuilt; the listener is read each time a click animation starts.
	 */
	public void setOnItemClickedListener(OnItemClickedListener onItemClickedListener) {
		this.onItemClickedListener = onItemClickedListener;
	}

	/**
	 * Writes the static distance and rebuilds the item positions.
	 */
	public void setSatelliteDistance(int satelliteDistance) {
		this.satelliteDistance = satelliteDistance;
		refreshItems();
	}

	/**
	 * Writes the static arc and rebuilds the item angles.
	 */
	public void setTotalSpacingDegree(float totalSpacingDegree) {
		this.totalSpacingDegree = totalSpacingDegree;
		refreshItems();
	}

	/**
	 * Sets the button's image; toggle and collapse change only its background.
	 */
	public void setMainImage(int resource) {
		mainButton.setImageResource(resource);
	}

	public void setMainImage(Drawable drawable) {
		mainButton.setImageDrawable(drawable);
	}

	public Map<View, SatelliteItem> getViewToItemMap() {
		return viewToItemMap;
	}
}
