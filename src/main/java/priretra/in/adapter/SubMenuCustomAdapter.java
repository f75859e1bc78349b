/*
 * Binds menu items to list rows showing name, description and price, plus a struck-through earlier
 * price when the item has one. getView inflates the row layout only when no recycled view is
 * offered, and caches the views in a ViewHolder stored in the view's tag. It then fills those
 * views from the SubMenuModel at that position. The earlier price and its label are shown or
 * hidden together.
 */
package priretra.in.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import priretra.in.R;
import priretra.in.model.SubMenuModel;

import java.util.List;

import me.himanshusoni.quantityview.QuantityView;

public class SubMenuCustomAdapter extends BaseAdapter {

    private Activity context;
    TextView countinue;
    TextView intCount;
    /**
     * Kept by reference, so rows always show the caller's current list contents.
     */
    List<SubMenuModel> menuModelList;
    private boolean clicked = true;
    int quantity = 1, height, index, indexLast, ccount;
    /**
     * A shared field reassigned on every bind, so it holds only the last item drawn.
     */
    private SubMenuModel menuList;
    Double priceBesic;

    public SubMenuCustomAdapter(Activity context,
                                List<SubMenuModel> pList) {
        this.context = context;
        this.menuModelList = pList;
    }

    @Override
    public int getCount() {
        return menuModelList.size();
    }

    @Override
    public Object getItem(int i) {
        return menuModelList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids are not stable across reordering.
        return i;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;
        if (v == null) {
            // Passing the parent with attachToRoot false applies the row XML's layout params
            // without adding the row to the list itself; the list view adds the returned view.
            v = inflater.inflate(R.layout.fragment_sub_menu_items, parent, false);
            holder = new ViewHolder();

            holder.menuName = (TextView) v.findViewById(R.id.txtMenuName);
            holder.txtDesc = (TextView) v.findViewById(R.id.txtMenuesc);
            holder.txtValue = (TextView) v.findViewById(R.id.txtValue);
            holder.txtDummy = (TextView) v.findViewById(R.id.txtDummy);
            holder.txtDummyPrice = (TextView) v.findViewById(R.id.txtDummyPrice);
            holder.txtValue = (TextView) v.findViewById(R.id.txtValue);

            // The strike-through flag is set once at inflation and stays on the view, so recycled
            // rows need not set it again.
            holder.txtDummyPrice.setPaintFlags(holder.txtDummyPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        menuList = menuModelList.get(position);
        String desc = menuList.getDesc();


        holder.menuName.setText(menuList.getMenuName());
        holder.txtValue.setText(menuList.getPrice());
        holder.txtDesc.setText(desc);

        // The earlier price must be non-null; an empty string means the item has no earlier price.
        String dummyPrice = menuList.getDummyPrice();

        if(dummyPrice.length() == 0){
            holder.txtDummy.setVisibility(View.GONE);
            holder.txtDummyPrice.setVisibility(View.GONE);
        }else {
            // a recycled row may have hidden these before
            holder.txtDummy.setVisibility(View.VISIBLE);
            holder.txtDummyPrice.setVisibility(View.VISIBLE);
            // An earlier price of "250" is shown as "Rs 250" with a line through it.
            holder.txtDummyPrice.setText("Rs "+dummyPrice);
        }


        return v;
    }

    /**
     * Holds the views looked up at inflation; only the five text views are used by this adapter.
     */
    static class ViewHolder {
        RelativeLayout layout;
        TextView menuName, txtDesc, txtValue, txtDummy, txtDummyPrice;
        Button btnSeeMenu;
        ImageView imagePlus, imageMinus, upArrow;
        QuantityView quantityView;



    }
}
