/*
 * Shows one restaurant's reviews in a list. onCreateView reads the restaurant saved as Gson JSON
 * in the default shared preferences and keeps its id in resId. When ConnectionDetector reports a
 * network it calls getReviews; otherwise it only shows the CustomDialogClass dialog. getReviews
 * posts resId as "resid" through AppController's shared Volley queue while a progress dialog
 * shows, and both listeners dismiss that dialog. resId must be set before the request is queued,
 * because getParams reads it when Volley builds the body.
 */
package priretra.in.fragment;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import priretra.in.adapter.ReviewAdapter;
import priretra.in.core.ConnectionDetector;
import priretra.in.core.CustomDialogClass;
import priretra.in.core.URLConstants;
import priretra.in.model.ReviewModel;
import priretra.in.model.SearchHotelModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * REVIEWS tab of MainMenuActivity: the reviews of the restaurant stored under "MyObject". With
 * none, the server's error_msg is shown in place of the list.
 */
public class FragmentMainReviews extends Fragment {
    ListView reviewList;
    TextView txtNoReviews;
    /**
     * Rebuilt as a new list on every response, so a later response replaces the reviews instead of
     * adding to them.
     */
    List<ReviewModel> reviewModelList;
    ProgressDialog pDialog;
    CustomDialogClass diolog;
    /**
     * Restaurant id, read once in onCreateView and sent as the "resid" form field.
     */
    String resId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_reviews, container, false);
        reviewList = (ListView) view.findViewById(R.id.listReviews);
        txtNoReviews = (TextView) view.findViewById(R.id.txtNoReviews);
        diolog = new CustomDialogClass(getActivity());
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        Gson gson = new Gson();
        // Expects "MyObject" to hold a SearchHotelModel saved by an earlier screen; only its id is
        // used here.
        String json = sharedPrefs.getString("MyObject", null);
        SearchHotelModel findRestaurantBean = gson.fromJson(json, SearchHotelModel.class);
        resId = findRestaurantBean.getId();
        // Offline, only the dialog appears: no request is sent, the list stays empty and
        // txtNoReviews keeps its layout state.
        if (!ConnectionDetector.networkStatus(getActivity())) {
            diolog.show();
        } else {
            getReviews();
        }
        return view;
    }

    private void getReviews() {
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        pDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLConstants.URL_REVIEWS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pDialog.dismiss();
                        reviewModelList = new ArrayList<>();
                        try {
                            JSONObject jsonRootObject = new JSONObject(response);
                            // getInt throws when "success" is missing or not a number, and the
                            // catch below absorbs that like any other parse error.
                            if (jsonRootObject.getInt("success") == 1) {
                                JSONArray jsonArray = jsonRootObject.getJSONArray("reviews");
                                // Each entry must carry name, date, rating and description. One
                                // missing key throws, so no adapter is set and the entries already
                                // read are not shown.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject objReview = jsonArray.getJSONObject(i);
                                    ReviewModel reviewModel = new ReviewModel();
                                    reviewModel.setName(objReview.getString("name"));
                                    reviewModel.setDate(objReview.getString("date"));
                                    reviewModel.setRating(objReview.getString("rating"));
                                    reviewModel.setDescription(objReview.getString("description"));
                                    reviewModelList.add(reviewModel);
                                }
                                // With success 1 and an empty array, the adapter holds no rows and
                                // txtNoReviews stays hidden.
                                ReviewAdapter adapter = new ReviewAdapter(getActivity(), reviewModelList);
                                reviewList.setAdapter(adapter);
                            } else {
                                txtNoReviews.setText(jsonRootObject.getString("error_msg"));
                                txtNoReviews.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Timeouts, HTTP errors and lost connections all end here with the same toast.
                pDialog.dismiss();
                Toast.makeText(getActivity(), "Your internet connection is too slow", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("resid", resId);
                return params;
            }
        };
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        // The first attempt waits 5000 ms. Retries follow Volley's default count and backoff: each
        // retry adds the current timeout times the multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Volley delivers both listeners on the main thread, so they can touch the views directly.
        requestQueue.add(stringRequest);
    }
}
