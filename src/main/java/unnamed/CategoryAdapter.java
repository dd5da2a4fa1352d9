/*
 * BaseAdapter over a replaceable category list that starts empty, so getCount is zero before
 * setItems. setItems swaps the list and calls notifyDataSetChanged to redraw. getView either
 * builds a new holder row or takes the holder back from the recycled view's tag, then binds it to
 * the category at that position.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.vallelia.dms.entitytypes.CategoryDetail;

import java.util.ArrayList;

/**
 * List adapter of one candidate's document categories. Each row is a CategoryDetailViewHolder,
 * kept as the row view's tag and bound again to the category at that position.
 */
public class CategoryAdapter extends BaseAdapter {
    private final Activity host;
    private ArrayList<CategoryDetail> items = new ArrayList<>();

    public CategoryAdapter(Activity host) {
        this.host = host;
    }

    public void setItems(ArrayList<CategoryDetail> items) {
        // The list is kept by reference, not copied; later changes to it need another
        // notifyDataSetChanged to appear.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CategoryDetail getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryDetailViewHolder holder;
        if (convertView == null) {
            holder = new CategoryDetailViewHolder(host);
            convertView = holder.createItemView();
            convertView.setTag(holder);
        } else {
            holder = (CategoryDetailViewHolder) convertView.getTag();
        }
        holder.setCategoryDetail(getItem(position));
        holder.bind();
        return convertView;
    }
}
