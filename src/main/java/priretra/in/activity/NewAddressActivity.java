/*
 * Collects a new delivery address, filling two spinners from the server: the list of cities, then
 * the delivery areas of the chosen city. Choosing a city clears the chosen area and reloads the
 * area list, so an area picked for the previous city is not kept. newAddress validates the fields
 * in a fixed order and shows only the first message that fails. addAddress sends the fields with
 * the user's id and name from the "user_details" preferences. On success it builds an AddressModel
 * from the same values and the server's address_id, appends it to AppConstants.addressArrayList
 * and closes.
 */
package priretra.in.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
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

import priretra.in.R;
import priretra.in.core.ConnectionDetector;
import priretra.in.core.CustomDialogClass;
import priretra.in.core.URLConstants;
import priretra.in.core.appconstants.AppConstants;
import priretra.in.model.AddressModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds a delivery address from the account, with no restaurant chosen: the form, checks and
 * request of FragmentNewAddress without its restaurant delivery-area check. The new address joins
 * AppConstants.addressArrayList and the screen closes.
 */
public class NewAddressActivity extends AppCompatActivity {
	EditText etFullname, etStreet, etStreetNo, etAddressTitle, etZipCode, etCompany, etContactNo;
	Spinner areaList, etCity;
	TextView txtAddAddress;
	ProgressDialog pDialog;
	CustomDialogClass diolog;
	/**
	 * newAddress copies the form values into these fields, and the response handler and getParams
	 * of addAddress read them later. city and locality are set by the spinner listeners instead.
	 */
	String title, name, company, streat, streetNo, contactNo, city, zipcode, locality, addressId;
	List<String> cityList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the layout of FragmentNewAddress, so the view ids below are that layout's ids.
		setContentView(R.layout.fragment_new_address);
		diolog = new CustomDialogClass(this);
		cityList = new ArrayList<String>();
		areaList = (Spinner) findViewById(R.id.spinner);
		etCompany = (EditText) findViewById(R.id.etCompany);
		etStreet = (EditText) findViewById(R.id.etStreet);
		etFullname = (EditText) findViewById(R.id.etFullname);
		etStreetNo = (EditText) findViewById(R.id.etStreetNo);
		etAddressTitle = (EditText) findViewById(R.id.etAddressTitle);
		etCity = (Spinner) findViewById(R.id.etCity);
		etZipCode = (EditText) findViewById(R.id.etZipCode);
		etContactNo = (EditText) findViewById(R.id.etContactNo);
		txtAddAddress = (TextView) findViewById(R.id.txtAddAddress);
		// Prefills the name with the stored user name; if no name is stored, the field is left
		// empty.
		etFullname.setText(getSharedPreferences("user_details", Context.MODE_PRIVATE).getString("userName", null));
		// When offline the city list is never loaded and the city spinner stays empty, so city
		// stays null and newAddress stops at the city check.
		if (!ConnectionDetector.networkStatus(this)) {
			diolog.show();
		} else {
			getLoactionData();
		}
		etCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				city = etCity.getSelectedItem().toString();
				// Cleared before the new area list arrives, so an area picked for the previous
				// city cannot be sent with the new one.
				locality = null;
				// Each change of city makes a new request for that city's areas.
				getArea();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		areaList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				locality = areaList.getSelectedItem().toString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		txtAddAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checked again at submit, since the connection may have dropped after the lists
				// loaded.
				if (!ConnectionDetector.networkStatus(NewAddressActivity.this)) {
					diolog.show();
				} else {
					newAddress();
				}
			}
		});
	}

	public void newAddress() {
		name = etFullname.getText().toString();
		company = etCompany.getText().toString();
		streat = etStreet.getText().toString();
		streetNo = etStreetNo.getText().toString();
		title = etAddressTitle.getText().toString();
		zipcode = etZipCode.getText().toString();
		contactNo = etContactNo.getText().toString();
		// The checks run top to bottom and only the first failure is shown; for example, an empty
		// title and an empty name report only the title.
		if (title.length() == 0) {
			Toast.makeText(this, "Address Title Eg office / home  can not be empty", Toast.LENGTH_LONG).show();
		} else if (name.length() == 0) {
			Toast.makeText(this, "Name can not be empty", Toast.LENGTH_LONG).show();
		} else if (streetNo.length() == 0) {
			Toast.makeText(this, "Flat No can not be empty", Toast.LENGTH_LONG).show();
		} else if (streat.length() == 0) {
			Toast.makeText(this, "Apartment/Locality can not be empty", Toast.LENGTH_LONG).show();
		} else if (city == null || city.length() == 0) {
			Toast.makeText(this, "City can not be empty", Toast.LENGTH_LONG).show();
		} else if (contactNo.length() != 10) {
			Toast.makeText(this, "Mobile number must be in 10 digits", Toast.LENGTH_LONG).show();
		} else if (locality == null || locality.length() == 0) {
			Toast.makeText(this, "Please select delivery area", Toast.LENGTH_LONG).show();
		} else {
			addAddress();
		}
	}

	public void addAddress() {
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("Please wait...");
		pDialog.setCancelable(false);
		pDialog.show();
		StringRequest strReq = new StringRequest(Request.Method.POST, URLConstants.URL_ADD_NEW_ADDRESS,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						pDialog.dismiss();
						try {
							JSONObject jObj = new JSONObject(response);
							if (jObj.getInt("success") == 1) {
								addressId = jObj.getString("address_id");
								AddressModel add = new AddressModel();
								// The combined address line joins five parts with commas, e.g.
								// "4,Park Street,North End,Springfield,12345"; the company and
								// title are stored separately.
								add.setAddress(streetNo + "," + streat + "," + locality + "," + city + "," + zipcode);
								add.setAddressTitle(title);
								add.setMobile(contactNo);
								add.setZipcode(zipcode);
								add.setStreetNo(streetNo);
								add.setCompany(company);
								add.setId(addressId);
								add.setStreet(streat);
								add.setCity(city);
								add.setLocality(locality);
								// Appended to the shared list, so screens that read
								// AppConstants.addressArrayList can see the new address after this
								// screen closes.
								AppConstants.addressArrayList.add(add);
								Toast.makeText(getApplicationContext(), "Congratulations, Your New Address has been added with Sampleshop", Toast.LENGTH_SHORT).show();
								finish();
							} else {
								Toast.makeText(getApplicationContext(), jObj.getString("error_msg"), Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(getApplicationContext(), "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						pDialog.dismiss();
						Toast.makeText(getApplicationContext(), "Your internet connection is too slow", Toast.LENGTH_LONG).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				SharedPreferences pre = getSharedPreferences("user_details", Context.MODE_PRIVATE);
				// The user id and name are read from preferences when the request is sent; the
				// name typed in the form is not what goes as user_name.
				params.put("userId", pre.getString("uid", null));
				params.put("user_name", pre.getString("userName", null));
				// These are the server's field names: the address title is sent as CompanyName and
				// the company field as GustUserLandlineAdress.
				params.put("CompanyName", title);
				params.put("GustUserLandlineAdress", company);
				params.put("company_street", streat);
				params.put("company_streetNo", streetNo);
				params.put("user_postcode", zipcode);
				params.put("user_city", city);
				params.put("user_phone", contactNo);
				params.put("user_locality", locality);
				return params;
			}
		};
		RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
		requestQueue.add(strReq);
	}

	public void getLoactionData() {
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("Please wait...");
		pDialog.setCancelable(false);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.show();
		JsonArrayRequest jsonLoc = new JsonArrayRequest(URLConstants.URL_GET_CITIES,
				new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {
						pDialog.dismiss();
						// A city entry without cityName is skipped, and the remaining cities still
						// load.
						for (int i = 0; i < response.length(); i++) {
							try {
								cityList.add(response.getJSONObject(i).getString("cityName"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(NewAddressActivity.this,
								android.R.layout.simple_spinner_item, cityList);
						dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						etCity.setAdapter(dataAdapter);
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				pDialog.dismiss();
				Toast.makeText(getApplicationContext(), "Your internet connection is too slow", Toast.LENGTH_LONG).show();
			}
		});
		// Each attempt waits up to 5000 ms, with Volley's default retries; getArea uses the same
		// policy.
		jsonLoc.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		AppController.getInstance().getRequestQueue().add(jsonLoc);
	}

	public void getArea() {
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("Please wait...");
		pDialog.setCancelable(false);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.show();
		// The city name is URL-encoded so a name with spaces or reserved characters stays a single
		// query value.
		JsonArrayRequest jsonZip = new JsonArrayRequest(URLConstants.URL_GLOBAL + "phpexpert_locality.php?where=" + Uri.encode(city),
				new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {
						pDialog.dismiss();
						// Each response gets a fresh list, so the previous city's areas are
						// replaced rather than added to.
						List<String> locList = new ArrayList<String>();
						for (int i = 0; i < response.length(); i++) {
							try {
								locList.add(response.getJSONObject(i).getString("delivery_areaName"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(NewAddressActivity.this,
								android.R.layout.simple_spinner_item, locList);
						dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						areaList.setAdapter(dataAdapter);
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				pDialog.dismiss();
				Toast.makeText(getApplicationContext(), "Your internet connection is too slow", Toast.LENGTH_LONG).show();
			}
		});
		jsonZip.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		AppController.getInstance().getRequestQueue().add(jsonZip);
	}
}
