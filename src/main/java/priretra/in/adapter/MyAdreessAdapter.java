/*
 * Shows a list of saved delivery addresses and lets the user delete or edit each one on a remote
 * server through Volley. getView binds each row and attaches two click handlers. Delete asks for
 * confirmation, removes the entry from AppConstants.addressArrayList and posts its id. Edit copies
 * the row into shared adapter fields and opens showPopup, which loads cities through
 * getLoactionData; picking a city calls getArea to load localities. Update runs newAddress, which
 * reads the form and validates it, and then addAddress, which posts the fields, replaces the
 * edited entry and saves the whole list as JSON in SharedPreferences.
 */
package priretra.in.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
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
import priretra.in.core.AppSharedPreferences;
import priretra.in.core.ConnectionDetector;
import priretra.in.core.CustomDialogClass;
import priretra.in.core.URLConstants;
import priretra.in.core.appconstants.AppConstants;
import priretra.in.fragment.FragmentHome;
import priretra.in.model.AddressModel;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAdreessAdapter extends ArrayAdapter<AddressModel>{
	MyAdreessAdapter adapter;
	public int map_index=0;
	
	/**
	 * POST parameter names used by addAddress and deleteAddress; KEY_COMPANY_NAME carries the
	 * address title, not a company.
	 */
	public static final String KEY_USERNAME = "user_name";
	public static final String KEY_COMPANY_NAME = "CompanyName";
	public static final String KEY_ID = "address_id";
	public static final String KEY_STREAT = "company_street";
	public static final String KEY_STREAT_NUMBER = "company_streetNo";
	public static final String KEY_PHONE = "user_phone";
	public static final String KEY_CITY = "user_city";
	public static final String KEY_POSTCODE = "user_postcode";

	/**
	 * Kept as an Activity because getView needs its getLayoutInflater.
	 */
	public Activity context;
	/**
	 * Row index of the address being edited; addAddress writes the updated model back to
	 * AppConstants.addressArrayList at this index.
	 */
	public int global_position=0;
	private final List<AddressModel> DileveryAddressModels;
	private boolean isDeleteRequired;
	String cty;
	CustomDialogClass diolog;
	public int deleteIndex=0;
	/**
	 * Captured when delete is clicked and read later by the delete request's getParams.
	 */
	String deleteId;
	TextView txtTilte;
	int pos;
	/**
	 * Holds the most recently read row model; every getView call and click handler reassigns it,
	 * so handlers look the row up again by position.
	 */
	AddressModel list;
	Dialog dialog;
	String phone;
	int count;
	/**
	 * Backing lists for the city and locality spinners; showPopup replaces both with new empty
	 * lists each time the popup opens.
	 */
	List<String> cityList;
	List<String> dlvryArea;
	/**
	 * Shared progress dialog; addAddress and getArea each replace it with a new instance, and
	 * showDialog and hideDialog act on whichever one is current.
	 */
	ProgressDialog pDialog;
	Spinner etLocality;
	String userName;
	Spinner etCity;
	AlertDialog alertDialog;
	EditText etFullNAme;
	EditText etZipCode;
	EditText etCompany;
	EditText etContactNo;
	EditText etStreetNo;
	EditText etAddressTitle;
	EditText etStreet;
	RadioButton selected=null;
	/**
	 * Edit state for a single address, filled from the clicked row and then from the form; city
	 * and locality are changed only by the spinner listeners.
	 */
	String street;
	String streetNo;
	String company;
	String str;
	String strtNo;
	String id;
	String zipcode;
	String city;
	String locality;
	String title;
	String address;
	Double total_price=0.0;
	AppSharedPreferences appSharedPreferences;
	DecimalFormat df = new DecimalFormat( "0.00" );
	List<AddressModel> addModelList;
	ListView addressList;
	/**
	 * The adapter, addModelList and DileveryAddressModels all refer to the caller's list, so
	 * getView reads rows from it directly. The resource id 0 is passed because getView inflates
	 * its own layout.
	 */
	public MyAdreessAdapter(Activity context, List<AddressModel> beans) {
		super(context, 0, beans);
		this.addModelList = beans;
		this.context = context;
		this.DileveryAddressModels = beans;
		appSharedPreferences=AppSharedPreferences.getsharedprefInstance(context);
		
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Standard view holder: on the first inflation the row's views are found once and stored
		// in the tag; recycled views take the holder back from the tag.
		ViewHolder v;
		View vi = convertView;
		if (convertView == null) {

				 vi = context.getLayoutInflater().inflate(R.layout.my_address_item_layput, parent, false);
				 v = new ViewHolder();
				v.txtAddress = (TextView) vi.findViewById(R.id.txtAddress);
				v.txtTilte = (TextView) vi.findViewById(R.id.txtAddressTitle);
				v.txtZipcode = (TextView) vi.findViewById(R.id.txtZipcode);
				v.txtPhone = (TextView) vi.findViewById(R.id.txtPhone);
				v.imgEdit = (TextView) vi.findViewById(R.id.imgEdit);
				v.imageView2 = (RelativeLayout) vi.findViewById(R.id.imageView2);
				v.txtDelete=(TextView) vi.findViewById(R.id.txtDelete);
				v.image=(ImageView) vi.findViewById(R.id.centerImage);
				vi.setTag(v);
				// The shared progress dialog and the no-network dialog are created here, whenever
				// a new row view is inflated.
				pDialog = new ProgressDialog(getContext());
				diolog = new CustomDialogClass(context);
			
		}else{
			
			 v=(ViewHolder) convertView.getTag();
			
		}
		
		// Binds the address, title and phone; the zipcode view is found but left unset.
		list=addModelList.get(position);//get the item at this position

		v.txtAddress.setText(list.getAddress());
		v.txtTilte.setText(list.getAddressTitle());
		v.txtPhone.setText(list.getMobile());

		v.txtDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Read again at click time because the list field may by then hold another row.
				list=addModelList.get(position);//get the item at this position
				deleteId=list.getId();
				if (ConnectionDetector.networkStatus(getContext())) {
				
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
					alertDialogBuilder.setMessage("Are you sure want to delete the address?");
					alertDialogBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// The entry is removed locally and the list refreshed before the
							// server request is sent; it stays removed whatever the server
							// answers.
							deleteIndex=position;
							
								  AppConstants.addressArrayList.remove(deleteIndex);
								notifyDataSetChanged();
								deleteAddress();
							
						}
					});
					
					alertDialogBuilder.setNegativeButton("CANCEL",new DialogInterface.OnClickListener() {

						@Override
						public void onClick(
								DialogInterface dialog, int which) {
							// alertDialog is assigned at the create call below, before the dialog
							// can be shown, so the cancel button dismisses this same dialog.
							alertDialog.dismiss();
						}
					});
					alertDialog = alertDialogBuilder.create();
					alertDialog.getWindow()
					.getAttributes().windowAnimations = R.style.diologIntertnet;
					// Not cancelable, so only OK or CANCEL closes the prompt.
					alertDialog.setCancelable(false);
					alertDialog.show();

				}else{
					diolog.show();
				}
			}
		});
		v.imgEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SharedPreferences pre = getContext().getSharedPreferences("user_details", Context.MODE_PRIVATE);
				// May be null if nothing is stored, but newAddress calls getEditText first and
				// replaces it with the form text before it is checked.
				userName=pre.getString("userName", null);
				// Recorded so the success handler in addAddress knows which list entry to replace.
				global_position=position;
				list=addModelList.get(position);//get the item at this position
				str=list.getStreet();
				title=list.getAddressTitle();
				strtNo=list.getStreetNo();
				cty=list.getCity();
				id=list.getId();
				locality=list.getLocality();
				address=list.getAddress();
				company=list.getCompany();
				zipcode=list.getZipcode();
				phone=list.getMobile();
				notifyDataSetChanged();
				if (ConnectionDetector.networkStatus(getContext())) {
					showPopup();
					
				
				}else{
					diolog.show();
				}
			}
		});
	return vi;
	}
	/**
	 * Builds a full-screen, title-less edit form filled from the edit fields set by the click
	 * handler. The spinners start empty and fill only if the network is up when getLoactionData
	 * runs.
	 */
	public void showPopup() {
		dlvryArea=new ArrayList<>();
		cityList=new ArrayList<>();
		dialog = new Dialog(getContext());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.account_updatet_address);
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
		dialog.getWindow().getAttributes().windowAnimations = R.style.diologIntertnet;
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(false);
		Button btnCncel=(Button) dialog.findViewById(R.id.btnCancel);
		Button btnUpdate=(Button) dialog.findViewById(R.id.btnOpdate);
		etStreetNo=(EditText) dialog.findViewById(R.id.etStreetNo);
		etAddressTitle=(EditText) dialog.findViewById(R.id.etAddressTitle);
		etStreet=(EditText) dialog.findViewById(R.id.etStreet);
		etCity=(Spinner) dialog.findViewById(R.id.etCity);
		etFullNAme=(EditText) dialog.findViewById(R.id.etFullNAme);
		etZipCode=(EditText) dialog.findViewById(R.id.etZipCode);
		etCompany=(EditText) dialog.findViewById(R.id.etCompany);
		etLocality=(Spinner) dialog.findViewById(R.id.spinnLocality);
		etContactNo=(EditText) dialog.findViewById(R.id.etContactNo);
		
		etStreetNo.setText(strtNo);
		etStreet.setText(str);
		etAddressTitle.setText(title);
		etFullNAme.setText(userName);
		etCompany.setText(company);
		etZipCode.setText(zipcode);
		etCompany.setText(company);
		etContactNo.setText(phone);
		btnCncel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
			}
		});
		btnUpdate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (ConnectionDetector.networkStatus(getContext())) {
					newAddress();
				
				}else{
					diolog.show();
				}
				
			}
		});
		dialog.show();
			if (!ConnectionDetector.networkStatus(context)) {
				
				final CustomDialogClass diologInternet = new CustomDialogClass(
						context);
				diologInternet.show();
			} else {
				
			
				getLoactionData();
				
			}
		
	}
	/**
	 * Reads the form, then checks the fields in order and shows a toast for the first one that
	 * fails; addAddress runs only when every check passes. Zipcode and company are not checked.
	 */
	public void newAddress(){
		getEditText();
		if(title.length()==0){
			Toast.makeText(getContext(), " Address Title Eg Home/Office can not be empty", Toast.LENGTH_LONG).show();
		}else if(userName.length()==0){
			Toast.makeText(getContext(), " User Name can not be empty", Toast.LENGTH_LONG).show();
		}else if(street.length()==0){
			Toast.makeText(getContext(), " Apartment/Locality can not be empty", Toast.LENGTH_LONG).show();
		}else if(locality.length()==0){
			Toast.makeText(getContext(), " Locality can not be empty", Toast.LENGTH_LONG).show();
		}else if(streetNo.length()==0){
			Toast.makeText(getContext(), " Flat No can not be empty", Toast.LENGTH_LONG).show();
		}else if(city==null || city.length()==0){
			Toast.makeText(getContext(), " City can not be empty", Toast.LENGTH_LONG).show();
		}
		else if(phone.length()!=10){
			Toast.makeText(getContext(), "Mobile number must be in 10 digits", Toast.LENGTH_LONG).show();
		}else{
			addAddress();
				
			
		}
	}
	/**
	 * Copies only the text fields into the edit state; city and locality come from the spinner
	 * listeners.
	 */
	public void getEditText(){
		title=etAddressTitle.getText().toString();
		company=etCompany.getText().toString();
		street=etStreet.getText().toString();
		streetNo=etStreetNo.getText().toString();
		userName=etFullNAme.getText().toString();
		zipcode=etZipCode.getText().toString();
		phone=etContactNo.getText().toString();

	}
	/**
	 * Posts the edited address. On success it rebuilds the model and replaces the entry at
	 * global_position. It then saves all of AppConstants.addressArrayList as JSON under
	 * "addressList" in the "address" preferences, closes the popup and refreshes the list.
	 */
	public void addAddress(){
		
		
		pDialog = new ProgressDialog(getContext());
		pDialog.setMessage("Please wait...");
		pDialog.setCancelable(true);
		pDialog.show();
		
			
	        StringRequest addressValid = new StringRequest(Request.Method.POST,
	                URLConstants.URL_UPDATE_NEW_ADDRESS, new Response.Listener<String>() {
	                    @Override
	                    public void onResponse(String response) {
	                        

	                        pDialog.dismiss();
	                        try {
	                                
	                                JSONObject jObj = new JSONObject(response);
	                                // getInt throws JSONException when "success" is missing. The
	                                // catch then shows the error, leaving the popup open.
	                                int success=jObj.getInt("success");
	                                // Any other value reads "error_msg" and shows it, leaving the
	                                // popup open for another try.
	                                if(success==1)
	                                {
	                                	
	                                	final AddressModel addressModel=new AddressModel();
					addressModel.setId(id);
					// The display address joins five fields with commas: streetNo "12", street "MG
					// Road", locality "Indiranagar", city "Bangalore", zipcode "560038" gives
					// "12,MG Road,Indiranagar,Bangalore,560038".
					addressModel.setAddress(streetNo+","+street+","+locality+","+city+","+zipcode);
					addressModel.setAddressTitle(title);
					addressModel.setMobile(phone);
					
					addressModel.setZipcode(zipcode);
					addressModel.setStreet(street);
					addressModel.setCompany(company);
					addressModel.setStreetNo(streetNo);
					addressModel.setCity(city);
					addressModel.setLocality(locality);
					// set replaces the entry in place, so the list size and the other rows'
					// positions do not change.
					AppConstants.addressArrayList.set(global_position, addressModel);
					
				
					List<AddressModel> httpParamList=AppConstants.addressArrayList;
					String httpParamJSONList = new Gson().toJson(httpParamList);
					SharedPreferences prefs=getContext().getSharedPreferences("address", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor=prefs.edit();
					editor.putString("addressList", httpParamJSONList);
					editor.apply();
	                	                                	                                	
	                                	dialog.dismiss();
	                                	   pDialog.dismiss();
	                                	   Toast.makeText(getContext(), "Congratulations, Your  Address has been updated." ,Toast.LENGTH_SHORT).show();
	                                	   notifyDataSetChanged();	
	                                   
	                                }
	                                
	                                else
	                                {
	                                	pDialog.dismiss();
	                                String errorMsg=jObj.getString("error_msg");
	                                
	                                Toast.makeText(getContext(), errorMsg, Toast.LENGTH_LONG)
	                                .show();
	                                }
	                        } catch (JSONException e1) {
	                                e1.printStackTrace();
	                                Toast.makeText(getContext(), e1.getMessage(), Toast.LENGTH_LONG).show();
	                        }
	                    }
	                }, new Response.ErrorListener() {
	                    @Override
	                    public void onErrorResponse(VolleyError error) {
	                    	pDialog.dismiss();
	                        Toast.makeText(getContext(), error.toString(),Toast.LENGTH_LONG).show();
	                    }
	                }) {
	            // Volley calls this when it builds the request body. It reads the form again so
	            // the values sent match the current text.
	            @Override
	            protected Map<String, String> getParams() {
	                // Posting parameters to the update address url
	                Map<String, String> params = new HashMap<String, String>();

	            getEditText();
	                params.put(KEY_USERNAME, userName);
	                params.put(KEY_COMPANY_NAME, title);
	                params.put(KEY_ID, id
	                        );
	                params.put(KEY_STREAT_NUMBER, streetNo);
	                params.put("GustUserLandlineAdress", company);
	                params.put(KEY_STREAT, street);
	                params.put(KEY_CITY, city);
	                params.put(KEY_POSTCODE, zipcode);
	                params.put(KEY_PHONE, phone);
	                params.put("user_locality", locality);
				
					// The payment address is saved with commit when the body is built, before any
					// server response, so it changes whatever the server answers.
					SharedPreferences.Editor editor = getContext().getSharedPreferences("payment_address", Context.MODE_PRIVATE).edit();
					editor.putString("address",streetNo+","+street+","+locality+","+city+","+zipcode);
					editor.putString("phone",phone);
					editor.putString("str",street);
					editor.putString("company",title);
					editor.putString("strtNo",streetNo);
					editor.putString("cty",city);
					editor.putString("zipcode",zipcode);
					editor.putString("locality",locality);
					editor.commit();
	            
	                
	              
	                
	                return params;
	            }

	        };

	        // Adding request to request queue
	      RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
	      requestQueue.add(addressValid);
		
	    }
	/**
	 * Both helpers check isShowing so a repeated call does nothing.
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
	 * Posts deleteId to the delete URL. On success it refreshes the list and shows the server's
	 * "success_msg"; otherwise it shows "error_msg" or the error's message.
	 */
	private void deleteAddress() {
		
        StringRequest strReq = new StringRequest(Request.Method.POST,
        		URLConstants.URL_DELETE_ADDRESS, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
               
                try {
                	JSONObject jObj = new JSONObject(response);
                    int success=jObj.getInt("success");
                    if(success==1)
                    {
                    	              	
                    	
                    	String suMsg=jObj.getString("success_msg");
                    	
                    	notifyDataSetChanged();
                    	 
                    	 
                    	
                    	  Toast.makeText(getContext(), ""+suMsg, Toast.LENGTH_SHORT).show();
                    	   
                       
                    }
                    
                    else
                    {
                    	
                    String errorMsg=jObj.getString("error_msg");
                    // Hides the shared progress dialog if it is showing.
                    hideDialog();
                    Toast.makeText(getContext(), errorMsg, Toast.LENGTH_LONG)
                    .show();
                    }
                
                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                    Toast.makeText(getContext(), "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                
                Toast.makeText(getContext(), error.getMessage(),Toast.LENGTH_LONG).show();
              
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to the delete address url
                Map<String, String> params = new HashMap<String, String>();

                // deleteId is read when the body is built, so it is the id captured at the most
                // recent delete click.
                params.put(KEY_ID, deleteId);
                
                return params;
            }

        };
        
        
        // Adding request to request queue
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        requestQueue.add(strReq);	     
	}
    /**
     * Holds a row's views, found once when the row is inflated and stored in its tag.
     */
    public class ViewHolder {
        public TextView txtAddress,txtTilte,txtZipcode,txtPhone;
        
		public TextWatcher textWatcher;
		TextView  txtDelete;
		TextView imgEdit;
		public TextView txtPlaceOrder;
		RelativeLayout imageView2,centerImage;
		RadioButton radioEdit;
		
       ImageView image;
	}
	
	/**
	 * Fetches the city list as a JSON array of objects with a "cityName" field. Elements that fail
	 * to parse are skipped. The spinner adapter and listener are rebuilt on every pass of the
	 * loop, so after the last pass the spinner shows every parsed city.
	 */
	public void getLoactionData(){
		RequestQueue rq = AppController.getInstance().getRequestQueue();
		JsonArrayRequest jsonLoc = new JsonArrayRequest(URLConstants.URL_GET_CITIES,new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {
						if (response == null) {
							Toast.makeText(getContext(), "Response is null",
									Toast.LENGTH_LONG).show();
							return;
						} else {
							for (int i = 0; i < response.length(); i++) {
								try {
									JSONObject obj = response.getJSONObject(i);

									cityList.add(obj.getString("cityName"));

								} catch (JSONException err) {
									err.printStackTrace();
								}
							
								
								ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, cityList);
								 
								// Drop down layout style - list view with radio button
								dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
								 
								// attaching data adapter to spinner
								etCity.setAdapter(dataAdapter);
								// Selects the row's saved city; getPosition returns -1 when cty is
								// not in the fetched list.
								if(cty != null){
							        int spinnerPosition = dataAdapter.getPosition(cty);
							        // set the selected spinner item
							        etCity.setSelection(spinnerPosition);
							    }
								etCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

									@Override
									public void onItemSelected(   // spinner state listener...
											AdapterView<?> parent, View view, int position, long id) {
										

										((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
										// Each city selection stores the city, clears the old
										// localities and loads new ones for it, so the locality
										// spinner always follows the chosen city.
										city=etCity.getSelectedItem().toString();
										dlvryArea.clear();
										getArea();
									}

									@Override
									public void onNothingSelected(
											AdapterView<?> parent) {
										// Another interface callback
									}
								});
									
								
							}
						}
					
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// There was an error in fetching data
						Toast.makeText(getContext(),"" + error, Toast.LENGTH_SHORT).show();
					
					}
				});
		// 5000 ms initial timeout, with Volley's default retry count and backoff multiplier.
		jsonLoc.setRetryPolicy(new DefaultRetryPolicy(5000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		rq.add(jsonLoc);
	}
	/**
	 * Shows a progress dialog that cannot be cancelled and fetches the localities for the current
	 * city, then fills the locality spinner in the same way getLoactionData fills the city
	 * spinner. The dialog is closed in both the success and error callbacks.
	 */
	public void getArea() {
		
		pDialog =new ProgressDialog(context);
		pDialog.setMessage("Loading...");
		pDialog.setCancelable(false); 
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.show();
		
	
		
		// The city is URL-encoded into the query, so "New Delhi" is sent as "New%20Delhi".
		String URL_GET_LOCALITY = URLConstants.URL_GLOBAL+"phpexpert_locality.php?where=" + Uri.encode(city);
		RequestQueue rq = AppController.getInstance().getRequestQueue();
		
		JsonArrayRequest jsonZip = new JsonArrayRequest(URL_GET_LOCALITY,new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {
						pDialog.dismiss();
						if (response == null) {
							Toast.makeText(getContext(), "Response is null",
									Toast.LENGTH_LONG).show();
						} else {
							for (int i = 0; i < response.length(); i++) {
								try {
									JSONObject obj = response.getJSONObject(i);

									// Items are appended to dlvryArea, which the city listener
									// clears before each call, so localities from an earlier city
									// are not mixed in.
									dlvryArea.add(obj.getString("delivery_areaName"));

								} catch (JSONException err) {
									err.printStackTrace();
								}
							
								
								ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, dlvryArea);
								 
								// Drop down layout style - list view with radio button
								dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
								 
								// attaching data adapter to spinner
								etLocality.setAdapter(dataAdapter);
								
								// Selects the locality taken from the row, or from the last
								// selection, when it appears in the fetched list.
								if(locality != null){
							        int spinnerPosition = dataAdapter.getPosition(locality);
							        // set the selected spinner item
							        etLocality.setSelection(spinnerPosition);
							    }
								
								etLocality.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

									@Override
									public void onItemSelected(   // spinner state listener...
											AdapterView<?> parent, View view, int position, long id) {
										
										((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
										
										// The selected locality is what newAddress checks and what
										// addAddress sends.
										locality=etLocality.getSelectedItem().toString();
										
									}

									@Override
									public void onNothingSelected(
											AdapterView<?> parent) {
										// Another interface callback
									}
								});
									
								
							}
						}
					
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Closed on failure as well; otherwise the dialog, which cannot be
						// cancelled, would stay on screen.
						pDialog.dismiss();
						// There was an error in fetching data
						Toast.makeText(getContext(),"" + error, Toast.LENGTH_SHORT).show();
					
					}
				});
		jsonZip.setRetryPolicy(new DefaultRetryPolicy(5000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		rq.add(jsonZip);
	}
	
	
}
