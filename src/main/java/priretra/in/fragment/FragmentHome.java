/*
 * Lets the user pick an order type, a city and a locality, then searches restaurants and hands the
 * results to SearchActivity. Clicks arrive in onClick, which checks connectivity and form state
 * before calling getLoactionData, getZipCodeData or searchHotel. The first two fetch JSON arrays
 * through the shared Volley queue and show them in full-screen list dialogs with a live text
 * filter. searchHotel posts the stored city and area and parses the reply. All three share one
 * pDialog, which hidePDialog dismisses and clears, and the order type is kept under "order" in the
 * "order_type" preferences.
 */
package priretra.in.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import priretra.in.core.AppController;

import priretra.in.R;
import priretra.in.activity.ActivityNavigation;
import priretra.in.activity.SearchActivity;
import priretra.in.adapter.LocationCustomAdapter;
import priretra.in.adapter.ZipCodeCustomAdapter;
import priretra.in.core.ConnectionDetector;
import priretra.in.core.CustomDialogClass;
import priretra.in.core.GPSTracker;
import priretra.in.core.URLConstants;
import priretra.in.model.LocationModel;
import priretra.in.model.SearchHotelModel;
import priretra.in.model.ZipCodeModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentHome extends Fragment implements View.OnClickListener {
	TextView txtDiscover;
	@Nullable
	TextView txtDelivery;
	@Nullable
	TextView txtPickup;
	/**
	 * Static, so each time this fragment's view is created these fields are replaced by the new
	 * views; etLoc holds the chosen city and etZipCode the chosen locality.
	 */
	public static TextView etLoc;
	public static TextView etZipCode;
	Button btnSearch;
	ImageView imgLocation;
	LocationManager lm;
	Dialog dialog;
	RelativeLayout layout;
	/**
	 * Static; each call of getLoactionData or getZipCodeData builds a new dialog here, and
	 * dismissLoc and dismissZipCode close whichever one is current.
	 */
	public static Dialog dialogLoc, dialogZip;
	/**
	 * pDialog is the single progress dialog used by all three requests; each request assigns a new
	 * one, and hidePDialog dismisses whichever is current.
	 */
	ProgressDialog pDialog, locateDiolog;
	List<LocationModel> locationmodelList;
	ArrayList<SearchHotelModel> searchmodelList;
	List<ZipCodeModel> zipmodelList;
	/**
	 * City names gathered from the cities reply; reset to an empty list each time the view is
	 * created.
	 */
	public static List<String> cityList;
	ListView lv, listLoc;
	EditText inputSearch, searchZip;
	CustomDialogClass diolog;
	LocationCustomAdapter adapter;
	ZipCodeCustomAdapter adapterZipcode;
	Location l;
	String provider;
	ProgressDialog gpsDiolog;
	GPSTracker gps;
	AlertDialog myDialog;
	AlertDialog alertDialog;
	String sUsername;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		// The layout must contain both buttons, since listeners are set on them below without a
		// null check.
		txtDelivery = (TextView) view.findViewById(R.id.txtDelivery);
		txtPickup = (TextView) view.findViewById(R.id.txtPickup);
		btnSearch = (Button) view.findViewById(R.id.btnSearch);
		layout = (RelativeLayout) view.findViewById(R.id.layout);
		imgLocation = (ImageView) view.findViewById(R.id.imgLocation);
		etLoc = (TextView) view.findViewById(R.id.etLoc);
		etZipCode = (TextView) view.findViewById(R.id.etZipCode);
		locateDiolog = new ProgressDialog(getActivity());

		txtDelivery.setOnClickListener(this);
		txtPickup.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		imgLocation.setOnClickListener(this);
		etLoc.setOnClickListener(this);
		gpsDiolog = new ProgressDialog(getActivity());
		etZipCode.setOnClickListener(this);
		ActivityNavigation.title = "Home ";
		// Each view creation stores Delivery again, so a pickup choice made in an earlier view
		// does not carry over.
		SharedPreferences.Editor editOtder = getActivity()
				.getSharedPreferences("order_type", Context.MODE_PRIVATE)
				.edit();
		editOtder.putString("order", "Delivery");
		cityList = new ArrayList<String>();
		editOtder.commit();
		diolog = new CustomDialogClass(getActivity());
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.txtDelivery:

			txtDelivery.setBackgroundResource(R.drawable.delevery_selected_button);
			txtPickup.setBackgroundResource(R.drawable.delevery_unselected_button);
			txtDelivery.setTextColor(Color.parseColor("#FFFFFF"));
			txtPickup.setTextColor(Color.parseColor("#3B598B"));
			// The stored value is the button's visible text, so changing the label in the layout
			// changes what is saved under "order".
			String delivery = txtDelivery.getText().toString();
			SharedPreferences.Editor editor = getActivity().getSharedPreferences("order_type", Context.MODE_PRIVATE)
					.edit();
			editor.putString("order", delivery);
			editor.commit();
			if (Build.VERSION.SDK_INT < 16) {
				txtDelivery.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.delevery_selected_button));
				txtPickup.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.delevery_unselected_button));
				txtDelivery.setTextColor(Color.parseColor("#FFFFFF"));
				txtPickup.setTextColor(Color.parseColor("#3B598B"));
			} else {

				txtDelivery.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.delevery_selected_button));
				txtPickup.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.delevery_unselected_button));
				txtDelivery.setTextColor(Color.parseColor("#FFFFFF"));
				txtPickup.setTextColor(Color.parseColor("#3B598B"));
			}
			break;

		case R.id.txtPickup:
			txtDelivery.setBackgroundResource(R.drawable.delevery_unselected_button);
			txtPickup.setBackgroundResource(R.drawable.delevery_selected_button);
			txtDelivery.setTextColor(Color.parseColor("#3B598B"));
			txtPickup.setTextColor(Color.parseColor("#ffffff"));
			String pickup = txtPickup.getText().toString();
			SharedPreferences.Editor editPickup = getActivity().getSharedPreferences("order_type", Context.MODE_PRIVATE)
					.edit();
			editPickup.putString("order", pickup);
			editPickup.commit();
			break;
		// Picking a city again resets the locality field to the placeholder, so a locality from
		// the previous city cannot be searched with the new one.
		case R.id.etLoc:
			if (!ConnectionDetector.networkStatus(getActivity())) {
				diolog.show();
			} else {
				etZipCode.setHint("Choose locality..");
				etZipCode.setText("Choose locality..");
				getLoactionData();
			}
			break;
		case R.id.etZipCode:
			if (!ConnectionDetector.networkStatus(getActivity())) {
				diolog.show();
			} else if (etLoc.getText().toString().length() == 0) {
				final Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake_animation);
				etLoc.startAnimation(shake);
				// Duration 0 is Snackbar.LENGTH_LONG.
				Snackbar snackbar = Snackbar.make(layout,
						"Please Select Location First", 0);
				TextView tv = (TextView) snackbar.getView().findViewById(
						R.id.snackbar_text);
				tv.setTextColor(Color.RED);
				snackbar.show();
			} else {
				getZipCodeData();
			}
			break;
		// Tapping the location icon only shows the "Address not found" toast; no location lookup
		// is made.
		case R.id.imgLocation:
			Toast.makeText(getActivity(), "Address not found", Toast.LENGTH_SHORT).show();
			break;
		case R.id.btnSearch:
			if (!ConnectionDetector.networkStatus(getActivity())) {
				diolog.show();

			} else if (etLoc.getText().toString().length() == 0) {
				final Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake_animation);
				etLoc.startAnimation(shake);

			} else if (etZipCode.getText().toString().length() == 0 || etZipCode.getText().toString().equalsIgnoreCase("Choose locality..")) {
				final Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake_animation);
				etZipCode.startAnimation(shake);
			} else {
				if (!ConnectionDetector.networkStatus(getActivity())) {
					diolog.show();
				} else {
					searchHotel();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Precondition: getLoactionData must have run, since dialogLoc is only assigned there;
	 * dismissZipCode likewise needs getZipCodeData.
	 */
	public void dismissLoc() {
		dialogLoc.dismiss();
	}

	public void dismissZipCode() {

		dialogZip.dismiss();
	}

	/**
	 * Offers a shortcut to the system settings screen when there is no connection.
	 */
	public void showMessage() {

		Snackbar snackbar = Snackbar
				.make(layout, "Please connect to the Internet", Snackbar.LENGTH_LONG)
				.setAction("Enable", new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						startActivityForResult(new Intent(
								android.provider.Settings.ACTION_SETTINGS), 0);

					}
				});
		snackbar.show();
	}

	/**
	 * Shows the progress dialog, builds the city dialog without showing it and queues a GET for
	 * the city list; the dialog appears only when the reply arrives.
	 */
	public void getLoactionData() {
		pDialog = new ProgressDialog(getActivity());
		pDialog.setMessage("Loading...");
		pDialog.setCancelable(false);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.show();
		dialogLoc = new Dialog(getContext());
		dialogLoc.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogLoc.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialogLoc.setContentView(R.layout.custom_location_popup);
		dialogLoc.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		dialogLoc.setCanceledOnTouchOutside(true);
		dialogLoc.getWindow().getAttributes().windowAnimations = R.style.diologAnimatioLocation;
		lv = (ListView) dialogLoc.findViewById(R.id.listLoc);
		final Button btnCncel = (Button) dialogLoc.findViewById(R.id.btnCancel);
		inputSearch = (EditText) dialogLoc.findViewById(R.id.inputSearch);
		// dialogLoc is shown only after the reply has assigned adapter, so typing cannot reach
		// filter before the adapter exists; the text is lowercased with the default locale before
		// filtering.
		inputSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable arg0) {
				String text = inputSearch.getText().toString().toLowerCase(Locale.getDefault());
				adapter.filter(text);
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}
		});

		// A fresh list per call, while cityList is not cleared here: each reply's names are
		// appended after those from earlier calls in the same view.
		locationmodelList = new ArrayList<LocationModel>();
		RequestQueue rq = AppController.getInstance().getRequestQueue();
		JsonArrayRequest jsonLoc = new JsonArrayRequest(URLConstants.URL_GET_CITIES,
				new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {
						// A reply that comes after the user left the screen is dropped.
						if (getActivity() == null) return;
						if (response == null) {
							Toast.makeText(getActivity(), "Response is null", Toast.LENGTH_LONG).show();
						} else {
							JSONObject obj;
							// An entry without "cityName" is logged and skipped, and the rest of
							// the array is still read; a skipped entry is added to neither list.
							for (int i = 0; i < response.length(); i++) {
								try {
									obj = response.getJSONObject(i);
									LocationModel loc = new LocationModel();
									loc.setCityName(obj.getString("cityName"));
									cityList.add(obj.getString("cityName"));
									locationmodelList.add(loc);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							// The cast relies on the fragment's context being its host activity.
							adapter = new LocationCustomAdapter((Activity) getContext(), locationmodelList);
							lv.setAdapter(adapter);
							dialogLoc.show();
							hidePDialog();

							btnCncel.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialogLoc.dismiss();
								}
							});
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (getActivity() == null) return;
						Toast.makeText(getActivity(), "Your internet connection is too slow", Toast.LENGTH_LONG).show();
						hidePDialog();
					}
				});
		// Initial timeout 5000 ms, DEFAULT_MAX_RETRIES (one retry) and backoff multiplier 1: the
		// first attempt waits 5 s and the retry 10 s before the error listener runs.
		jsonLoc.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		rq.add(jsonLoc);
	}

	/**
	 * Same flow as getLoactionData, for the localities of the stored city; the city comes from the
	 * "city" preferences, which this class does not write, and is sent URL-encoded as the where
	 * query parameter.
	 */
	public void getZipCodeData() {
		SharedPreferences prefsLoc3 = getActivity().getSharedPreferences("city", Context.MODE_PRIVATE);
		String shahar = prefsLoc3.getString("city", null);
		// The city is encoded into the query. If no city is stored, the string "null" ends up in
		// the query.
		String URL_GET_LOCALITY = URLConstants.URL_GLOBAL + "phpexpert_locality.php?where=" + Uri.encode(shahar);
		pDialog = new ProgressDialog(getActivity());
		pDialog.setMessage("Loading...");
		pDialog.setCancelable(false);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.show();
		dialogZip = new Dialog(getContext());
		dialogZip.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogZip.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialogZip.setContentView(R.layout.custom_zipcode_popup);
		dialogZip.getWindow().getAttributes().windowAnimations = R.style.diologAnimatioLocation;
		dialogZip.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		dialogZip.setCanceledOnTouchOutside(true);
		final ListView lvZip = (ListView) dialogZip.findViewById(R.id.listZip);
		final Button btnCncel = (Button) dialogZip.findViewById(R.id.btnCancel);
		searchZip = (EditText) dialogZip.findViewById(R.id.inputSearch);
		searchZip.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable arg0) {
				// Unlike the city filter, the typed text is also trimmed, so leading or trailing
				// spaces do not affect the match.
				String text = searchZip.getText().toString().trim().toLowerCase(Locale.getDefault());
				adapterZipcode.filter(text);
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
		});

		btnCncel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogZip.dismiss();
			}
		});

		// Local list captured by the reply listener, so each call starts from an empty locality
		// list.
		final ArrayList<ZipCodeModel> zipCodeList = new ArrayList<ZipCodeModel>();
		RequestQueue rq = AppController.getInstance().getRequestQueue();
		JsonArrayRequest jsonZip = new JsonArrayRequest(URL_GET_LOCALITY,
				new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {
						// A reply that comes after the user left the screen is dropped.
						if (getActivity() == null) return;
						if (response == null) {
							Toast.makeText(getActivity(), "Response is null", Toast.LENGTH_LONG).show();
						} else {
							JSONObject obj;
							for (int i = 0; i < response.length(); i++) {
								try {
									obj = response.getJSONObject(i);
									ZipCodeModel zipModel = new ZipCodeModel();
									// Each locality's display value comes from
									// "delivery_areaName"; entries lacking it are logged and
									// skipped.
									zipModel.setZipcode(obj.getString("delivery_areaName"));
									zipCodeList.add(zipModel);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							adapterZipcode = new ZipCodeCustomAdapter((Activity) getContext(), zipCodeList);
							lvZip.setAdapter(adapterZipcode);
							dialogZip.show();
							hidePDialog();

							btnCncel.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialogZip.dismiss();
								}
							});
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (getActivity() == null) return;
						Toast.makeText(getActivity(), "Your internet connection is too slow", Toast.LENGTH_LONG).show();
						hidePDialog();
					}
				});
		jsonZip.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		rq.add(jsonZip);
	}

	/**
	 * Posts the stored city and area, turns each entry of "searchResult" into a SearchHotelModel
	 * and opens SearchActivity with the list.
	 */
	public void searchHotel() {
		pDialog = new ProgressDialog(getActivity());
		pDialog.setMessage("Please wait...");
		pDialog.setCancelable(false);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.show();
		StringRequest strReq = new StringRequest(Method.POST,
				URLConstants.URL_SEARCH_HOTEL, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// A reply that comes after the user left the screen is dropped.
				if (getActivity() == null) return;
				// A new list per reply, so results from an earlier search are not mixed in.
				searchmodelList = new ArrayList<SearchHotelModel>();
				JSONObject jsonobj;
				try {
					if (response == null) {
						Toast.makeText(getActivity(), "response is null", Toast.LENGTH_SHORT).show();
					} else {
						jsonobj = new JSONObject(response);

						// A missing "searchResult" array or a missing field in any entry throws
						// JSONException, which abandons the whole result and shows the no-shop
						// message; unlike the list requests, entries are not skipped one by one.
						JSONArray userObj = jsonobj.getJSONArray("searchResult");
						for (int i = 0; i < userObj.length(); i++) {

							JSONObject objHotel = userObj.getJSONObject(i);
							String hotel = objHotel.getString("restaurant_name");
							SearchHotelModel model = new SearchHotelModel();
							model.setHotelName(hotel);
							model.setMinCharges(objHotel.getString("minimum_home_order"));
							model.setId(objHotel.getString("id"));
							model.setDlveryCharges(objHotel.getString("Home_delivery_Charge"));
							model.setDisplaTime(objHotel.getString("Home_delivery_Time"));
							model.setAddres(objHotel.getString("restaurant_address"));
							model.setImg(objHotel.getString("restaurant_Logo"));
							model.setMonday(objHotel.getString("monday"));
							model.setTuesday(objHotel.getString("tuesday"));
							model.setDescription(objHotel.getString("Description"));
							model.setWednusday(objHotel.getString("wednesday"));
							model.setThursday(objHotel.getString("thursday"));
							model.setFridayl(objHotel.getString("friday"));
							model.setRestaurantOfferDisciption(objHotel.getString("restaurantOfferDisciption"));
							model.setCuisines(objHotel.getString("restaurant_cuisine"));
							model.setSaturday(objHotel.getString("saturday"));
							model.setSunday(objHotel.getString("sunday"));
							model.setRating(objHotel.getString("rating"));
							model.setShopTimeStatus1(objHotel.getString("ShopTimeStatus1"));
							model.setPaymentStatus(objHotel.getString("onlinepaymentavailable"));
							model.setRestaurantOffer(objHotel.getString("restaurantOffer"));

							searchmodelList.add(model);
							hidePDialog();
						}

						// The list travels as the Serializable extra "arraylist"; the host
						// activity is then finished, so Back from the results does not return
						// here.
						Intent intent = new Intent(getActivity(),
								SearchActivity.class);
						intent.putExtra("arraylist", searchmodelList);
						startActivity(intent);
						getActivity().finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					hidePDialog();
					Toast.makeText(getActivity(), "Sorry ! No any shop found related your "
							+ "search keyword try again !", Toast.LENGTH_LONG).show();
				}
			}
		},

				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (getActivity() == null) return;
						Toast.makeText(getActivity(), "Your internet connection is too slow", Toast.LENGTH_LONG).show();
						hidePDialog();
					}
				}) {
			// Volley calls this when it builds the POST body, so city and area are read when the
			// request is sent, not when searchHotel runs; the server gets the city as "where" and
			// the area as "restaurant_locality", with null values when either preference is
			// missing.
			@Override
			protected Map<String, String> getParams() {
				// Posting params to search url
				SharedPreferences prefs3 = getActivity().getSharedPreferences("city", Context.MODE_PRIVATE);
				final String city = prefs3.getString("city", null);
				SharedPreferences prefs4 = getActivity().getSharedPreferences("area", Context.MODE_PRIVATE);
				final String area = prefs4.getString("area", null);
				Map<String, String> params = new HashMap<String, String>();
				params.put("where", city);
				params.put("restaurant_locality", area);
				return params;
			}
		};
		// Same schedule as the list requests: 5 s for the first attempt, then one retry at 10 s.
		RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
		strReq.setRetryPolicy(new DefaultRetryPolicy(5000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requestQueue.add(strReq);
	}

	/**
	 * Dismissing the progress dialog
	 */
	public void hidePDialog() {
		// Clearing the reference makes a second call a no-op, so the reply handlers and onDestroy
		// may both call it.
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
	}

	/**
	 * Dismisses a progress dialog still open when the fragment is destroyed, so it is not left
	 * over the departing window.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		hidePDialog();
	}
}
