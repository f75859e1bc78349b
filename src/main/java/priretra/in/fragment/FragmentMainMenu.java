/*
 * onCreateView decodes the restaurant stored as JSON under "MyObject" and keeps its id. It then
 * either shows the no-connection dialog or POSTs resid to the menu-category address. A success
 * answer is parsed into MainMenuModel objects that back both the list adapter and the click
 * handler, so a click position indexes the list the adapter shows. Any other answer shows its
 * error_msg, and a network failure shows a toast. The request is sent at most once per view
 * creation.
 */
package priretra.in.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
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
import priretra.in.activity.SubMenuActivity;
import priretra.in.adapter.MenuMainCustomAdapter;
import priretra.in.core.ConnectionDetector;
import priretra.in.core.CustomDialogClass;
import priretra.in.core.URLConstants;
import priretra.in.model.MainMenuModel;
import priretra.in.model.SearchHotelModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * MENU tab of MainMenuActivity: the restaurant's menu categories. A tap stores the category as
 * JSON under "SubMenu" in the default preferences, where FragmentSubMenu reads it, and opens
 * SubMenuActivity.
 */
public class FragmentMainMenu extends Fragment {
    ListView menuList;
    /**
     * Stays null until the first response arrives, then is replaced by a new list on each
     * response.
     */
    List<MainMenuModel> menumodelList;
    ProgressDialog pDialog;
    /**
     * Shown only when no network is found while the view is being created; closing it does not
     * load the list.
     */
    CustomDialogClass diolog;
    /**
     * The restaurant id decoded from "MyObject", sent as resid.
     */
    String resId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_menu, container, false);
        menuList = (ListView) view.findViewById(R.id.listMenu);
        diolog = new CustomDialogClass(getActivity());
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        Gson gson = new Gson();
        String json = sharedPrefs.getString("MyObject", null);
        // With no "MyObject" entry, fromJson returns null and getId throws, so the restaurant must
        // be stored before this tab opens.
        SearchHotelModel findRestaurantBean = gson.fromJson(json, SearchHotelModel.class);
        resId = findRestaurantBean.getId();
        // Set before the list has an adapter; position i indexes menumodelList, the same list the
        // adapter is given, so it picks the tapped category.
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
                Gson gson = new Gson();
                // The whole category is stored as JSON so SubMenuActivity can rebuild it with
                // Gson; commit writes it synchronously before the activity starts.
                prefsEditor.putString("SubMenu", gson.toJson(menumodelList.get(i)));
                prefsEditor.commit();
                Intent intent = new Intent(getActivity(), SubMenuActivity.class);
                startActivity(intent);
            }
        });
        // Without a connection no request is sent and the list stays empty.
        if (!ConnectionDetector.networkStatus(getActivity())) {
            diolog.show();
        } else {
            getMainMenu();
        }
        return view;
    }

    private void getMainMenu() {
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        // Unlike the dialog in PayuMoneyActivity, back can cancel this one; the request still runs
        // and both listeners dismiss it.
        pDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLConstants.URL_MAIN_MENU,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pDialog.dismiss();
                        // A new list is made for each response, so rows from an earlier answer are
                        // not kept.
                        menumodelList = new ArrayList<>();
                        try {
                            JSONObject jsonRootObject = new JSONObject(response);
                            // A restaurant without categories answers success 0 with its
                            // error_msg, which is shown instead of the list.
                            if (jsonRootObject.getInt("success") == 1) {
                                JSONArray jsonArray = jsonRootObject.getJSONArray("menuCategory");
                                // Each entry needs id, category_name and category_desc; a missing
                                // key throws, and the list is then left without an adapter.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject objCategory = jsonArray.getJSONObject(i);
                                    MainMenuModel menuModel = new MainMenuModel();
                                    menuModel.setId(objCategory.getString("id"));
                                    menuModel.setShopCategory_Name(objCategory.getString("category_name"));
                                    menuModel.setDesc(objCategory.getString("category_desc"));
                                    menumodelList.add(menuModel);
                                }
                                // The adapter is set only after the whole array has parsed, so
                                // three categories give three rows in server order.
                                MenuMainCustomAdapter adapter = new MenuMainCustomAdapter(getActivity(), menumodelList);
                                menuList.setAdapter(adapter);
                            } else {
                                Toast.makeText(getActivity(), jsonRootObject.getString("error_msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            // Parse errors are only logged; the user sees no message and the list
                            // stays as it was.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(getActivity(), "Your internet connection is too slow", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // resid is the only parameter sent.
                params.put("resid", resId);
                return params;
            }
        };
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        int socketTimeout = 5000;
        // Unlike the order request, this read uses Volley's default retry count with a 5000 ms
        // initial timeout, so a slow answer may be requested again.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        requestQueue.add(stringRequest);
    }
}
