/*
 * Callbacks a category row uses to show a document's upload tick and to let go of the row.
 */
package unnamed;

/**
 * Actions on one category row (CategoryDetailViewHolder): show the upload tick, and let go of the row.
 */
public interface ItemActionListener {
    void onTickUpdate(String docName);

    void release();
}
