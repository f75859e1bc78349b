/*
 * Shows a restaurant's seven per-day values, Sunday to Saturday. The restaurant was saved earlier
 * as Gson JSON under "MyObject" in the default shared preferences; it is read back into a
 * SearchHotelModel and each day's string goes into the matching TextView.
 */
package priretra.in.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import priretra.in.R;
import priretra.in.model.SearchHotelModel;

public class FragmentSubInfo extends Fragment {
    TextView txtSunday, txtMonday, txtTuesday, txtWednesday, txtThursday, txtFriday, txtSaturday;
    String sunday,monday,tuesday,wednesday,thursday,friday,satrday;
    String resId;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sub_info, container, false);
        txtSunday = (TextView) view.findViewById(R.id.txtSunday);
        txtMonday = (TextView) view.findViewById(R.id.txtMonday);
        txtTuesday = (TextView) view.findViewById(R.id.txtTuesday);
        txtWednesday = (TextView) view.findViewById(R.id.txtwednesday);
        txtThursday = (TextView) view.findViewById(R.id.txtThursday);
        txtFriday = (TextView) view.findViewById(R.id.txtFriday);
        txtSaturday = (TextView) view.findViewById(R.id.txtSatrday);
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        Gson gson = new Gson();
        // getString returns null when "MyObject" was never written, Gson returns null for null
        // input, and the lines below dereference the result, so a restaurant must have been saved
        // before this view is built.
        String json = sharedPrefs.getString("MyObject", null);
        SearchHotelModel findRestaurantBean = gson.fromJson(json, SearchHotelModel.class);
        resId = findRestaurantBean.getId();
        sunday=findRestaurantBean.getSunday();
        monday=findRestaurantBean.getMonday();
        tuesday=findRestaurantBean.getTuesday();
        wednesday=findRestaurantBean.getWednusday();
        thursday=findRestaurantBean.getThursday();
        friday=findRestaurantBean.getFridayl();
        satrday=findRestaurantBean.getSaturday();

        txtSunday.setText(sunday);
        txtMonday.setText(monday);
        txtTuesday.setText(tuesday);
        txtWednesday.setText(wednesday);
        txtThursday.setText(thursday);
        txtFriday.setText(friday);
        txtSaturday.setText(satrday);

        // Prefixing with "" turns a null Tuesday value into the text "null" instead of failing.
        Toast.makeText(getActivity(),""+tuesday,Toast.LENGTH_SHORT).show();

return view;

    }
}
