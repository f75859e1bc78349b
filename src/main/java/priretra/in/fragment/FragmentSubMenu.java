/*
 * Lists the menu items of one restaurant category and feeds the cart counter. When the view is
 * built it reads two Gson-serialized objects from the default shared preferences, the restaurant
 * ("MyObject") and the chosen category ("SubMenu"), then, if online, POSTs both ids to
 * URL_MENU_ITEM and fills the ListView with the parsed SubMenuModel rows. Tapping a row opens
 * ActivityAddToCart with that item for request code 1. When that screen returns, the quantities in
 * AppConstants.cartArrayList are summed into the host activity's count view.
 */
package priretra.in.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import priretra.in.core.AppController;
import com.google.gson.Gson;

import priretra.in.R;
import priretra.in.activity.ActivityAddToCart;
import priretra.in.adapter.SubMenuCustomAdapter;
import priretra.in.core.ConnectionDetector;
import priretra.in.core.CustomDialogClass;
import priretra.in.core.URLConstants;
import priretra.in.core.appconstants.AppConstants;
import priretra.in.model.MainMenuModel;
import priretra.in.model.SearchHotelModel;
import priretra.in.model.SubMenuModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentSubMenu extends Fragment {
    ListView menuList;
    /**
     * Overwritten for each parsed item, so after a load it holds the last item's "sizeavailable"
     * value.
     */
    String size;
    /**
     * Rebuilt on every response; its positions match the adapter rows, which is what lets the
     * click listener index it with the row position.
     */
    List<SubMenuModel> menumodelList;
    ProgressDialog pDialog;
    CustomDialogClass diolog;
    /**
     * Looked up in the host activity's views, not in this fragment's layout, so the activity must
     * contain R.id.txtCount.
     */
    TextView tv_quantity;
    /**
     * Category id taken from the "SubMenu" preference; read by the click listener and by
     * getParams.
     */
    String id;
    String resId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sub_menu, container, false);
        menuList = (ListView) view.findViewById(R.id.listMenu);
        tv_quantity = (TextView) getActivity().findViewById(R.id.txtCount);
        diolog = new CustomDialogClass(getActivity());
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        Gson gson = new Gson();
        String json = sharedPrefs.getString("MyObject", null);
        SearchHotelModel findRestaurantBean = gson.fromJson(json, SearchHotelModel.class);
        resId = findRestaurantBean.getId();
        // Registered before any data loads; until the adapter is set the list has no rows to
        // click.
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getActivity(), ActivityAddToCart.class);
                // Passes the tapped item under "bean" and the category id under "menuid".
                intent.putExtra("bean", menumodelList.get(i));
                intent.putExtra("menuid", id);
                // Request code 1 is the one onActivityResult reacts to.
                startActivityForResult(intent, 1);
            }
        });
        SharedPreferences sharedSubMenu = PreferenceManager.getDefaultSharedPreferences(getActivity());
        Gson gsonSub = new Gson();
        String jjonSub = sharedSubMenu.getString("SubMenu", null);
        MainMenuModel findSubMenu = gsonSub.fromJson(jjonSub, MainMenuModel.class);
        // Assigned before getSubMenu runs, so getParams has the category id when Volley builds the
        // body.
        id = findSubMenu.getId();
        // When offline only the dialog is shown; no request is made and the list stays empty.
        if (!ConnectionDetector.networkStatus(getActivity()))
        {
            diolog.show();
        }
        else
        {
            getSubMenu();
        }
        return view;
    }
    private void getSubMenu()
    {
        // Unlike the sign-in dialogs this one is cancelable, so a back press can close it while
        // the request continues.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        pDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLConstants.URL_MENU_ITEM,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A reply that comes after the user left the screen is dropped.
                        if (getActivity() == null) return;
                        pDialog.dismiss();
                        // A fresh list per response keeps a repeated load from duplicating rows.
                        menumodelList = new ArrayList<>();
                        try {
                            if(response == null)
                            {
                                Toast.makeText(getActivity(),"Response is Null"+response,Toast.LENGTH_LONG).show();
                            }
                            else {
                                if (response != null) {
                                    JSONObject jsonRootObject = new JSONObject(response);
                                    JSONArray jsonArray = jsonRootObject.getJSONArray("RestaurantMenItems");
                                    int listSize=jsonArray.length();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject objSubItem = jsonArray.getJSONObject(i);
                                        SubMenuModel menuModel = new SubMenuModel();
                                        menuModel.setMenuName(objSubItem.getString("RestaurantPizzaItemName"));
                                        menuModel.setPrice(objSubItem.getString("RestaurantPizzaItemPrice"));
                                        menuModel.setDummyPrice(objSubItem.getString("RestaurantPizzaItemPriceDummy"));
                                        menuModel.setDesc(objSubItem.getString("ResPizzaDescription"));
                                        // The "sizeavailable" value is kept on each row so the
                                        // add-to-cart screen receives it with the item.
                                        size = objSubItem.getString("sizeavailable");
                                        menuModel.setSizeStatus(size);
                                        menuModel.setId(objSubItem.getString("id"));
                                        menumodelList.add(menuModel);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any parsing failure keeps the rows parsed so far: if the third of
                            // five items lacks a key, the first two are still shown.
                            e.printStackTrace();
                        }
                        // An empty list, including a null response or a failure on the first item,
                        // gives a short toast instead of an adapter.
                        if (menumodelList == null || menumodelList.size() == 0) {
                            Toast toast = Toast.makeText(getActivity(), "There is no any menu items available for this restaurent!", Toast.LENGTH_SHORT);
                            toast.show();
                        } else {
                            // getContext() is cast to Activity for the adapter, so the fragment
                            // must be hosted by an Activity.
                            SubMenuCustomAdapter notifAdapter = new SubMenuCustomAdapter((Activity) getContext(), menumodelList);
                            menuList.setAdapter(notifAdapter);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                pDialog.dismiss();
                Toast.makeText(getActivity(), "Your internet connection is too slow",Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Sends the category id and restaurant id as form fields.
                params.put("RestaurantCategoryID", id);
                params.put("resid", resId);
                return params;
            }
        };
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        // With Volley's default single retry and backoff multiplier 1, waits are 5000 ms and then
        // 10000 ms before the error listener runs.
        int socketTimeout = 5000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        requestQueue.add(stringRequest);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked; the count is recomputed whatever result code the cart
        // screen returned.
        if (requestCode == 1) {
            int quantity = 0;
            // Cart quantities 2 and 3 set the text to "2" and then "5"; with an empty cart the
            // loop never runs, the view keeps its old text and the log shows 0.
            for (int i = 0; i < AppConstants.cartArrayList.size(); i++) {
                quantity = quantity + AppConstants.cartArrayList.get(i).getQuantity();
                tv_quantity.setText(quantity + "");
            }
            Log.i("quantity", quantity + "");
        }

    }

}
