/*
 * Supplies a list view with one row per ordered item, showing its name, quantity and price from
 * each OrderDetailsModel. getView inflates the row layout only when no recycled view is passed in,
 * caching the three text views in a ViewHolder kept in the view's tag. When an item has a size,
 * the size is appended to the name in parentheses.
 */
package priretra.in.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import priretra.in.R;
import priretra.in.model.OrderDetailsModel;

import java.util.List;

public class OrderDetailsCustomAdapter extends BaseAdapter {

    private Activity context;
    List<OrderDetailsModel> detailsModelList;
    private boolean clicked = true;
    /**
     * Overwritten on every getView, so it only refers to the holder of the row bound last.
     */
    OrderDetailsCustomAdapter.ViewHolder holder = null;

    public OrderDetailsCustomAdapter(Activity context,
                                     List<OrderDetailsModel> pList) {
        this.context = context;
        this.detailsModelList = pList;
    }

    @Override
    public int getCount() {
        return detailsModelList.size();
    }

    @Override
    public Object getItem(int i) {
        return detailsModelList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids are not stable if the list is reordered.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Used only for newly inflated rows; a recycled view brings its own holder through the
        // tag.
        holder = new OrderDetailsCustomAdapter.ViewHolder();

        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (view == null) {
            view = mInflater.inflate(R.layout.order_details_items_activity, null);

            holder.menuName = (TextView) view.findViewById(R.id.txtMenuName);
            holder.txtCount = (TextView) view.findViewById(R.id.txtCount);
            holder.txtValue = (TextView) view.findViewById(R.id.txtValue);


            view.setTag(holder);
        } else {
            holder = (OrderDetailsCustomAdapter.ViewHolder) view.getTag();
        }

        final OrderDetailsModel menuList = detailsModelList.get(position);
        // The size must not be null, since equalsIgnoreCase is called on it directly.
        String itemSize = menuList.getItemSize();

        // For name "Pizza", size "Large" gives "Pizza (Large)", while an empty size shows just
        // "Pizza".
        if(itemSize.equalsIgnoreCase("")){
            holder.menuName.setText(menuList.getItemName());
        }else {
            holder.menuName.setText(menuList.getItemName()+ " (" + itemSize + ")");
        }

        holder.txtCount.setText( menuList.getQuantity());
        holder.txtValue.setText(menuList.getPrice());


        return view;
    }

    static class ViewHolder {
        RelativeLayout layout;
        TextView menuName, txtCount, txtValue;
        Button btnSeeMenu;
        ImageView imgArrow, upArrow, arrow;


        int position;


    }
}
