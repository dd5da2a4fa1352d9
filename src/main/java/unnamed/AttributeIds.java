/*
 * Holds a one-entry table of attribute resource ids and its default index.
 */
package unnamed;

public final class AttributeIds {

    // attribute resource ids
    public static final int[] ATTRIBUTE_IDS = {
            2130903743
    };

    public static final int DEFAULT_INDEX = 0;
}
