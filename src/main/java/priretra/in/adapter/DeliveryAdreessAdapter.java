/*
 * Lists the user's saved delivery addresses, lets one be ticked for delivery or edited in a popup,
 * and moves on to payment once the chosen address's locality is in FragmentCurrentAddress.area. A
 * tick or an edit tap copies that row's AddressModel into adapter fields such as title, str,
 * strtNo, locality, zipcode and phone, and the dialogs, checks and POST requests all read and
 * write those same fields. Each dialog first loads cities from URL_GET_CITIES, and picking a city
 * loads its localities into a second spinner; those spinners set city and locality. A saved edit
 * is posted to URL_UPDATE_NEW_ADDRESS, and on success the entry at global_position in
 * AppConstants.addressArrayList is replaced and the whole list is stored as JSON in the address
 * preferences. The dialog and pDialog fields hold only the most recently built dialog and progress
 * dialog.
 */
package priretra.in.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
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
import priretra.in.activity.ActivityCheckOut;
import priretra.in.activity.PaymentActivity;
import priretra.in.core.AppSharedPreferences;
import priretra.in.core.ConnectionDetector;
import priretra.in.core.CustomDialogClass;
import priretra.in.core.URLConstants;
import priretra.in.core.appconstants.AppConstants;
import priretra.in.fragment.FragmentCurrentAddress;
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

/**
 * ArrayAdapter over AddressModel rows that also owns the edit and validate dialogs. Their state
 * lives in instance fields rather than per row, so the last row tapped decides what the dialogs
 * and requests use.
 */
public class DeliveryAdreessAdapter extends ArrayAdapter<AddressModel>{
    DeliveryAdreessAdapter adapter;
    TextView txtEditMsg,txtTilte, txtAddress, txtMsg,txtPhone, txtAreaDelivery, txtError,txtEditAreaDelivery, radoDelivery, radoPaypal, txtTotal, txtCoupanCode, txtEdit;
    ListView addressList;
    public static List<String> area;
    ArrayList<AddressModel> addModelList;
    /**
     * Index of the last row whose radio or edit link was tapped. After a successful update, the
     * entry at this index in AppConstants.addressArrayList is replaced. Being static, it is shared
     * by every instance of this adapter.
     */
    public static int global_position = 0;
     // The position of the row whose radio was ticked last; it counts only once selected is set.
     int pos;
    int count;
    AlertDialog alertDialog;
    /**
     * These hold the tapped row's values. getEditText and getEditTextEdit overwrite zipcode and
     * phone from the dialog inputs, and the place-order click and the POST requests send what
     * these fields hold at that moment.
     */
    String zipcode,address,phone;
    AddressModel list;
    private final ArrayList<AddressModel> DileveryAddressModels;
    /**
     * The hosting activity. It is used to inflate rows, to find the list and place-order views
     * outside the row, and to finish after moving to payment.
     */
    public Activity context;
    /**
     * Latest progress dialog. addAddress, addAddressEdit, getArea and getAreaValidate each replace
     * it, so a response dismisses whichever one is current when it arrives.
     */
    ProgressDialog pDialog;
    AppSharedPreferences appSharedPreferences;
    String cty,company,street,city;
    /**
     * The edit or validate dialog last built by showPopup or ValidAddress. It is null until one of
     * them runs, and it is dismissed by a successful update or through dismiss().
     */
    Dialog dialog;
    /**
     * Inputs of the two dialogs. ValidAddress binds etValidFullName, etAddressValidTitle,
     * etStreetNo, etStreet, etZipCode, etCompany, etContactNo and the etCity and etLocality
     * spinners. showPopup binds the ones ending in Edit plus etAddressTitle and etFullNAme.
     */
    EditText etValidFullName,etStreetEdit,etAddressTitle,etFullNAme,etZipCode,etCompany,etContactNo;
    Spinner etCity,etLocality,etCityEdit,etLocalityEdit;
    EditText etStreetNo, etAddressValidTitle,etZipCodeEdit,etCompanyEdit,etStreetNoEdit, etStreet,etContactNoEdit;
     /**
      * Form-field names for the POST body built in addAddress and addAddressEdit; their values
      * come from the shared fields.
      */
     public static final String KEY_USERNAME = "user_name";
    public static final String KEY_COMPANY_NAME = "CompanyName";
     public static final String KEY_LOCALITY = "user_locality";
    public static final String KEY_PHONE= "user_phone";
    public static final String KEY_STREAT = "company_street";
    public static final String KEY_CITY = "user_city";
    public static final String KEY_STREAT_NUMBER= "company_streetNo";
    public static final String KEY_POSTCODE = "user_postcode";
    public static final String KEY_ID = "address_id";
    private boolean isDeleteRequired;
    Double total_price = 0.0;
   String addressid,deliveryArea;
    DecimalFormat df = new DecimalFormat("0.00");
    /**
     * The radio currently ticked, or null when the user hasn't picked an address. While it is
     * null, the place-order click shows locPop instead of continuing.
     */
    RadioButton selected = null;
    /**
     * These are copied from the tapped row's AddressModel. strtNo keeps the row's street number,
     * while streetNo takes the value typed in a dialog. id stays the tapped row's id for the
     * update request.
     */
    String userID,streetNo,userPhone,locality,userName,id,userEmail,strtNo,title,str;
    /**
     * Backing lists for the city and locality spinners. Both are recreated each time a dialog
     * opens, and dlvryArea is cleared before each locality fetch.
     */
    List<String> dlvryArea,cityList;


