/*
 * Feeds a list view with one row per past order, showing restaurant name, order number, type, date
 * and price from each MyOrderModel in the list given at construction. getView inflates the row
 * layout only when no recycled view is passed in, and otherwise reuses the ViewHolder stored in
 * that view's tag. Each row's button checks for a network connection. When offline it shows a
 * dialog. When online it saves the row's restaurant id and order number to shared preferences and
 * then opens the order details screen.
 */
package priretra.in.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import priretra.in.R;
import priretra.in.activity.OrderDetailsActivity;
import priretra.in.core.ConnectionDetector;
import priretra.in.core.CustomDialogClass;
import priretra.in.model.MyOrderModel;

import java.util.List;

public class MyOrderCustomAdapter extends BaseAdapter {

    private Activity context;
    TextView countinue;
    TextView intCount;
    /**
     * The caller's list is kept by reference, not copied, so getCount and getView always reflect
     * its current contents.
     */
    List<MyOrderModel> orderModelList;
    private boolean clicked = true;
    int height, index, indexLast;
    /**
     * Shared across calls and overwritten on every getView, so it only ever points at the holder
     * of the row bound most recently.
     */
    MyOrderCustomAdapter.ViewHolder holder = null;
    private MyOrderModel adapter;

    public MyOrderCustomAdapter(Activity context,
                                List<MyOrderModel> pList) {
        this.context = context;
        this.orderModelList = pList;
    }

    @Override
    public int getCount() {
        return orderModelList.size();
    }

    @Override
    public Object getItem(int i) {
        return orderModelList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids change whenever the list is reordered.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A fresh holder is made on every call, but for a recycled view it is thrown away in
        // favour of the one kept in the view's tag.
        holder = new MyOrderCustomAdapter.ViewHolder();

        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (view == null) {
            // Inflating with a null parent means layout params set on the root of the row XML are
            // not applied.
            view = mInflater.inflate(R.layout.myorder_items_activity, null);

            holder.menuName = (TextView) view.findViewById(R.id.txtOrderName);
            holder.orderId = (TextView) view.findViewById(R.id.orderId);
            holder.orderType = (TextView) view.findViewById(R.id.txtTypeValue);
            holder.deliverDate = (TextView) view.findViewById(R.id.txtDate);
            holder.orderPrice = (TextView) view.findViewById(R.id.txtDollerValue);

            holder.layout= (RelativeLayout) view.findViewById(R.id.btnLayout);
            holder.btnSeeMenu= (Button) view.findViewById(R.id.btnSeeMenu);

            // Storing the holder in the tag lets later binds of this view skip the findViewById
            // lookups.
            view.setTag(holder);
        } else {
            holder = (MyOrderCustomAdapter.ViewHolder) view.getTag();
        }

        // Declared final so the click listener below captures this row's model rather than
        // whatever the shared fields hold later.
        final MyOrderModel menuList = orderModelList.get(position);

        holder.menuName.setText(menuList.getRestaurant_name());
        holder.orderId.setText(menuList.getOrder_identifyno());
        holder.orderType.setText(menuList.getOrderType());
        holder.deliverDate.setText(menuList.getOrderDate());
        holder.orderPrice.setText(menuList.getOrderPrice());

        // The listener is replaced on every bind, so a recycled row's button acts on the order now
        // shown, not the one the view was first built for.
        holder.btnSeeMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ConnectionDetector.networkStatus(context)) {
                    CustomDialogClass diolog = new CustomDialogClass(context);
                    diolog.show();
                } else {
                    // The file name and the two keys are what the details screen must read back to
                    // know which order to show.
                    SharedPreferences wmbPreference = context.getSharedPreferences(
                            "wriviewDetails", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = wmbPreference.edit();

                    String resId = menuList.getResid();
                    String id = menuList.getOrder_identifyno();


                    editor.putString("resId", resId);
                    editor.putString("getOrder_identifyno", id);

                    //commits your edits
                    editor.commit();

                    // commit has already written the values synchronously, so they are stored
                    // before the details screen is started.
                    Intent subMenuIntent = new Intent(context, OrderDetailsActivity.class);
                    context.startActivity(subMenuIntent);
                }
            }
        });


        return view;
    }

    /**
     * Caches the row's looked-up views; only the five text views and the button are filled in by
     * this adapter.
     */
    static class ViewHolder {
        RelativeLayout layout;
        TextView menuName,orderId,orderType,deliverDate,orderPrice;
        Button btnSeeMenu;
        ImageView imgArrow, upArrow, arrow;
        RelativeLayout orderLayout;
        int position;


    }
}
