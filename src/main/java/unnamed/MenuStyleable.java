/*
 * Holds the attribute array for reading SatelliteMenu's layout attributes in one place.
 */
package unnamed;

import com.vallelia.dms.R;

/**
 * The attributes SatelliteMenu reads from its layout tag (declare-styleable SatelliteMenu:
 * closeOnClick, expandDuration, satelliteDistance, totalSpacingDegree).
 */
public final class MenuStyleable {
	/**
	 * The same array object as R.styleable.SatelliteMenu, not a copy. Index it with the matching
	 * R.styleable.SatelliteMenu_* constants.
	 */
	public static final int[] attrs = R.styleable.SatelliteMenu;

	private MenuStyleable() {
	}
}
