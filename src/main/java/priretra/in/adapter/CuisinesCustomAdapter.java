/*
 * Shows cuisine names as radio rows for SearchActivity's cuisine filter. The row whose name
 * matches the value under "cuisines" in "cuisnesDetails" is checked. Clicking a radio saves that
 * cuisine and closes the cuisine dialog. It then filters SearchActivity's shared adapter by the
 * lowercased name, and the next bind shows only the saved one as checked.
 */
package priretra.in.adapter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import priretra.in.R;
import priretra.in.activity.SearchActivity;
import priretra.in.model.CuisineModel;

import java.util.List;
import java.util.Locale;

public class CuisinesCustomAdapter extends BaseAdapter {
    private boolean clicked = true;
    RadioButton selected = null;
    Activity context;
    List<CuisineModel> CuisineModelList;
    CuisineModel locList;
    /**
     * Static, so the last chosen cuisine stays readable from other classes after the click.
     */
    public static String name;
    String filt;
    int index,indexLast,height;
    View view;
    ViewHolder holder;
    private LayoutInflater inflater;
    public CuisinesCustomAdapter(Activity context, List<CuisineModel> pList) {
        this.context = context;
        CuisineModelList = pList;

    }
    @Override
    public int getCount() {
        return CuisineModelList.size();
    }

    @Override
    public Object getItem(int i) {
        return CuisineModelList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
    static class ViewHolder {
        RadioButton radioLoc;
        TextView CuisineModel;
        int position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on each call, so convertView is not reused.
        LayoutInflater inflater = context.getLayoutInflater();
        View rowView = inflater.inflate(R.layout.custom_item_cuisines, null,false);
        final RelativeLayout layout= (RelativeLayout) rowView.findViewById(R.id.layoutCuisin);
        final TextView txtName = (TextView) rowView.findViewById(R.id.txtCuisines);

        final RadioButton radiLoc= (RadioButton) rowView.findViewById(R.id.radioCuisines);
        SharedPreferences pre = context.getSharedPreferences("cuisnesDetails",
                context.MODE_PRIVATE);
        // The saved choice is read for every row, so a choice committed by a click is reflected
        // when rows are next bound.
        filt = pre.getString("cuisines", null);

        locList=CuisineModelList.get(position);
        txtName.setText(locList.getRestaurant_cuisine());
        // Matching ignores case, so "italian" checks the "Italian" row; a null saved value checks
        // none.
        if(locList.getRestaurant_cuisine().equalsIgnoreCase(filt)){
            radiLoc.setChecked(true);
        }else{
            radiLoc.setChecked(false);
        }
        radiLoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                name = txtName.getText().toString();
                SharedPreferences pre = context.getSharedPreferences("cuisnesDetails",
                        context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pre.edit();
                editor.putString("cuisines", name);
                // commit writes synchronously, so the next getView already sees the new choice.
                editor.commit();
                view.setBackgroundColor(Color.RED);
                SearchActivity.dismissCuisi();
                SearchActivity.hideDialog();
                // Lowercased with the default locale before it is passed to filterCuisines.
                String string_changed = name.toLowerCase(Locale.getDefault());
                SearchActivity.notifAdapter.filterCuisines(string_changed);
            }
        });

        return rowView;
    }




}
