/*
 * Shows one menu item passed in the intent, lets the user pick a quantity and, for items with
 * sizes, a size loaded from the server, then merges the choice into the shared cart lists in
 * AppConstants and closes. onCreate fills the views from the SubMenuModel, reads the restaurant id
 * from a Gson-stored SearchHotelModel, and picks the sized or unsized path from the item's size
 * status. The add-to-cart button starts with the unsized handler, and multipleQuantity replaces it
 * with one that needs a size name in the "sizename" preferences. Both handlers either add a new
 * cart line or raise the quantity of a line with the same name, and write a size entry to
 * sizeArrayList in the same click.
 */
package priretra.in.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import priretra.in.core.AppController;
import com.google.gson.Gson;

import priretra.in.R;
import priretra.in.adapter.MultipleSizeCustomAdapter;
import priretra.in.core.ConnectionDetector;
import priretra.in.core.CustomDialogClass;
import priretra.in.core.NonScrollListView;
import priretra.in.core.URLConstants;
import priretra.in.core.appconstants.AppConstants;
import priretra.in.model.AddCartModel;
import priretra.in.model.MultipleSizeCart;
import priretra.in.model.SearchHotelModel;
import priretra.in.model.SubMenuModel;
import priretra.in.model.TopininsModel;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.himanshusoni.quantityview.QuantityView;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityAddToCart extends AppCompatActivity {



    TextView toolbarTitle;
    ProgressDialog pDialog;
    NonScrollListView list;
    TextView tv_menu_item_name,tv_description,txtprice,total_price,textTopings,quantitychose;
    ImageView iv_back;
    SubMenuModel subMenuModel;
    CustomDialogClass diologInternet;
    QuantityView quantityView;
    Button tv_add_to_cart;
    String price,desc,resId,sizeavailable;
    MultipleSizeCart menuModel;
    List<MultipleSizeCart> sizeModelList;
    /**
     * Count chosen in the quantity view; it starts at 1, is overwritten by the quantity listener,
     * and is added to the cart on click.
     */
    public int quantity =1;
    public String[] topings = {"topings1",
            "topings2",
            "topings3",
            "topings4",

    };
   /**
    * Static, so the item id is shared by every instance of this activity; getMultipleSize sends it
    * as ItemID.
    */
   public  static String categoryId;
    String restaurantmenuid;
    /**
     * Positions of the matched cart line and size entry; being fields, they keep their last values
     * between clicks.
     */
    int index,indexSize;
    List<TopininsModel> listTopings;
    TopininsModel modelTopings;
    Dialog dialogTopings;
    GridView grid;
    View viewer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_activity_cart);
        toolbarTitle=(TextView) findViewById(R.id.toolbar_title);
        list=(NonScrollListView) findViewById(R.id.size);
        tv_menu_item_name=(TextView) findViewById(R.id.txtMenuItem);
        tv_description=(TextView) findViewById(R.id.txtDescription);
        txtprice=(TextView) findViewById(R.id.besicPrice);
        total_price=(TextView) findViewById(R.id.total_price);
        textTopings=(TextView) findViewById(R.id.textTopings);
         iv_back=(ImageView) findViewById(R.id.iv_back);
        quantitychose=(TextView) findViewById(R.id.textView);
        viewer=findViewById(R.id.view3);
        tv_add_to_cart=(Button) findViewById(R.id.tv_add_to_cart);
        quantityView = (QuantityView) findViewById(R.id.quantityView_default);

        diologInternet = new CustomDialogClass(ActivityAddToCart.this);
        diologInternet = new CustomDialogClass(ActivityAddToCart.this);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();

            }
        });

        // The intent must carry the item as a serializable "bean"; its fields are used without
        // null checks, and its price text seeds both the unit price and the total price views.
        subMenuModel= ((SubMenuModel) getIntent().getSerializableExtra("bean"));
        tv_menu_item_name.setText(subMenuModel.getMenuName());
        tv_description.setText(subMenuModel.getDesc());
        txtprice.setText(subMenuModel.getPrice());
        total_price.setText(subMenuModel.getPrice());
        categoryId=subMenuModel.getId();
        restaurantmenuid=getIntent().getStringExtra("menuid");
        sizeavailable=subMenuModel.getSizeStatus();
        // Each item starts with no size chosen, so a size picked on an item that was not added is
        // not reused.
        getApplicationContext().getSharedPreferences("sizename", MODE_PRIVATE).edit().clear().commit();



        // The restaurant must already be stored as JSON under "MyObject", because its id is read
        // without a null check.
        SharedPreferences restPref= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        Gson restJson = new Gson();
        String restGson= restPref.getString("MyObject", null);
        // storing whole search model here while search the restaurant name
        SearchHotelModel findRestaurantBean= restJson.fromJson(restGson, SearchHotelModel.class);
        resId=findRestaurantBean.getId();
         // Toppings open only when the network check passes; otherwise the no-internet dialog is
         // shown.
         textTopings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if(!ConnectionDetector.networkStatus(getApplicationContext()))
                {
                    diologInternet.show();
                }
                else {

                    getTopings();
               }
            }
        });

        if (!ConnectionDetector.networkStatus(getApplicationContext()))
        {
            diologInternet.show();
        }
        else if(sizeavailable.equalsIgnoreCase("Yes"))
        {
            list.setVisibility(View.VISIBLE);

            quantitychose.setVisibility(View.VISIBLE);
            viewer.setVisibility(View.VISIBLE);
            // Sizes arrive asynchronously, so the size list stays empty until the response is
            // parsed.
            getMultipleSize();

        }

        else{
            // Unsized items hide the size list, its heading and its divider.
            list.setVisibility(View.GONE);
            quantitychose.setVisibility(View.GONE);
            viewer.setVisibility(View.GONE);
            addCart();
        }






  /*      add and decrement quantity*/
        quantityView.setOnQuantityChangeListener(new QuantityView.OnQuantityChangeListener() {
            @Override
            public void onQuantityChanged(int newQuantity, boolean programmatically) {


                // Kept in the field so the add-to-cart handlers add exactly the count on screen.
                quantity=newQuantity;

                // Unit price times count: for a unit price of "120.5" and a count of 3, this gives
                // 361.5.
                Double final_price=(newQuantity*Double.parseDouble(txtprice.getText().toString()));
                // US symbols force a dot as the decimal separator, so parseDouble can read the
                // formatted text back under locales that use a comma.
                DecimalFormat df =new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
                double price =Double.parseDouble(df.format(final_price));
                // String.valueOf drops trailing zeros, so "361.50" is shown as "361.5".
                total_price.setText(String.valueOf(price));
            }

            @Override
            public void onLimitReached() {
            }
        });


        tv_add_to_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // contains matches names exactly, while the loop below matches them ignoring case;
                // the loop stops at the first such line.
                if(contains(AppConstants.cartArrayList,tv_menu_item_name.getText().toString())){

                    for (int i = 0; i <AppConstants.cartArrayList.size() ; i++) {
                        if(AppConstants.cartArrayList.get(i).getItem_name().equalsIgnoreCase(tv_menu_item_name.getText().toString())){
                            index=i;
                        break; }
                    }
                    // Finds the first size entry with id "0", the id used for unsized items; if
                    // none matches, indexSize keeps its earlier value, which is 0 on first use.
                    for (int j = 0; j <AppConstants.sizeArrayList.size() ; j++) {
                        if(AppConstants.sizeArrayList.get(j).getSizeId().equalsIgnoreCase("0")){
                            indexSize=j;
                            break;
                        }
                    }
                    AddCartModel model=AppConstants.cartArrayList.get(index);
                    int quanti=model.getQuantity();
                    String price=model.getTotal_price();
                    // Counts add up: a line already holding 2 plus a new choice of 3 becomes 5.
                    int finalQuanti=quanti+quantity;
                    Double finalTot=Double.parseDouble(price)+Double.parseDouble(total_price.getText().toString());
                    String totalcart=String.valueOf(finalTot);

                    MultipleSizeCart cartSize=new MultipleSizeCart();
                    cartSize.setSizeId("0");
                    AppConstants.sizeArrayList.set(indexSize,cartSize);
                    // The replacement line carries the unit price from txtprice and only the
                    // larger quantity.
                    AppConstants.cartArrayList.set(index,new AddCartModel(resId,subMenuModel.getId(),subMenuModel.getMenuName(),txtprice.getText().toString(),finalQuanti));
                    finish();

                }else {
                    // A new item appends to both lists in the same click, so a cart line and its
                    // size entry are added together.
                    MultipleSizeCart cartSize=new MultipleSizeCart();
                    cartSize.setSizeId("0");
                    AppConstants.sizeArrayList.add(cartSize);
                    AppConstants.cartArrayList.add(new AddCartModel(resId,subMenuModel.getId(),subMenuModel.getMenuName(),txtprice.getText().toString(),quantity));

                    finish();


                }

            }
        });
        // A sized item takes the size-aware handler at once, so it is never added without a size,
        // even when its sizes could not be loaded.
        if ("Yes".equalsIgnoreCase(sizeavailable)) multipleQuantity();

    }



    /*Add to cart*/

    private void addCart() {

        // Same arithmetic as the quantity listener in onCreate, but the total shown gets an "Rs"
        // suffix.
        quantityView.setOnQuantityChangeListener(new QuantityView.OnQuantityChangeListener() {
            @Override
            public void onQuantityChanged(int newQuantity, boolean programmatically) {
                quantity=newQuantity;

                Double final_price=(newQuantity*Double.parseDouble(txtprice.getText().toString()));
                DecimalFormat df =new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
                double price =Double.parseDouble(df.format(final_price));
                total_price.setText(String.valueOf(price)+"Rs");
            }

            @Override
            public void onLimitReached() {
            }
        });
    }

     /**
      * Shows a blocking progress dialog, posts the item and restaurant ids, and fills the size
      * list from the reply.
      */
     private void getMultipleSize() {

        pDialog = new ProgressDialog(this);
        // Showing progress dialog before making http request
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                URLConstants.URL_MULTIPLE_ITEM_SIZE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // A fresh list for each response, so a second reply does not append to the
                        // sizes of an earlier one.
                        sizeModelList = new ArrayList<>();
                        try {

                            if(response == null){
                                Toast.makeText(getApplicationContext(),"Response is Null" +response, Toast.LENGTH_LONG).show();
                            }else{
                                if(response != null){
                                    JSONObject mainObject = new JSONObject(response);
                                    // The reply must hold a "RestaurantMenItemsSize" array whose
                                    // objects carry id, RestaurantPizzaItemSizeName and
                                    // RestaurantPizzaItemPrice; a missing key throws into the
                                    // catch below.
                                    JSONArray hotelObj=mainObject.getJSONArray("RestaurantMenItemsSize");
                                    for (int i = 0; i < hotelObj.length(); i++) {
                                        JSONObject objSubItem = hotelObj.getJSONObject(i);
                                        menuModel = new MultipleSizeCart();
                                        menuModel.setSizeId(objSubItem.getString("id"));
                                        menuModel.setRestaurantPizzaItemSizeName(objSubItem.getString("RestaurantPizzaItemSizeName"));
                                        menuModel.setRestaurantPizzaItemPrice(objSubItem.getString("RestaurantPizzaItemPrice"));

                                        sizeModelList.add(menuModel);
                                    } hidePDialog();
                                    MultipleSizeCustomAdapter adapter = new MultipleSizeCustomAdapter(ActivityAddToCart.this, sizeModelList);

                                    list.setAdapter(adapter);
                                    hidePDialog();

                                    // Single choice mode lets only one size row stay checked at a
                                    // time.
                                    list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

                                    // Sizes are loaded now; the add-to-cart button keeps the
                                    // size-aware handler.
                                    multipleQuantity();



                                }
                            }} catch (Exception e) {
                            // A parse failure leaves the size list empty, but the progress dialog
                            // is still closed.
                            e.printStackTrace();
                            hidePDialog();
                        }}

                }, new Response.ErrorListener()  {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // Network and server errors close the dialog and show Volley's error text.
                hidePDialog();
                Toast.makeText(getApplicationContext(),error.toString(), Toast.LENGTH_LONG).show();

            }
        }
        )
        {
            @Override
            protected Map<String, String> getParams()
            {

                Map<String, String>  params = new HashMap<>();
                // Both ids are sent as POST form fields.
                params.put("ItemID",categoryId);
                params.put("resid",resId);

                return params;
            }};

        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        // 5000 ms timeout and one retry; with a multiplier of 1.0 Volley adds the timeout to
        // itself, so the retry waits up to 10000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                1,
                1.0f));

        requestQueue.add(stringRequest);

    }

    /**
     * Setting the field to null makes later calls no-ops, so it can be called twice in onResponse
     * and again in onDestroy.
     */
    public void hidePDialog()
    {
        if (pDialog != null)
        {
            pDialog.dismiss();
            pDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a dialog still showing when the activity ends before the reply arrives.
        hidePDialog();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the activity, and the key is still passed on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Replaces the add-to-cart handler with one that adds the item under a name carrying the
     * chosen size.
     */
    public void multipleQuantity(){

        tv_add_to_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences prefs =getApplicationContext().getSharedPreferences(
                        "sizename", getApplicationContext().MODE_PRIVATE);
                // The size name comes from the "sizename" file that onCreate clears, so it is null
                // until a size is chosen again on this screen.
                String sizeName=prefs.getString("name" , null);
                SharedPreferences prefsSize =getApplicationContext().getSharedPreferences(
                        "sizeDetails", getApplicationContext().MODE_PRIVATE);
                // The size id comes from a separate "sizeDetails" file that onCreate does not
                // clear.
                String sizeId = prefsSize.getString("size" , null);
                // Without a size name nothing is added, and the screen stays open.
                if(sizeName == null){
                    Toast.makeText(getApplicationContext(),"Please select the size",Toast.LENGTH_SHORT).show();
                }else{

                    // The size is part of the cart key: "Pizza" in size "Large" is stored as
                    // "Pizza (Large)", so each size of an item gets its own cart line.
                    if(contains(AppConstants.cartArrayList,tv_menu_item_name.getText().toString()+" ("+sizeName+")")){

                        for (int i = 0; i <AppConstants.cartArrayList.size() ; i++) {
                            if(AppConstants.cartArrayList.get(i).getItem_name().equalsIgnoreCase(tv_menu_item_name.getText().toString()+" ("+sizeName+")")){
                                index=i;
                                break; }
                        }
                        for (int j = 0; j <AppConstants.sizeArrayList.size() ; j++) {
                            // Matches size entries by id ignoring case; a null sizeId never
                            // matches, because equalsIgnoreCase returns false for null.
                            if(AppConstants.sizeArrayList.get(j).getSizeId().equalsIgnoreCase(sizeId)){
                                indexSize=j;
                                break;
                            }
                        }
                        AddCartModel model=AppConstants.cartArrayList.get(index);
                        int quanti=model.getQuantity();
                        String price=model.getTotal_price();
                        int finalQuanti=quanti+quantity;
                        Double finalTot=Double.parseDouble(price)+Double.parseDouble(total_price.getText().toString());
                        String totalcart=String.valueOf(finalTot);

                        MultipleSizeCart cartSize=new MultipleSizeCart();
                        cartSize.setSizeId(sizeId);
                        AppConstants.sizeArrayList.set(indexSize,cartSize);
                        // The replacement keeps the sized name and unit price and stores the
                        // summed quantity.
                        AppConstants.cartArrayList.set(index,new AddCartModel(resId,subMenuModel.getId(),subMenuModel.getMenuName()+" ("+sizeName+")",txtprice.getText().toString(),finalQuanti));
                        // Clearing the chosen size name means the next item must have a size
                        // picked again.
                        prefs.edit().clear().commit();
                        finish();

                    }else {
                        MultipleSizeCart cartSize=new MultipleSizeCart();
                        cartSize.setSizeId(sizeId);
                        AppConstants.sizeArrayList.add(cartSize);
                        AppConstants.cartArrayList.add(new AddCartModel(resId,subMenuModel.getId(),subMenuModel.getMenuName()+" ("+sizeName+")",txtprice.getText().toString(),quantity));
                        /*remove saved data in shared prefs*/
                        prefs.edit().clear().commit();
                        prefs.edit().remove("shared_pref_key").commit();
                        Log.i("quantity",""+quantity);
                        finish();


                    }


                }
            }
        });


    }
    /**
     * Builds and shows a full-screen toppings dialog with a grid and a cancel button, replacing
     * pDialog with a new, unshown progress dialog.
     */
    public void getTopings(){
        modelTopings=new TopininsModel();
        listTopings=new ArrayList<>();
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);

        dialogTopings = new Dialog(this);
        dialogTopings.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogTopings.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogTopings.setContentView(R.layout.custom_topings_popup);
        // The window is set to match the parent in both directions, so the popup covers the
        // screen.
        dialogTopings.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        // Touching outside the dialog closes it, like the cancel button.
        dialogTopings.setCanceledOnTouchOutside(true);
        dialogTopings.getWindow().getAttributes().windowAnimations = R.style.diologIntertnet;
        grid = (GridView)dialogTopings.findViewById(R.id.gridTopings);
        Button btnCncel =(Button) dialogTopings.findViewById(R.id.btnCancel);

        btnCncel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogTopings.dismiss();
            }
        });

        dialogTopings.show();

    }
    /**
     * Case-sensitive, exact match on item name; returns false for an empty list.
     */
    boolean contains(ArrayList<AddCartModel> list, String name) {
        for(AddCartModel item : list) {
            if(item.getItem_name().equals(name)) {
                return true;
            }
        }
        return false;
    }
}
