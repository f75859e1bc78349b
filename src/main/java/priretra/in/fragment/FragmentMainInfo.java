/*
 * Shows each weekday's opening hours, the description and the address of a restaurant read back
 * from preferences. onCreateView binds the text views, rebuilds a SearchHotelModel with Gson from
 * the JSON stored under "MyObject" in the default shared preferences, and copies its getters into
 * the views. Nothing is fetched from the network, so the data is only as current as whatever last
 * stored that entry.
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

import com.google.gson.Gson;

import priretra.in.R;
import priretra.in.model.SearchHotelModel;

public class FragmentMainInfo extends Fragment {
	TextView txtSunday,txtMonday,txtTuesday,txtWednesday,txtThursday,
	txtFriday,txtSaturday,desccription,address;
	String resId,sunday,monday,tuesday,wednesday,thursday,friday,satrday,desc,add;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View vw=inflater.inflate(R.layout.fragment_main_info, container, false);
		
		txtSunday=(TextView) vw.findViewById(R.id.txtSunday);
		txtMonday=(TextView) vw.findViewById(R.id.txtMonday);
		txtTuesday=(TextView) vw.findViewById(R.id.txtTuesday);
		txtWednesday=(TextView) vw.findViewById(R.id.txtwednesday);
		txtThursday=(TextView) vw.findViewById(R.id.txtThursday);
		txtFriday=(TextView) vw.findViewById(R.id.txtFriday);
		txtSaturday=(TextView) vw.findViewById(R.id.txtSatrday);
		desccription=(TextView) vw.findViewById(R.id.aboutus);
		address=(TextView) vw.findViewById(R.id.address);
		
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        Gson gson = new Gson();
        String json = sharedPrefs.getString("MyObject", null);
        // Precondition: "MyObject" must be stored before this view is created; Gson returns null
        // for a null string, and the getter calls below would then throw.
        SearchHotelModel findRestaurantBean = gson.fromJson(json, SearchHotelModel.class);
       
        resId=findRestaurantBean.getId();
        sunday=findRestaurantBean.getSunday();
        monday=findRestaurantBean.getMonday();
        tuesday=findRestaurantBean.getTuesday();
        wednesday=findRestaurantBean.getWednusday();
        thursday=findRestaurantBean.getThursday();
        friday=findRestaurantBean.getFridayl();
        satrday=findRestaurantBean.getSaturday();
        desc=findRestaurantBean.getDescription();
        add=findRestaurantBean.getAddres();
        
        // Each weekday view gets that day's string exactly as stored, with no formatting or
        // fallback for empty values.
        txtSunday.setText(sunday);
		txtMonday.setText(monday);
		txtTuesday.setText(tuesday);
		txtWednesday.setText(wednesday);
		txtThursday.setText(thursday);
		txtFriday.setText(friday);
		txtSaturday.setText(satrday);
		desccription.setText(desc);
		address.setText(add);
		
       
		return vw;
	}
	
}
