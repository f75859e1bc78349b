/*
 * Shows a list of city names for picking a location and narrows it by typed text. The constructor
 * keeps a separate copy of the starting list, and filter rebuilds the shown list from that copy
 * and then refreshes the view. Tapping a row's radio button writes the city into the activity's
 * etLoc field and saves it under key city in the city shared preferences.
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
import priretra.in.fragment.FragmentHome;
import priretra.in.model.LocationModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationCustomAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Activity context;
    List<LocationModel> locationModelModelList;
    private boolean clicked = true;
    ViewHolder holder;
    View view;
    int height;
    TextView countinue;
    int index;
    int indexLast;
    TextView intCount;
    private ArrayList<LocationModel> lislocation;


    public LocationCustomAdapter(Activity context, List<LocationModel> list) {
        this.context = context;
        this.locationModelModelList = list;
        // A snapshot of the full list at construction; filter always draws from this copy, so
        // items added to the caller's list later are not in it.
        lislocation = new ArrayList<LocationModel>();
        lislocation.addAll(locationModelModelList);
    }

    @Override
    public int getCount() {
        return locationModelModelList.size();
    }

    @Override
    public Object getItem(int i) {
        return locationModelModelList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View rowView = context.getLayoutInflater().inflate(R.layout.custom_item_location, null, false);

        final RelativeLayout layout = (RelativeLayout) rowView.findViewById(R.id.layoutLoc);
        final TextView location = (TextView) rowView.findViewById(R.id.txtLoc);
        final RadioButton radiLoc = (RadioButton) rowView.findViewById(R.id.radioLoc);
        // Looked up in the hosting activity, not in the row, so every row writes to the same
        // field.
        TextView etLoc = (TextView) context.findViewById(R.id.etLoc);
        //Get the current location data based on the position
        final LocationModel locList = locationModelModelList.get(position);
        location.setText(locList.getCityName());

        radiLoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String city = location.getText().toString();

                etLoc.setText(city);
                FragmentHome homeLoc = new FragmentHome();
                // commit writes synchronously, so the saved city is stored before the calls below
                // run.
                SharedPreferences.Editor editor = context.getSharedPreferences("city", context.MODE_PRIVATE).edit();
                editor.putString("city", city);
                editor.commit();
                homeLoc.dismissLoc();
                homeLoc.hidePDialog();
            }
        });


        return rowView;
    }

    // Filters the list by city name
    public void filter(String charText) {
        // Matching is case-insensitive under the default locale and is a substring test: typing
        // del matches both Delhi and New Delhi.
        charText = charText.toLowerCase(Locale.getDefault());
        // The list passed to the constructor is cleared and refilled in place, since the adapter
        // holds that same reference, so the caller sees the filtered contents too.
        locationModelModelList.clear();
        // An empty query restores the full snapshot.
        if (charText.length() == 0) {
            locationModelModelList.addAll(lislocation);
        } else {
            for (LocationModel wp : lislocation) {
                if (wp.getCityName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    locationModelModelList.add(wp);
                }
            }
        }
        // Makes the attached list view call getCount and getView again for the new contents.
        notifyDataSetChanged();
    }

    //Holds the data
    static class ViewHolder {
        int position;
        RadioButton radioLoc;
        TextView location;
    }


}
