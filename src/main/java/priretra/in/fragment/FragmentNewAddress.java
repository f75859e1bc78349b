/*
 * Shows a form for adding a delivery address and sends it to the server. On creation it reads the
 * stored restaurant and the remembered city and area from shared preferences, then loads city
 * names into the city spinner. Picking a city fetches that city's localities into the area
 * spinner, and picking an area sets locality. The add button runs getEditText, the checks in
 * newAddress and then addAddress. These share the form values through instance fields, so
 * getEditText must run before addAddress builds its body or fills the AddressModel.
 */
package priretra.in.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import priretra.in.core.AppController;
import com.google.gson.Gson;

import priretra.in.R;
import priretra.in.activity.ActivityCheckOut;
import priretra.in.core.ConnectionDetector;
import priretra.in.core.CustomDialogClass;
import priretra.in.core.URLConstants;
import priretra.in.core.appconstants.AppConstants;
import priretra.in.model.AddressModel;
import priretra.in.model.SearchHotelModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentNewAddress extends Fragment {
	/**
	 * Form inputs whose text getEditText copies into the string fields below.
	 */
	EditText etFullname, etStreet, etStreetNo, etAddressTitle, etZipCode, etCompany;
	EditText etContactNo;
	Spinner areaList;
	TextView txtPlaceOrder;
	ProgressDialog pDialog;
	/**
	 * Values copied from the form by getEditText; city and locality are instead set by the city
	 * and area spinner listeners.
	 */
	String title,name,company;
	CustomDialogClass diolog;
	/**
	 * cityHome and deliveryArea hold the remembered city and area, used only to preselect spinner
	 * entries once their lists arrive.
	 */
	String streat, streetNo, contactNo,city,zipcode,locality,cityHome,deliveryArea;
	Spinner  etCity;
	/**
	 * Static, so one list is shared by every instance; onCreateView replaces it with a new list,
	 * which getLoactionData then fills with city names.
	 */
	public static List<String> area;
	/**
	 * Restaurant id read from the stored SearchHotelModel, used in the delivery-area query of
	 * getDelivryArea.
	 */
	public static String resdID;
	/**
	 * Id returned by the server for a newly added address; also written to payment_address under
	 * "id".
	 */
	String addressId;
	/**
	 * Localities of the currently selected city; cleared on each city pick so getArea refills
	 * rather than appends.
	 */
	public static List<String> locList;

	/**
	 * Parameter names for the add-address POST body; KEY_COMPANY_NAME carries the address title,
	 * and the company text goes under a separate literal key.
	 */
	public static final String KEY_USERNAME = "user_name";
	public static final String KEY_STREAT_NUMBER = "company_streetNo";
	public static final String KEY_STREAT = "company_street";
	public static final String KEY_PHONE = "user_phone";
	public static final String KEY_CITY = "user_city";
	public static final String KEY_POSTCODE = "user_postcode";
	public static final String KEY_ID = "userId";
	public static final String KEY_COMPANY_NAME="CompanyName";

	TextView txtMsg,txtAreaDelivery;
	View view;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.fragment_new_address, container, false);
		pDialog = new ProgressDialog(getActivity());
		diolog = new CustomDialogClass(getActivity());
		intilize();
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		Gson gson = new Gson();
		String json = sharedPrefs.getString("MyObject", null);
		// Deserialises the restaurant saved under "MyObject"; its id becomes resdID.
		SearchHotelModel findRestaurantBean = gson.fromJson(json, SearchHotelModel.class);
		SharedPreferences prefCity=getActivity().getSharedPreferences("city",Context.MODE_PRIVATE);
		cityHome=prefCity.getString("city",null);
		SharedPreferences prefArea=getActivity().getSharedPreferences("area",Context.MODE_PRIVATE);
		locList=new ArrayList<String>();
		deliveryArea=prefArea.getString("area",null);
		resdID = findRestaurantBean.getId();
		area = new ArrayList<String>();
		txtPlaceOrder.setOnClickListener(new View.OnClickListener() {  
			@Override  
			public void onClick(View v) {  
				// When offline, the connection dialog appears and nothing is validated or sent.
				if (!ConnectionDetector.networkStatus(getActivity())) {
					diolog.show();
				} else {
					newAddress();
				}
			}  
		}); 
		return view;
	}
	/**
	 * Looks up every view, fills the full-name field from the saved userName, then starts the city
	 * download if online. The city listener is attached here because the spinner gets its adapter
	 * only when the download answers.
	 */
	public void intilize() {
		areaList=(Spinner)view.findViewById(R.id.spinner);
		etCompany=(EditText)view.findViewById(R.id.etCompany);
		etStreet=(EditText)view.findViewById(R.id.etStreet);
		etFullname=(EditText)view.findViewById(R.id.etFullname);
		etStreetNo=(EditText)view.findViewById(R.id.etStreetNo);
		etAddressTitle=(EditText)view.findViewById(R.id.etAddressTitle);
		etCity=(Spinner)view.findViewById(R.id.etCity);
		txtMsg=(TextView)view.findViewById(R.id.txt);
		txtAreaDelivery=(TextView)view.findViewById(R.id.txtAreaDelivery);
		etZipCode=(EditText)view.findViewById(R.id.etZipCode);
		etContactNo = (EditText)view.findViewById(R.id.etContactNo);
		txtPlaceOrder = (TextView)view.findViewById(R.id.txtAddAddress);
		SharedPreferences pre = getActivity().getSharedPreferences("user_details",
				Context.MODE_PRIVATE);
		pre.getString("uid", null);
		String name = pre.getString("userName", null);
		etFullname.setText(name);
		
		if (!ConnectionDetector.networkStatus(getActivity())) {
			CustomDialogClass diologInternet = new CustomDialogClass(getActivity());
			diologInternet.show();
		} else {
			getLoactionData();
		} 
		// Reload the delivery areas whenever another city is picked
		etCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Reads the city the spinner now shows; clearing locList first keeps localities of
				// the previous city out of the new list.
				city = etCity.getSelectedItem().toString();
				locList.clear();
				getArea();

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Copies the text inputs into fields for validation, the request body and the AddressModel;
	 * empty inputs give empty strings, not null.
	 */
	public void getEditText() {
		name = etFullname.getText().toString();
		company=etCompany.getText().toString();
		streat = etStreet.getText().toString();
		streetNo = etStreetNo.getText().toString();
		name = etFullname.getText().toString();
		title = etAddressTitle.getText().toString();
		zipcode=etZipCode.getText().toString();
		contactNo=etContactNo.getText().toString();
		
				
	}


	/**
	 * Shows a non-cancellable progress dialog and queues a POST to URL_ADD_NEW_ADDRESS. The body
	 * comes from getParams, which reads the fields at the moment the request is built. The reply
	 * must be JSON with an int "success"; 1 carries "address_id", any other value carries
	 * "error_msg".
	 */
	public void addAddress() {
		pDialog = new ProgressDialog(getActivity());
		pDialog.setMessage("Please wait...");
		pDialog.setCancelable(false);
		pDialog.show();
		StringRequest strReq = new StringRequest(Request.Method.POST, URLConstants.URL_ADD_NEW_ADDRESS,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						JSONObject jObj;
						try {
							jObj = new JSONObject(response);
							// A missing or non-numeric "success" throws and falls to the JSON
							// error toast below.
							int success = jObj.getInt("success");
							hideDialog();
							if (success == 1) {
								addressId = jObj.getString("address_id");
								AppController.getInstance().getSharedPreferences("payment_address", Context.MODE_PRIVATE).edit().putString("id", addressId).commit();
								// Posting to the main looper runs the block as a later message on
								// the UI thread, after this callback returns.
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									public void run() {
										AddressModel add = new AddressModel();
										// Joins the parts with commas, e.g. streetNo "12", streat
										// "Park Road", locality "Area A", city "Town", zipcode ""
										// gives "12,Park Road,Area A,Town,".
										add.setAddress(streetNo+","+streat+","
												+ locality+ "," + city+","+zipcode);
										add.setAddressTitle(title);
										add.setMobile(contactNo);
										add.setZipcode(zipcode);
										add.setStreetNo(streetNo);
										add.setCompany(company);
										add.setId(addressId);
										add.setStreet(streat);
										add.setCity(city);
										add.setZipcode(zipcode);
										add.setLocality(locality);
										// The model is appended to the shared list before the
										// activity check, so the list gains the address even when
										// no screen is shown.
										AppConstants.addressArrayList.add(add);
										// The user may have left the screen while the request was
										// pending; then there is no activity to tell or to leave.
										if (getActivity() == null) return;
										Toast.makeText(getActivity(), "Congratulations, Your New Address has been added with Sampleshop", Toast.LENGTH_SHORT).show();
										Intent intentPay = new Intent(getActivity(), ActivityCheckOut.class);
										startActivity(intentPay);
									}
								});

							} 
								else {
								hideDialog();
								String errorMsg = jObj.getString("error_msg");
								Toast.makeText(AppController.getInstance(), errorMsg, Toast.LENGTH_LONG).show();
							}

						} catch (JSONException e) {
							hideDialog();
							e.printStackTrace();
							Toast.makeText(AppController.getInstance(), "Json error: " + e.getMessage(), Toast.LENGTH_LONG)
									.show();
						}

					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						hideDialog();
						// Any Volley failure, including server errors, shows the same
						// slow-connection message.
						Toast.makeText(AppController.getInstance(), "Your internet connection is too slow", Toast.LENGTH_LONG).show();
					}
				}) {

			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				SharedPreferences pre = getActivity().getSharedPreferences("user_details",
						Context.MODE_PRIVATE);
				String id = pre.getString("uid", null);
				String name = pre.getString("userName", null);
				params.put(KEY_ID, id);
				params.put(KEY_USERNAME,name);
				params.put(KEY_COMPANY_NAME,title);
				params.put("GustUserLandlineAdress", company);
				params.put(KEY_STREAT, streat);
				params.put(KEY_STREAT_NUMBER, streetNo);
				params.put(KEY_POSTCODE, zipcode);
				params.put(KEY_CITY, city);
				params.put(KEY_PHONE,contactNo);
				params.put("user_locality", locality);
				// The payment_address preferences are written when the body is built, before the
				// server replies, so they are stored even when the add later fails. Its "id" is
				// stored when the server returns the new address_id.
				SharedPreferences.Editor edit = getActivity().getSharedPreferences("payment_address", Context.MODE_PRIVATE).edit();
				edit.putString("address", streetNo+","+streat+","
				+ locality+ "," + city+","+zipcode);
				edit.putString("phone", contactNo);
				edit.putString("str", streat);
				edit.putString("company",company);
				edit.putString("strtNo",streetNo);
				edit.putString("cty", city);
				edit.putString("zipcode", zipcode);
				edit.putString("locality", locality);
				edit.commit();
				return params;
			}

		};

		RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
		requestQueue.add(strReq);
	}
	/**
	 * Both helpers check isShowing, so repeated calls do nothing; they act on whichever dialog
	 * pDialog currently refers to, since several methods replace it.
	 */
	private void showDialog() {
		if (!pDialog.isShowing())
			pDialog.show();
	}

	private void hideDialog() {
		if (pDialog.isShowing())
			pDialog.dismiss();
	}

	/**
	 * Runs the checks in a fixed order and stops at the first failure with one toast. Only the
	 * mobile number's length is checked: 9 or 11 characters are rejected and exactly 10 pass. A
	 * missing city or locality is tested for null because those come from spinner callbacks that
	 * may not have fired yet.
	 */
	public void newAddress() {
		getEditText();
		if(title.length()==0){
			Toast.makeText(getActivity(), "Address Title Eg office / home  can not be empty", Toast.LENGTH_LONG).show();

		} else if (name.length()==0) {
			Toast.makeText(getActivity(), "Name can not be empty", Toast.LENGTH_LONG).show();
			
		}else if (streetNo.length()==0) {
			Toast.makeText(getActivity(), "Flat No can not be empty", Toast.LENGTH_LONG).show();
			
		}else if (streat.length()==0) {
			Toast.makeText(getActivity(), "Apartment/Locality can not be empty", Toast.LENGTH_LONG).show();
			
		}else if (city==null || city.length()==0) {
			Toast.makeText(getActivity(), "City can not be empty", Toast.LENGTH_LONG).show();
			
		}else if (contactNo.length()!=10) {
			Toast.makeText(getActivity(), "Mobile number must be in 10 digits", Toast.LENGTH_LONG).show();
			
		}else if (locality==null || locality.length()==0) {
			Toast.makeText(getActivity(), "Please select delivery area", Toast.LENGTH_LONG).show();
			
		}
		else{
			// The chosen locality must appear in FragmentCurrentAddress.area; only then is the
			// address posted.
			if(FragmentCurrentAddress.area.contains(locality)){
				addAddress();
			}else {
				// Show the areas that are delivered to instead
				String msg="";
				// Builds a list of those entries with a comma after each, e.g. ["A","B"] gives
				// "A,B," and then " in  " plus the location typed in FragmentHome.etLoc.
				for(int i=0;i<FragmentCurrentAddress.area.size();i++){
					String s=FragmentCurrentAddress.area.get(i);
					msg+=s+",";
				}
				txtMsg.setVisibility(View.VISIBLE);
				txtAreaDelivery.setVisibility(View.VISIBLE);
				Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake_animation);
				areaList.startAnimation(shake);
				txtAreaDelivery.setText(msg+" in  "+ FragmentHome.etLoc.getText().toString());
			}
		}
	}
	/**
	 * Fetches the city list as a JSON array of objects with "cityName" and appends each name to
	 * area. The request times out after 5000 ms and uses Volley's default retry count and backoff.
	 */
	public  void  getLoactionData() {

		pDialog = new ProgressDialog(getActivity());
		pDialog.setMessage("Please wait...");
		pDialog.setCancelable(false);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.show();
		RequestQueue rq = AppController.getInstance().getRequestQueue();

		JsonArrayRequest jsonLoc = new JsonArrayRequest(URLConstants.URL_GET_CITIES,
				new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {
						pDialog.dismiss();
						if (response == null) {
							Toast.makeText(getActivity(), "Response is null", Toast.LENGTH_LONG).show();
						} else {
							for (int i = 0; i < response.length(); i++) {
								try {
									JSONObject obj = response.getJSONObject(i);
									area.add(obj.getString("cityName"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// The adapter is rebuilt after each element, so the spinner ends
								// with the full list once the last element is processed.
								ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
										android.R.layout.simple_spinner_item, area);
								dataAdapter
										.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
								etCity.setAdapter(dataAdapter);
								// Preselects the remembered city; the selection then fires the
								// city listener, which loads that city's localities.
								if(cityHome!=null){
									int spinnerPosition = dataAdapter.getPosition(cityHome);
									etCity.setSelection(spinnerPosition);

								}

							}
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				pDialog.dismiss();
				Toast.makeText(getActivity(), "Your internet connection is too slow", Toast.LENGTH_LONG).show();
			}
		});
		jsonLoc.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		rq.add(jsonLoc);
	}

	/**
	 * Loads the restaurant's delivery areas into area and the area spinner, with
	 * "delivery_areaName" as the name key. It reuses the existing pDialog instead of creating one,
	 * and keeps Volley's default retry policy.
	 */
	public void getDelivryArea(){
		pDialog .setMessage("Please wait...");
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setCancelable(false);
		pDialog.show();
		RequestQueue rq = AppController.getInstance().getRequestQueue();
		JsonArrayRequest jsonLoc = new JsonArrayRequest(URLConstants.URL_GLOBAL + "phpexpert_restaurant_delivery.php?resid=" + resdID,
				new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {
						pDialog.dismiss();
						if (response == null) {
							Toast.makeText(getActivity(), "Response is null", Toast.LENGTH_LONG).show();
						} else {
							for (int i = 0; i < response.length(); i++) {

								try {
									JSONObject obj = response.getJSONObject(i);
									area.add(obj.getString("delivery_areaName"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
										android.R.layout.simple_spinner_item, area);
								dataAdapter
										.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
								areaList.setAdapter(dataAdapter);
								// Keeps locality in step with the area spinner, as getArea also
								// does.
								areaList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
									@Override
									public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
										locality = areaList.getSelectedItem().toString();
									}

									@Override
									public void onNothingSelected(AdapterView<?> parent) {

									}
								});
									
							}
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(getActivity(), "Your internet connection is too slow", Toast.LENGTH_LONG).show();
				pDialog.dismiss();
			}
		});
		rq.add(jsonLoc);
	}
	/**
	 * Checks whether the street text equals one of the entries in area; if not, it shakes the area
	 * spinner and shows a mismatch toast.
	 */
	public void validateArea(){
		if(area.contains(etStreet.getText().toString())){
			Toast.makeText(getActivity(), "good", Toast.LENGTH_SHORT).show();
		}else{
			Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake_animation);
			
			areaList.startAnimation(shake);
			Toast.makeText(getActivity(), "Sorry your area is not match with delivery area", Toast.LENGTH_SHORT).show();

		}
	}
	/**
	 * Loads the localities of the selected city into locList and the area spinner. Uri.encode
	 * escapes the city name for the query string, e.g. "New Town" becomes "New%20Town". Timeout
	 * and retries match getLoactionData.
	 */
	public void getArea() {
		pDialog = new ProgressDialog(getActivity());
		pDialog.setMessage("Please wait...");
		pDialog.setCancelable(false);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.show();

		String URL_GET_LOCALITY=URLConstants.URL_GLOBAL + "phpexpert_locality.php?where=" + Uri.encode(city);
		RequestQueue rq = AppController.getInstance().getRequestQueue();
		JsonArrayRequest jsonZip = new JsonArrayRequest(URL_GET_LOCALITY,
				new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {
						pDialog.dismiss();
						if (response == null) {
							Toast.makeText(getActivity(), "Response is null", Toast.LENGTH_LONG).show();
						} else {
							for (int i = 0; i < response.length(); i++) {

								try {
									JSONObject obj = response.getJSONObject(i);
									// Locality names use the same "delivery_areaName" key as the
									// delivery-area list.
									locList.add(obj.getString("delivery_areaName"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
										android.R.layout.simple_spinner_item, locList);
								dataAdapter
										.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
								areaList.setAdapter(dataAdapter);
								// Preselects the remembered area; when it is not in the list,
								// getPosition returns -1.
								if(deliveryArea!=null){
									int spinnerPosition = dataAdapter.getPosition(deliveryArea);
									areaList.setSelection(spinnerPosition);

								}
								// Once the spinner reports a selection, locality takes the shown
								// item, so a loaded list always gives newAddress a value to check.
								areaList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
									@Override
									public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
										locality = areaList.getSelectedItem().toString();
									}

									@Override
									public void onNothingSelected(AdapterView<?> parent) {

									}
								});



							}
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				pDialog.dismiss();
				Toast.makeText(getActivity(), "Your internet connection is too slow", Toast.LENGTH_LONG).show();
			}
		});
		jsonZip.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		rq.add(jsonZip);
	}
}
