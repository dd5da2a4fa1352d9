/*
 * Holds fixed index constants and three int arrays of identifiers. The first five indexes run 0 to
 * 4, one for each entry of styleableAttrIds. The last two are 0, the only valid index into the
 * one-entry arrays.
 */
package unnamed;

public final class StyleableIds {
	public static final int firstIndex = 0;
	public static final int secondIndex = 1;
	public static final int thirdIndex = 2;
	public static final int fourthIndex = 3;
	public static final int fifthIndex = 4;
	public static final int sixthIndex = 0;
	public static final int seventhIndex = 0;

	public static final int[] styleableAttrIds = new int[]{
			16842755, 2130903042, 2130903304, 2130903305, 2130903775
	};
	public static final int[] styleableFirstIds = {
			2130903612
	};
	public static final int[] styleableSecondIds = {
			2130903408
	};
}
