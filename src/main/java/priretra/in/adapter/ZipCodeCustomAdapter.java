/*
 * Lists the localities in the given list, puts the one whose radio is tapped into the activity's
 * etZipCode field and the "area" preferences, and narrows the list by a case-insensitive
 * substring. The constructor copies the starting rows into listZip. filter clears the caller's own
 * list and refills it from that copy, so getCount, getItem and getView always follow the narrowed
 * list while the full set stays in listZip.
 */
package priretra.in.adapter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import priretra.in.R;
import priretra.in.fragment.FragmentHome;
import priretra.in.model.ZipCodeModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Adapter that lists the localities of the chosen city, lets the user pick one and filters the
 * list by substring.
 */
public class ZipCodeCustomAdapter extends BaseAdapter {

    private Activity context;
    List<ZipCodeModel> zipCodeModelList;
    /**
     * Full set of localities as given to the constructor; filter always rebuilds from this, never
     * from the narrowed list, so widening a query brings rows back.
     */
    private ArrayList<ZipCodeModel> listZip;


    public ZipCodeCustomAdapter(Activity context, List<ZipCodeModel> list) {
        this.context = context;
        this.zipCodeModelList = list;
        listZip = new ArrayList<ZipCodeModel>();
        listZip.addAll(zipCodeModelList);
    }

    @Override
    public int getCount() {
        return zipCodeModelList.size();
    }

    @Override
    public Object getItem(int i) {
        return zipCodeModelList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call instead of reusing convertView, so each row gets its
        // own listener tied to this position's locality.
        View rowView = context.getLayoutInflater().inflate(R.layout.custom_item_location, null, false);

        final TextView locality = (TextView) rowView.findViewById(R.id.txtLoc);
        final RadioButton radioZip = (RadioButton) rowView.findViewById(R.id.radioLoc);
        // Looked up in the hosting activity, not in the row, so the activity's layout must hold
        // etZipCode or the click below has no field to write to.
        TextView etZipCode = (TextView) context.findViewById(R.id.etZipCode);
        final ZipCodeModel zipList = zipCodeModelList.get(position);
        locality.setText(zipList.getZipcode());

        radioZip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The chosen locality goes into the activity's field and is stored under key
                // "area" in the "area" preferences, which the search posts.
                String area = locality.getText().toString();

                etZipCode.setText(area);
                FragmentHome homeZip = new FragmentHome();
                SharedPreferences.Editor editor = context.getSharedPreferences("area", context.MODE_PRIVATE).edit();
                editor.putString("area", area);
                editor.commit();
                homeZip.dismissZipCode();
            }
        });


        return rowView;
    }

    // Filters the list by locality name
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        zipCodeModelList.clear();
        // An empty query restores every locality.
        if (charText.length() == 0) {
            zipCodeModelList.addAll(listZip);
        } else {
            for (ZipCodeModel wp : listZip) {
                // Matching ignores case under the default locale, so the query "old" keeps "Old
                // Market".
                if (wp.getZipcode().toLowerCase(Locale.getDefault()).contains(charText)) {
                    zipCodeModelList.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }
}