    /**
     * Passes resource id 0 to the superclass because getView inflates the row layout itself.
     */
    public DeliveryAdreessAdapter(Activity context, ArrayList<AddressModel> beans) {
        super(context, 0, beans);
        // addModelList and DileveryAddressModels both refer to the list handed in, the same list
        // the superclass adapts, so rows read their AddressModel from it by position.
        addModelList=beans;
        this.context = context;
        DileveryAddressModels = beans;
        appSharedPreferences= AppSharedPreferences.getsharedprefInstance(context);
    }

    /**
     * Rows are recycled through ViewHolder. Views are looked up and click listeners are attached
     * only when a row is first inflated; a reused row gets its position, texts and tick refreshed,
     * and the listeners read the row's position from the holder.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        View rowView = convertView;//reuse views
            if (rowView == null) {
                // Inflated with attachToRoot false, since the ListView attaches the returned row
                // itself.
                rowView = context.getLayoutInflater().inflate(R.layout.dilivery_address_item_layput, parent,false);
                holder = new ViewHolder();
                holder.txtAddress = (TextView) rowView.findViewById(R.id.txtAddress);
                holder.txtTilte = (TextView) rowView.findViewById(R.id.txtAddressTitle);
                holder.txtZipcode=(TextView)rowView.findViewById(R.id.txtZipcode);
                holder.txtPhone=(TextView)rowView.findViewById(R.id.txtPhone);
                // addressList and the place-order layout are looked up in the activity, not in the
                // row, so every newly inflated row fetches the same two views.
                addressList=(ListView)context.findViewById(R.id.addressList);
                holder.imageView2=(RelativeLayout) rowView.findViewById(R.id.imageView2);
                holder.txtPlaceOrder=(RelativeLayout)context.findViewById(R.id.layPlaceOrder);
                holder.txtEditAdd=(TextView)rowView.findViewById(R.id.txtEditAdd);
                holder.radioEdit=(RadioButton)rowView.findViewById(R.id.radioEdit);
                // The holder is stored as the tag so that a recycled row skips these lookups and
                // listener setups.
                rowView.setTag(holder);
                holder.txtEditAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       // The user name comes from the user_details preferences so the edit popup
                       // can prefill it.
                       SharedPreferences pre=getContext().getSharedPreferences("user_details",Context.MODE_PRIVATE);
                        userName=pre.getString("userName",null);
                          // holder.position is rebound in every getView, so the tapped row's
                          // current index is used rather than its index at inflation time.
                          global_position=holder.position;
                        list=addModelList.get(holder.position);
                        str = list.getStreet();
                        title=list.getAddressTitle();
                        strtNo=list.getStreetNo();
                        cty=list.getCity();
                         company=list.getCompany();
                        id=list.getId();
                        locality=list.getLocality();
                        Log.d("locality",locality);
                        address=list.getAddress();
                        zipcode=list.getZipcode();
                        phone = list.getMobile();
                        // Rebinds the visible rows after the fields have been copied.
                        notifyDataSetChanged();
                        // When offline, a CustomDialogClass is shown instead of the popup, because
                        // the popup's spinners need the city list from the network.
                        if(!ConnectionDetector.networkStatus(getContext())){
                            CustomDialogClass diolog=new CustomDialogClass(context);
                            diolog.show();
                        }
                          else{
                            showPopup();
                        }
                    }
                });
                // Each newly inflated row sets this listener again on the same activity view, so
                // the latest one replaces the earlier ones. Its body reads only adapter fields, so
                // they all act alike.
                holder.txtPlaceOrder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The current field values are written to payment_address before any
                        // check, so they are stored even when the click ends in locPop or
                        // ValidAddress.
                        SharedPreferences pref=context.getSharedPreferences("payment_address", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor=pref.edit();
                        editor.putString("address",address);
                        editor.putString("phone",phone);
                        editor.putString("str",str);
                        // The key company receives the address title, not the company field.
                        editor.putString("company",title);
                        editor.putString("id",id);
                        editor.putString("strtNo",strtNo);
                        editor.putString("cty",cty);
                        editor.putString("zipcode",zipcode);
                        editor.putString("locality",locality);
                        // commit writes synchronously, so the values are stored before
                        // PaymentActivity starts.
                        editor.commit();
                        // A row is treated as chosen only through its radio; an edit tap alone
                        // fills the fields but leaves selected null.
                        if(selected==null){
                            locPop();
                        }
                        else if(FragmentCurrentAddress.area.contains(locality)) {
                            Intent intentPay=new Intent(context,PaymentActivity.class);
                            getContext().startActivity(intentPay);
                            context.finish();
                        }
                        else{
                            // Otherwise the validate dialog asks for an address inside the
                            // delivery area.
                            ValidAddress();
                        }
                    }

                });

                holder.radioEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The previous radio is unticked by hand to keep a single tick, since the
                        // radios sit in separate rows and no RadioGroup links them.
                        if(selected!=null)
                        selected.setChecked(false);
                        holder.radioEdit.setChecked(true);
                        selected=holder.radioEdit;
                        // pos and selected together drive the tick shown by getView, so the tick
                        // survives row recycling.
                        pos=holder.position;
                        SharedPreferences pre=getContext().getSharedPreferences("user_details",Context.MODE_PRIVATE);
                        userName=pre.getString("userName",null);
                        global_position=holder.position;
                        list=addModelList.get(holder.position);
                        str = list.getStreet();
                        title=list.getAddressTitle();
                        strtNo=list.getStreetNo();
                        cty=list.getCity();
                        company=list.getCompany();
                        id=list.getId();
                        address=list.getAddress();
                        zipcode=list.getZipcode();
                        locality=list.getLocality();
                        Log.d("locality",locality);
                        phone = list.getMobile();
                        // Rebinding makes every visible row recompute its tick from pos.
                        notifyDataSetChanged();
                    }
                });
            } else {
                holder = (ViewHolder) rowView.getTag();
            }
            // The click listeners read this rebound position.
            holder.position=position;
            // For example, after a tick on row 2, pos is 2: a recycled view now bound to position
            // 5 shows unticked, and the view bound to position 2 shows ticked.
            holder.radioEdit.setChecked(selected!=null && pos==position);
            // list is overwritten while binding, so it holds the last bound row until a click sets
            // it again.
            list=addModelList.get(position);
            holder.txtAddress.setText(list.getAddress());
            holder.txtTilte.setText(list.getAddressTitle());
            holder.txtPhone.setText(list.getMobile());
        // The saved area string is read into deliveryArea on each bind.
        SharedPreferences arePref=getContext().getSharedPreferences("area",Context.MODE_PRIVATE);
        deliveryArea=arePref.getString("area",null);
           return rowView;
    }
    public void setIsDeleteRequired(boolean isDeleteRequire) {
        isDeleteRequired = isDeleteRequire;
    }

    /**
     * Caches a row's views and current position for the click listeners; txtPlaceOrder is the
     * activity's place-order layout, not part of the row.
     */
    public class ViewHolder {
        public TextView txtAddress,txtTilte,txtZipcode,txtPhone;
        RelativeLayout imageView2,txtPlaceOrder;
        public TextView txtEditAdd;
        RadioButton radioEdit;
        int position;
        public TextWatcher textWatcher;
    }
    /**
     * Modal alert asking the user to pick an address. Back and outside touches are disabled, so
     * only OK closes it, and OK dismisses it through the alertDialog field.
     */
    public void locPop(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        alertDialogBuilder.setMessage("Please Select Your Address");
        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                alertDialog.dismiss();
            }
        });
        alertDialog = alertDialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.diologIntertnet;
        WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
        // dimAmount is on a scale from 0 to 1, where 1 is fully dark, so 0.88 darkens the screen
        // behind the alert heavily.
        lp.dimAmount=0.88f;
        alertDialog.getWindow().setAttributes(lp);
        alertDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        alertDialog.setCancelable(false);
        alertDialog.show();
    }
    /**
     * Closes the latest edit or validate dialog. showPopup or ValidAddress must have run first,
     * since dialog starts null.
     */
    public void dismiss() {
        dialog.dismiss();
    }
    /**
     * Full-screen dialog for entering an address when the chosen locality lies outside the
     * delivery area. Back and outside touches do not close it.
     */
    public void ValidAddress(){
        // Fresh spinner lists keep values from a previous dialog from carrying over.
        dlvryArea=new ArrayList<>();
        cityList=new ArrayList<>();
        dialog=new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.validate_address);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.diologIntertnet;
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        Button btnCncel=(Button)dialog.findViewById(R.id.btnValidAdd);
        Button btnUpdate=(Button)dialog.findViewById(R.id.btnValidOpdate);
        etStreetNo = (EditText)dialog.findViewById(R.id.etValidStreetNo);
        etStreet=(EditText)dialog.findViewById(R.id.etValidStreet);
        etCity=(Spinner)dialog.findViewById(R.id.etValidCity);
        txtAreaDelivery=(TextView)dialog.findViewById(R.id.txtAreaDelivery);
        txtMsg=(TextView)dialog.findViewById(R.id.txt);
        etAddressValidTitle=(EditText)dialog.findViewById(R.id.etAddressTitle);
        etValidFullName=(EditText)dialog.findViewById(R.id.etValidFullName);
        etZipCode=(EditText)dialog.findViewById(R.id.etValidZipCode);
        etCompany=(EditText)dialog.findViewById(R.id.etValidCompany);
        etContactNo=(EditText)dialog.findViewById(R.id.etValidContactNo);
        etLocality=(Spinner)dialog.findViewById(R.id.etValidLocality);
        SharedPreferences pre = getContext().getSharedPreferences("city", Context.MODE_PRIVATE);
        // This local cty hides the field of the same name; it only decides whether the inputs get
        // prefilled.
        String cty = pre.getString("city", null);
        SharedPreferences arePref=getContext().getSharedPreferences("area",Context.MODE_PRIVATE);
        SharedPreferences pref=getContext().getSharedPreferences("user_details",Context.MODE_PRIVATE);
        userName=pref.getString("userName",null);
        etValidFullName.setText(userName);
        // When a city is saved in the city preferences, the inputs take the tapped row's values;
        // otherwise only the full name is filled.
        if(cty!=null){
            etAddressValidTitle.setText(title);
            // strtNo, the row's street number, fills the flat-number input, and getEditText later
            // reads it back into streetNo.
            etStreetNo.setText(strtNo);
            etStreet.setText(str);
            etZipCode.setText(zipcode);
            etCompany.setText(company);
            etContactNo.setText(phone);

        }
        // The city list is fetched after the inputs are bound, because its callback sets up etCity
        // and, through it, etLocality.
        if(!ConnectionDetector.networkStatus(context)){
            CustomDialogClass diologInternet=new CustomDialogClass(context);
            diologInternet.show();
        }
        else {
            getLoactionDataValidate();
        }
        btnCncel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel button opens ActivityCheckOut as well as closing the dialog.
                Intent intent=new Intent(getContext(),ActivityCheckOut.class);
                getContext().startActivity(intent);
                dialog.dismiss();
            }
        });
        // The network is checked again on update, because the POST needs it.
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ConnectionDetector.networkStatus(getContext())){
                    CustomDialogClass diolog=new CustomDialogClass(context);
                    diolog.show();
                }else {
                    newAddress();
                }
            }
        });
        dialog.show();
    }
    /**
     * Checks the validate dialog's inputs in a fixed order and shows the first failure as a toast.
     * Only a full pass with a deliverable locality reaches addAddress.
     */
    public void newAddress(){
        getEditText();
        // title, userName, str, streetNo and phone come from getEditText just above, while locality
        // and city come only from the spinner listeners; city is null until the cities have loaded.
        if(title.length()==0){
            Toast.makeText(getContext()," Address Title Eg Home/Office can not be empty",Toast.LENGTH_LONG).show();
        }
        else if(userName.length()==0){
            Toast.makeText(getContext()," User Name can not be empty",Toast.LENGTH_LONG).show();
        }
        else if(str.length() == 0) {
            Toast.makeText(getContext(), " Apartment/Locality can not be empty", Toast.LENGTH_LONG).show();
        }
        else if(locality.length() == 0) {
            Toast.makeText(getContext(), "Please select locality ", Toast.LENGTH_LONG).show();
        }
        else if (streetNo.length()==0) {
            Toast.makeText(getContext(), " Flat No can not be empty", Toast.LENGTH_LONG).show();

        }
        else if (city==null || city.length()==0) {
            Toast.makeText(getContext(), " City can not be empty", Toast.LENGTH_LONG).show();

        }
        else if (phone.length()!=10) {
            Toast.makeText(getContext(), "Mobile number must be in 10 digits", Toast.LENGTH_LONG).show();

        }
        else if (FragmentCurrentAddress.area.contains(locality)){
            addAddress();

        }
        else {
            // Worked example: with areas A and B, the loop builds "A,B,". This is shown as "A,B,
            // in  " followed by FragmentHome.etLoc's text, next to a shaking locality spinner.
            String area="";
            for (int i = 0; i< FragmentCurrentAddress.area.size(); i++){
                area+= FragmentCurrentAddress.area.get(i)+",";
            }
            Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake_animation);
            etLocality.startAnimation(shake);
            txtMsg.setVisibility(View.VISIBLE);
            (txtAreaDelivery).setVisibility(View.VISIBLE);
            (txtAreaDelivery).setText(area+" in  "+ FragmentHome.etLoc.getText().toString());
        }

    }
    /**
     * Copies the validate dialog's text inputs into the shared fields. addAddress calls it again
     * in getParams, so the request reads the inputs as they are when the body is built.
     */
    public void getEditText(){
        title=etAddressValidTitle.getText().toString();
        userName=etValidFullName.getText().toString();
        company=etCompany.getText().toString();
        str = etStreet.getText().toString();
        streetNo = etStreetNo.getText().toString();
        zipcode = etZipCode.getText().toString();
        phone = etContactNo.getText().toString();
        // Setting this listener replaces any listener that getAreaValidate put on etLocality; from
        // then on, this one updates locality when the spinner reports a selection.
        etLocality.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> adapterView, View view, int i, long l) {
                locality=etLocality.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> adapterView) {

            }
        });

    }
    /**
     * Edit-dialog counterpart of getEditText. It reads no spinner, so locality and city come from
     * the listeners set in getArea and getLoactionData.
     */
    public void getEditTextEdit(){
        title=etAddressTitle.getText().toString();
        company=etCompanyEdit.getText().toString();
        str = etStreetEdit.getText().toString();
        streetNo = etStreetNoEdit.getText().toString();
        zipcode = etZipCodeEdit.getText().toString();
        userName=etFullNAme.getText().toString();
        phone = etContactNoEdit.getText().toString();

    }

    /**
     * Builds the full-screen edit dialog, prefills it from the fields a row click set, shows it,
     * and then loads cities. Unlike ValidAddress, it closes on an outside touch or on cancel.
     */
    public void showPopup(){
        dlvryArea=new ArrayList<>();
        cityList=new ArrayList<>();
        dialog=new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.updatet_address);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.diologIntertnet;
        dialog.setCanceledOnTouchOutside(true);
        Button btnCncel=(Button)dialog.findViewById(R.id.btnCancel);
        Button btnUpdate=(Button)dialog.findViewById(R.id.btnOpdate);
        etStreetNoEdit = (EditText)dialog.findViewById(R.id.etStreetNo);
        etStreetEdit=(EditText)dialog.findViewById(R.id.etStreet);
        etAddressTitle=(EditText)dialog.findViewById(R.id.etAddressTitle);
        txtEditMsg=(TextView)dialog.findViewById(R.id.txt);
        txtEditAreaDelivery=(TextView)dialog.findViewById(R.id.txtAreaDelivery);
        etCityEdit=(Spinner) dialog.findViewById(R.id.etCity);
        etFullNAme=(EditText)dialog.findViewById(R.id.etFullNAme);
        etZipCodeEdit=(EditText)dialog.findViewById(R.id.etZipCode);
        etCompanyEdit=(EditText)dialog.findViewById(R.id.etCompany);
        etLocalityEdit=(Spinner)dialog.findViewById(R.id.etLocality);
        etContactNoEdit=(EditText)dialog.findViewById(R.id.etContactNo);
        // Prefill uses the tapped row's values: strtNo feeds the flat number, and userName comes
        // from the user_details preferences read on the click.
        etFullNAme.setText(userName);
        etStreetEdit.setText(str);
        etAddressTitle.setText(title);
        etStreetNoEdit.setText(strtNo);
        etZipCodeEdit.setText(zipcode);
        etCompanyEdit.setText(company);
        etContactNoEdit.setText(phone);
        btnCncel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if(!ConnectionDetector.networkStatus(getContext())){
                   CustomDialogClass diolog=new CustomDialogClass(context);
                   diolog.show();
               }else {
                   newAddressEdit();
               }
            }
        });
        // The dialog is shown before the city request, so its spinners fill in after it appears.
        dialog.show();
        if(!ConnectionDetector.networkStatus(context)){
            CustomDialogClass diologInternet=new CustomDialogClass(context);
            diologInternet.show();
        }
        else {
            getLoactionData();
        }
    }
    /**
     * Posts the validate dialog's address as an update of the tapped row's id. On success, it
     * stores the edited list and goes to payment.
     */
    public void addAddress(){
        pDialog = new ProgressDialog(getContext());
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(true);
        pDialog.show();
        StringRequest addressValid=new StringRequest(Request.Method.POST,URLConstants.URL_UPDATE_NEW_ADDRESS,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        pDialog.dismiss();
                        // The progress dialog is closed before parsing, so it closes on every
                        // outcome, including a parse failure.
                        try {
                            JSONObject jObj = new JSONObject(s);
                            // A success value of 1 means the update was accepted; any other value
                            // leads to the error_msg branch.
                            int success=jObj.getInt("success");
                            if(success==1){
                                AddressModel addressModel=new AddressModel();
                                addressModel.setId(id);
                                // The display address joins the parts with commas in the order
                                // flat, street, locality, city, zip. For example, 12, Main Road,
                                // Sector 5, Delhi and 110001 give "12,Main Road,Sector
                                // 5,Delhi,110001".
                                addressModel.setAddress(streetNo+","+str+","+locality+","+city+","+zipcode);
                                addressModel.setAddressTitle(title);
                                addressModel.setMobile(phone);
                                addressModel.setZipcode(zipcode);
                                addressModel.setStreet(str);
                                addressModel.setCompany(company);
                                addressModel.setStreetNo(streetNo);
                                addressModel.setCity(city);
                                addressModel.setLocality(locality);
                                // The edited entry replaces the one at global_position; an index
                                // past the end of the list makes set throw
                                // IndexOutOfBoundsException.
                                AppConstants.addressArrayList.set(global_position,addressModel);
                                List<AddressModel> httpParamList = AppConstants.addressArrayList;
                                Gson gson = new Gson();
                                // The whole list is saved as a Gson JSON array under addressList
                                // in the address preferences.
                                String httpParamJSONList = gson.toJson(httpParamList);
                                SharedPreferences prefs = getContext().getSharedPreferences("address", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString("addressList", httpParamJSONList);
                                editor.apply();
                                dialog.dismiss();
                                Toast.makeText(getContext(),"Congratulations, Your  Address has been updated.",Toast.LENGTH_SHORT).show();
                                notifyDataSetChanged();
                                // After a successful update, this flow continues straight to
                                // PaymentActivity, unlike addAddressEdit.
                                Intent intentPay=new Intent(context,PaymentActivity.class);
                                getContext().startActivity(intentPay);
                            } else{
                                pDialog.dismiss();
                                // getString throws when error_msg is missing, which lands in the
                                // catch below.
                                String errorMsg = jObj.getString("error_msg");
                                Toast.makeText(getContext(), errorMsg, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            pDialog.dismiss();
                            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                pDialog.dismiss();
                Toast.makeText(getContext(), volleyError.getMessage(), Toast.LENGTH_LONG).show();

            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> params=new HashMap<>();
                getEditText();
                params.put(KEY_USERNAME,userName);
                params.put(KEY_COMPANY_NAME,title);
                // id is the tapped row's id, taken from its AddressModel.
                params.put(KEY_ID,id);
                params.put(KEY_STREAT_NUMBER, streetNo);
                // The company input is sent under GustUserLandlineAdress, while KEY_COMPANY_NAME
                // carries the title.
                params.put("GustUserLandlineAdress", company);
                params.put(KEY_STREAT,str);
                params.put(KEY_CITY,city);
                params.put(KEY_POSTCODE, zipcode);
                params.put(KEY_PHONE,phone);
                params.put(KEY_LOCALITY,locality);
                // payment_address is rewritten with the values being sent, and its strtNo key now
                // takes the typed streetNo. The id key keeps what the place-order click stored.
                SharedPreferences pref=getContext().getSharedPreferences("payment_address", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor=pref.edit();
                editor.putString("address",streetNo+","+str+","+locality+","+city+","+zipcode);
                editor.putString("phone",phone);
                editor.putString("str",str);
                editor.putString("company",title);
                editor.putString("strtNo",streetNo);
                editor.putString("cty",city);
                editor.putString("zipcode",zipcode);
                editor.putString("locality",locality);
                editor.commit();
                return params;
            }
        };
        // The request is sent through the app's one shared request queue.
        RequestQueue requestQueue=AppController.getInstance().getRequestQueue();
        requestQueue.add(addressValid);
    }
   /**
    * Runs the same checks, in the same order, as newAddress, but on the edit dialog's inputs. It
    * sends through addAddressEdit and shakes etLocalityEdit on an out-of-area locality.
    */
   public void newAddressEdit(){
        getEditTextEdit();
        if(title.length()==0){
            Toast.makeText( getContext()," Address Title Eg Home/Office can not be empty",Toast.LENGTH_LONG).show();
        }
       else if(userName.length()==0){
         Toast.makeText( getContext()," User Name can not be empty",Toast.LENGTH_LONG).show();
       }

        else  if (str.length() == 0) {
            Toast.makeText(getContext(), " Apartment/locality can not be empty", Toast.LENGTH_LONG).show();
        }
       else  if (locality.length() == 0) {
           Toast.makeText(getContext(), " Locality can not be empty", Toast.LENGTH_LONG).show();
       }
        else if (streetNo.length() == 0) {
          Toast.makeText(getContext(), " Flat No can not be empty", Toast.LENGTH_LONG).show();

      }
        else if (city==null || city.length()==0) {
            Toast.makeText(getContext(), " City can not be empty", Toast.LENGTH_LONG).show();

        }
        else if (phone.length()!=10) {
            Toast.makeText(getContext(), "Mobile number must be in 10 digits", Toast.LENGTH_LONG).show();

        }
        else if (FragmentCurrentAddress.area.contains(locality)){
            addAddressEdit();

        }
        else {
            // The out-of-area message lists the areas as in newAddress, with two spaces on each
            // side of "in".
            String area="";
            for (int i = 0; i< FragmentCurrentAddress.area.size(); i++){
                area+= FragmentCurrentAddress.area.get(i)+",";
            }
            Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake_animation);
            etLocalityEdit.startAnimation(shake);
            txtEditMsg.setVisibility(View.VISIBLE);
            (txtEditAreaDelivery).setVisibility(View.VISIBLE);
            (txtEditAreaDelivery).setText(area+"  in  "+ FragmentHome.etLoc.getText().toString());
       }
    }
    /**
     * Posts the edit dialog's values to the same endpoint as addAddress. On success, it updates
     * the shared list and the preferences and closes the dialog, but stays on this screen.
     */
    public void addAddressEdit(){
        pDialog = new ProgressDialog(getContext());
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(true);
        pDialog.show();
        StringRequest addressValid=new StringRequest(Request.Method.POST,URLConstants.URL_UPDATE_NEW_ADDRESS,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // Closing the progress dialog first covers every branch, including the
                        // parse-failure catch below, which only shows a toast.
                        pDialog.dismiss();
                        try {
                            JSONObject jObj = new JSONObject(s);
                            int success=jObj.getInt("success");
                            if(success==1){
                               AddressModel addressModel=new AddressModel();
                                addressModel.setId(id);
                                addressModel.setAddress(streetNo+","+str+","+locality+","+city+","+zipcode);
                                addressModel.setAddressTitle(title);
                                addressModel.setMobile(phone);
                                addressModel.setZipcode(zipcode);
                                addressModel.setStreet(str);
                                addressModel.setCompany(company);
                                addressModel.setStreetNo(streetNo);
                                addressModel.setCity(city);
                                addressModel.setLocality(locality);
                                // Replaces the edited entry in the shared list; this adapter's
                                // rows are refreshed by notifyDataSetChanged below.
                                AppConstants.addressArrayList.set(global_position,addressModel);
                                List<AddressModel> httpParamList = AppConstants.addressArrayList;
                                Gson gson = new Gson();
                                String httpParamJSONList = gson.toJson(httpParamList);
                                SharedPreferences prefs = getContext().getSharedPreferences("address", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString("addressList", httpParamJSONList);
                                editor.apply();
                                dialog.dismiss();
                                Toast.makeText(getContext(),"Congratulations, Your  Address has been updated.",Toast.LENGTH_SHORT).show();
                                notifyDataSetChanged();
                            } else{
                                pDialog.dismiss();
                                String errorMsg = jObj.getString("error_msg");
                                Toast.makeText(getContext(), errorMsg, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                pDialog.dismiss();
                Toast.makeText(getContext(), volleyError.getMessage(), Toast.LENGTH_LONG).show();

            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> params=new HashMap<>();
                // getEditTextEdit re-reads the edit inputs at send time; city and locality stay as
                // the spinners last set them.
                getEditTextEdit();
                params.put(KEY_USERNAME,userName);
                params.put(KEY_COMPANY_NAME,title);
                params.put(KEY_ID,id);
                params.put(KEY_STREAT_NUMBER, streetNo);
                params.put("GustUserLandlineAdress", company);
                params.put(KEY_STREAT,str);
                params.put(KEY_CITY,city);
                params.put(KEY_POSTCODE, zipcode);
                params.put(KEY_PHONE,phone);
                params.put(KEY_LOCALITY,locality);
                SharedPreferences pref=getContext().getSharedPreferences("payment_address", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor=pref.edit();
                editor.putString("address",streetNo+","+str+","+locality+","+city+","+zipcode);
                editor.putString("phone",phone);
                editor.putString("str",str);
                editor.putString("company",title);
                editor.putString("strtNo",streetNo);
                editor.putString("cty",city);
                editor.putString("zipcode",zipcode);
                editor.putString("locality",locality);
                editor.commit();
                return params;
            }
        };
        RequestQueue requestQueue= AppController.getInstance().getRequestQueue();
        requestQueue.add(addressValid);
    }
    /**
     * Loads city names for the edit dialog's city spinner. Picking a city then triggers getArea
     * for that city's localities.
     */
    public void getLoactionData() {
        RequestQueue rq= AppController.getInstance().getRequestQueue();
        JsonArrayRequest jsonLoc = new JsonArrayRequest(URLConstants.URL_GET_CITIES, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response)
            {
                // A null body shows a toast and leaves the spinner without a list.
                if (response == null) {
                    Toast.makeText(getContext(),
                            "Response is null", Toast.LENGTH_LONG).show();
                    return;
                } else {
                    // The adapter, preset selection and listener are rebuilt inside the loop for
                    // each element, so after the last element the spinner holds every city. For
                    // example, three cities give three adapters, and the last one lists all three.
                    for (int i = 0; i < response.length(); i++) {
                        try {
                            JSONObject obj = response.getJSONObject(i);
                            cityList.add(obj.getString("cityName"));
                        }catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(),android.R.layout.simple_spinner_item, cityList);
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        etCityEdit.setAdapter(dataAdapter);
                        // The city spinner is preset to FragmentHome.etLoc's text; getPosition
                        // returns -1 when that text is not in the list.
                        String cityHome=FragmentHome.etLoc.getText().toString();
                        if(cityHome!=null){
                            int spinnerPosition = dataAdapter.getPosition(cityHome);
                            etCityEdit.setSelection(spinnerPosition);
                        }
                        etCityEdit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
                                ((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
                                // Choosing a city sets the shared city field that the checks and
                                // requests read.
                                city=etCityEdit.getSelectedItem().toString();
                                // Clearing the list before fetching keeps the previous city's
                                // localities out of the new list.
                                dlvryArea.clear();
                                getArea();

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
            public void onErrorResponse(VolleyError error)
            {
                // On a network or server error, a toast shows the error text and no city list is
                // attached.
                Toast.makeText(getContext(),
                        ""+error, Toast.LENGTH_SHORT).show();
            }
        });
        // The request uses a 5000 ms initial timeout, Volley's default retry count, and a backoff
        // multiplier of 1.0, under which Volley doubles the timeout on each retry: 5000 ms, then
        // 10000 ms.
        jsonLoc.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                1.0f));
        rq.add(jsonLoc);
    }

    public void getArea() {
        // A non-cancelable progress dialog blocks input until the localities arrive or the request
        // fails.
        pDialog = new ProgressDialog(context);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
        // The city is percent-encoded into the query, so New Delhi is sent as where=New%20Delhi.
        String URL_GET_LOCALITY=URLConstants.URL_GLOBAL+"phpexpert_locality.php?where="+Uri.encode(city);
        RequestQueue rq= AppController.getInstance().getRequestQueue();
        JsonArrayRequest jsonZip = new JsonArrayRequest(URL_GET_LOCALITY, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response)
            {
                // Dismissing first closes the spinner-blocking progress dialog whether or not the
                // body is usable.
                pDialog.dismiss();
                if (response == null) {
                    Toast.makeText(getContext(),
                            "Response is null", Toast.LENGTH_LONG).show();
                    return;
                } else {
                    for (int i = 0; i < response.length(); i++) {
                        try {
                            JSONObject obj = response.getJSONObject(i);
                            // Each delivery_areaName goes into dlvryArea, which the caller cleared
                            // before this fetch.
                            dlvryArea.add(obj.getString("delivery_areaName"));

                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(),android.R.layout.simple_spinner_item, dlvryArea);
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        etLocalityEdit.setAdapter(dataAdapter);
                        // The locality spinner is preset to FragmentHome.etZipCode's text, matched
                        // against the area names; no match gives -1.
                        String areaHome = FragmentHome.etZipCode.getText().toString();
                        if (areaHome != null) {
                            int spinnerPosition = dataAdapter.getPosition(areaHome);
                            etLocalityEdit.setSelection(spinnerPosition);
                        }
                        etLocalityEdit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(android.widget.AdapterView<?> adapterView, View view, int i, long l) {
                                ((TextView) adapterView.getChildAt(0)).setTextColor(Color.BLACK);
                                // Within the edit dialog, this listener is what sets locality from
                                // the spinner.
                                locality = etLocalityEdit.getSelectedItem().toString();
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // The progress dialog is closed on failure too, and the error text appears as a
                // toast.
                pDialog.dismiss();
                Toast.makeText(getContext(),
                        ""+error, Toast.LENGTH_SHORT).show();
            }
        });
        jsonZip.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                1.0f));
        rq.add(jsonZip);
    }
    /**
     * Validate-dialog twin of getLoactionData: it sends the same request and handles it the same
     * way, but fills etCity and chains to getAreaValidate.
     */
    public void getLoactionDataValidate() {
        RequestQueue rq= AppController.getInstance().getRequestQueue();
        JsonArrayRequest jsonLoc = new JsonArrayRequest(URLConstants.URL_GET_CITIES, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response)
            {
                if (response == null) {
                    Toast.makeText(getContext(),
                            "Response is null", Toast.LENGTH_LONG).show();
                    return;
                } else {
                    for (int i = 0; i < response.length(); i++) {
                        try {
                            JSONObject obj = response.getJSONObject(i);
                            cityList.add(obj.getString("cityName"));

                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(),android.R.layout.simple_spinner_item, cityList);
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        etCity.setAdapter(dataAdapter);
                        String cityHome=FragmentHome.etLoc.getText().toString();
                        if(cityHome!=null){
                            int spinnerPosition = dataAdapter.getPosition(cityHome);
                            etCity.setSelection(spinnerPosition);
                        }
                        etCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
                                ((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
                                // city set here is what newAddress checks and addAddress sends for
                                // the validate dialog.
                                city=etCity.getSelectedItem().toString();
                                dlvryArea.clear();
                                getAreaValidate();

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
            public void onErrorResponse(VolleyError error)
            {
                Toast.makeText(getContext(),
                        ""+error, Toast.LENGTH_SHORT).show();
            }
        });
        // Same retry policy as the edit dialog's requests: a 5000 ms initial timeout, doubled on
        // each retry.
        jsonLoc.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                1.0f));
        rq.add(jsonLoc);
    }

    /**
     * Validate-dialog twin of getArea that fills etLocality; the listener set here is later
     * replaced by the one getEditText installs.
     */
    public void getAreaValidate() {
        pDialog = new ProgressDialog(context);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
        String URL_GET_LOCALITY=URLConstants.URL_GLOBAL+"phpexpert_locality.php?where="+Uri.encode(city);
        RequestQueue rq= AppController.getInstance().getRequestQueue();
        JsonArrayRequest jsonZip = new JsonArrayRequest(URL_GET_LOCALITY, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                pDialog.dismiss();
                if (response == null) {
                    Toast.makeText(getContext(),
                            "Response is null", Toast.LENGTH_LONG).show();
                    return;
                } else {
                    // As in getArea, the adapter is rebuilt for each element and ends up holding
                    // every area name.
                    for (int i = 0; i < response.length(); i++) {
                        try {
                            JSONObject obj = response.getJSONObject(i);
                            dlvryArea.add(obj.getString("delivery_areaName"));

                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, dlvryArea);
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        etLocality.setAdapter(dataAdapter);
                        String areaHome = FragmentHome.etZipCode.getText().toString();
                        if (areaHome != null) {
                            int spinnerPosition = dataAdapter.getPosition(areaHome);
                            etLocality.setSelection(spinnerPosition);
                        }
                        etLocality.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(android.widget.AdapterView<?> adapterView, View view, int i, long l) {
                                ((TextView) adapterView.getChildAt(0)).setTextColor(Color.BLACK);
                                // Sets locality until getEditText replaces this listener on the
                                // first update tap.
                                locality = etLocality.getSelectedItem().toString();
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(getContext(),
                        ""+error, Toast.LENGTH_SHORT).show();
            }
        });
        jsonZip.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                1.0f));
        rq.add(jsonZip);
    }

}
