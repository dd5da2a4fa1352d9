/*
 * Tests three small pieces in a plain Activity: SatelliteMenu built from an attribute set, the
 * three flag gates, and OverlayWrapper over a FrameLayout's overlay. The menu test reads item
 * positions from their layout margins through spot() and waits out animations with settle(). It
 * then follows one cycle of open, item click, auto-close, and reopen and close, checking the
 * expanded state, item visibility and the ids passed to the listener.
 */
package com.vallelia.dms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vallelia.dms.ext.SatelliteMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.FlagGate;
import unnamed.FlagProvider;
import unnamed.OverlayWrapper;
import unnamed.SatelliteItem;
import unnamed.ToggleGate;

/** The satellite menu on its own, the joined flag pieces and the overlay wrapper. */
@RunWith(RobolectricTestRunner.class)
public class MenuAndFlagsTest {

	private static void settle() {
		// Two seconds of virtual time is far longer than the 200 ms expandDuration used here, so
		// every open or close animation has finished.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	private static int[] spot(SatelliteItem item) {
		// An item's position is read as its right and bottom margins.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) item.getSecondaryView().getLayoutParams();
		return new int[] {lp.rightMargin, lp.bottomMargin};
	}

	@Test
	public void menuLaysItemsOnTheArcTogglesAndReportsTheClickedId() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The arc has a distance of 100 px and spans 90 degrees, and closeOnClick is on, so
		// choosing an item also closes the menu.
		SatelliteMenu menu = new SatelliteMenu(activity, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.satelliteDistance, "100px").addAttribute(R.attr.totalSpacingDegree, "90")
				.addAttribute(R.attr.closeOnClick, "true").addAttribute(R.attr.expandDuration, "200").build());
		activity.setContentView(menu);
		List<Integer> clicked = new ArrayList<>();
		menu.setOnItemClickedListener(clicked::add);
		List<SatelliteItem> items = Arrays.asList(new SatelliteItem(7, R.drawable.button_info),
				new SatelliteItem(8, R.drawable.button_logout), new SatelliteItem(9, new ColorDrawable(0xff00ff00)));
		menu.addItems(items);

		// up to three items keep a gap at both ends of the arc; from four on they reach the ends
		assertArrayEquals(new int[] {92, 38}, spot(items.get(0)));
		// Each margin is 100 px times the cosine or sine of the item's angle, cut to whole pixels.
		// Three items sit at 22.5, 45 and 67.5 degrees: 100 cos 22.5 ≈ 92.4 gives 92, 100 sin 22.5
		// ≈ 38.3 gives 38, and 45 degrees gives 70.7, cut to 70. Five items run from 0 to 90 in
		// 22.5 degree steps.
		assertArrayEquals(new int[] {70, 70}, spot(items.get(1)));
		assertArrayEquals(new int[] {38, 92}, spot(items.get(2)));
		assertArrayEquals(new float[] {0f, 22.5f, 45f, 67.5f, 90f}, menu.getAngles(5), 0.001f);
		// The main button is the last child, so it draws over the items, and an item given a
		// Drawable shows that Drawable unchanged.
		assertSame(menu.mainButton, menu.getChildAt(menu.getChildCount() - 1));
		assertTrue(items.get(2).getSecondaryView().getDrawable() instanceof ColorDrawable);

		menu.closeMenu(); // a closed menu stays closed and still answers the main button
		assertFalse(menu.expanded);
		menu.mainButton.performClick();
		assertTrue(menu.expanded);
		menu.mainButton.performClick(); // ignored while the main button turns
		settle();
		assertTrue(menu.expanded);
		for (SatelliteItem item : items) {
			assertEquals(View.VISIBLE, item.getSecondaryView().getVisibility());
			assertEquals(View.GONE, item.getPrimaryView().getVisibility());
		}

		// The listener receives the item's own id, 8, not its index 1. closeOnClick then closes
		// the menu and hides both views of every item.
		items.get(1).getSecondaryView().performClick();
		settle();
		assertEquals(Arrays.asList(8), clicked);
		assertFalse(menu.expanded);
		for (SatelliteItem item : items) {
			assertEquals(View.GONE, item.getSecondaryView().getVisibility());
			assertEquals(View.GONE, item.getPrimaryView().getVisibility());
		}

		// Opening and closing with the main button alone never calls the listener, which still
		// holds only 8.
		menu.mainButton.performClick();
		settle();
		menu.mainButton.performClick();
		settle();
		assertFalse(menu.expanded);
		assertEquals(View.GONE, items.get(0).getSecondaryView().getVisibility());
		assertEquals(Arrays.asList(8), clicked);
	}

	@Test
	public void flagsReadThroughOneMemoisedProvider() {
		// All three gates read as enabled, and each INSTANCE returns the same object on every get,
		// so its value is built once and reused.
		assertTrue(FlagGate.isEnabled());
		assertTrue(FlagProvider.isAvailable());
		assertTrue(FlagProvider.isEnabled());
		assertTrue(ToggleGate.isEnabled());
		assertSame(FlagGate.INSTANCE.get(), FlagGate.INSTANCE.get());
		assertSame(FlagProvider.INSTANCE.get(), FlagProvider.INSTANCE.get());
		assertSame(ToggleGate.INSTANCE.get(), ToggleGate.INSTANCE.get());
	}

	@Test
	public void overlayWrapperAddsAndRemovesOnTheGroupsOverlay() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout host = new FrameLayout(activity);
		TextView badge = new TextView(activity);
		host.addView(badge);
		activity.setContentView(host);
		OverlayWrapper overlay = new OverlayWrapper(host);
		// The wrapper holds the group's own overlay object.
		assertSame(host.getOverlay(), overlay.overlay);

		// Adding a view to a ViewGroup overlay removes it from the host's children and gives it an
		// overlay parent. Removing it leaves it with no parent at all, not back in the host.
		overlay.add(badge);
		assertEquals(0, host.getChildCount());
		assertNotNull(badge.getParent());
		assertTrue(badge.getParent() != host);
		overlay.remove(badge);
		assertNull(badge.getParent());

		// A drawable gets a callback while it is in the overlay, so its invalidations reach the
		// host, and loses the callback on removal.
		ColorDrawable shade = new ColorDrawable(0x80000000);
		overlay.add(shade);
		assertNotNull(shade.getCallback());
		overlay.remove(shade);
		assertNull(shade.getCallback());
	}
}
