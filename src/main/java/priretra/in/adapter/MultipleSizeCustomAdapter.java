/*
 * Lists the sizes of an item with their prices and lets the user pick one. Tapping a row saves the
 * size name and id to shared preferences, checks that row's radio button and unchecks the one
 * picked before. It also writes the price into the activity's base and total price fields and
 * resets the quantity to 1. The picked price text is kept in the public static data field.
 */
package priretra.in.adapter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import priretra.in.R;
import priretra.in.model.MultipleSizeCart;

import java.util.List;

import me.himanshusoni.quantityview.QuantityView;

public class MultipleSizeCustomAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Activity context;
    List<MultipleSizeCart> sizeList;
    private boolean clicked = true;
    ViewHolder holder;
    View view;
    /**
     * Holds the price text of the most recent pick; because it is static, it is shared across all
     * instances.
     */
    public static String data;
    int height;
    TextView countinue;
    int index;
    int indexLast;
    TextView intCount;
    public TextView radioloc;
    /**
     * The radio button of the last picked row; it is unchecked when another row is picked, which
     * gives a single choice across rows.
     */
    RadioButton selected = null;
    MultipleSizeCustomAdapter adapter = this;

    /**
     * Shared by all rows; each getView call and each click overwrites it with the item at that
     * position.
     */
    MultipleSizeCart locList;



    public MultipleSizeCustomAdapter(Activity context, List<MultipleSizeCart> list) {
        this.context = context;
        this.sizeList = list;
    }

    @Override
    public int getCount() {
        return sizeList.size();
    }

    @Override
    public Object getItem(int i) {
        return sizeList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View rowView = context.getLayoutInflater().inflate(R.layout.item_size_row, null, false);


        final TextView radioloc = (TextView) rowView.findViewById(R.id.radioButtonHalf);
        final TextView half = (TextView) rowView.findViewById(R.id.half);
        // These views belong to the activity, not the row, so every row updates the same price,
        // total and quantity controls.
        final TextView price = (TextView) context.findViewById(R.id.besicPrice);
        final RadioButton radioButton = (RadioButton) rowView.findViewById(R.id.radioButton);
        final TextView total = (TextView) context.findViewById(R.id.total_price);
        RelativeLayout lay = (RelativeLayout) rowView.findViewById(R.id.lay);
        final QuantityView quantityView = (QuantityView) context.findViewById(R.id.quantityView_default);


        //Get the current size data based on the position
         locList = sizeList.get(position);

        half.setText(locList.getRestaurantPizzaItemPrice());
        radioloc.setText(locList.getRestaurantPizzaItemSizeName());


        lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            // Reloaded because a later getView call may have overwritten the field; position is
            // the one captured when this row was built.
            locList = sizeList.get(position);

                String sizeId =  locList.getSizeId();
                String radioData =  half.getText().toString();
                String name =  radioloc.getText().toString();
                 data = radioData;


                    SharedPreferences.Editor editor = context.getSharedPreferences("sizename", context.MODE_PRIVATE).edit();
                    editor.putString("name", name);
                    editor.commit();

                SharedPreferences.Editor editorSize = context.getSharedPreferences("sizeDetails", context.MODE_PRIVATE).edit();
                editorSize.putString("size", sizeId);
                editorSize.commit();

                if(selected != null){
                    selected.setChecked(false);
                }

                radioButton.setChecked(true);
                selected = radioButton;

                // With the quantity back at 1, the total equals the unit price: picking a row
                // priced 250 sets both fields to 250.
                price.setText(radioData);
                total.setText(radioData);
                quantityView.setQuantity(1);



            }
        });


        return rowView;
    }


    //Holds the data
    static class ViewHolder {
        int position;
        RadioButton radioLoc;
        TextView MenuItemSizeBean;
    }

}
