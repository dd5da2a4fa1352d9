/*
 * Callbacks a category row sends back to the screen that lists it, covering removal and remarks.
 */
package unnamed;

/**
 * What a category row asks of the screen that lists the categories (CategoryListActivity): drop the
 * file picked for the current document, or keep a remark typed for it.
 */
public interface ItemClickListener {
    void onItemRemoved();

    void onRemarkSaved(String remark);
}
