/*
 * Lists past orders for the user whose id is stored in preferences. onCreate wires the back arrow
 * and warns with a dialog when there is no network, then requests the orders anyway. getMyOrders
 * posts that user id, shows a progress dialog until Volley answers, and turns the OrderViewResult
 * array into MyOrderModel items for the list adapter. A reply that yields no orders ends in a
 * short no-orders toast, while a network error or timeout ends in a slow-connection toast.
 */
package priretra.in.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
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

import priretra.in.R;
import priretra.in.adapter.MyOrderCustomAdapter;
import priretra.in.core.ConnectionDetector;
import priretra.in.core.CustomDialogClass;
import priretra.in.core.URLConstants;
import priretra.in.model.MyOrderModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderActivity extends AppCompatActivity implements View.OnClickListener {
    ListView orderList;
    MyOrderModel orderModel;
    ImageView iv_back;
    ProgressDialog pDialog;
    /**
     * Replaced with a fresh list on each response, so repeated loads never mix results.
     */
    List<MyOrderModel> orderModelList;
    CustomDialogClass diologInternet;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        orderList=(ListView)findViewById(R.id.listOrders);
        iv_back=(ImageView)findViewById(R.id.iv_back);
        diologInternet=new CustomDialogClass(this);
        iv_back.setOnClickListener(this);
        // The offline warning does not stop the request; getMyOrders still runs, and its error
        // callback reports the failure.
        if (!ConnectionDetector.networkStatus(getApplicationContext())) {
            diologInternet.show();

        }
        getMyOrders();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            default:
                break;
        }
    }

    private void getMyOrders() {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        pDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.POST, URLConstants.URL_MY_ORDERS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.dismiss();
                // Created before parsing, so a JSONException partway through keeps the orders
                // parsed before it; for example, a bad third entry still shows the first two.
                orderModelList = new ArrayList<MyOrderModel>();
                try {
                    JSONObject jObj = new JSONObject(response);
                    // Expects an object whose OrderViewResult array holds one entry per order; a
                    // missing key or field throws JSONException and ends the loop.
                    JSONArray orderArray = jObj.getJSONArray("OrderViewResult");

                    for (int i = 0; i < orderArray.length(); i++) {
                        JSONObject orderObj = orderArray.getJSONObject(i);
                        String hotelName = orderObj.getString("restaurant_name");
                        String orderId = orderObj.getString("order_identifyno");
                        String orderDate = orderObj.getString("OrderDate");
                        String orderTime = orderObj.getString("OrderTime");
                        String address = orderObj.getString("restaurant_address");
                        String orderPrice = orderObj.getString("ordPrice");
                        String OrderType = orderObj.getString("OrderType");
                        String resid = orderObj.getString("resid");
                        MyOrderModel orderModel = new MyOrderModel();
                        orderModel.setRestaurant_name(hotelName);
                        orderModel.setOrder_identifyno(orderId);
                        orderModel.setOrderDate(orderDate);
                        orderModel.setOrderTime(orderTime);
                        orderModel.setRestaurant_address(address);
                        orderModel.setOrderPrice(orderPrice);
                        orderModel.setResid(resid);
                        orderModel.setOrderType(OrderType);
                        orderModelList.add(orderModel);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // An empty array, or a failure on the first entry, leads to the toast instead of
                // an adapter.
                if (orderModelList != null && orderModelList.size() != 0) {
                    MyOrderCustomAdapter notifAdapter = new MyOrderCustomAdapter(MyOrderActivity.this, orderModelList);
                    orderList.setAdapter(notifAdapter);
                } else {
                    Toast.makeText(getApplicationContext(), "There is no order available", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley error, including a timeout after the retries, lands here with the
                // same message.
                Toast.makeText(getApplicationContext(), "Your internet connection is too slow", Toast.LENGTH_LONG).show();
                pDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when building the POST body; the user id comes from the uid
                // key in the user_details preferences.
                String id = getApplicationContext().getSharedPreferences("user_details", getApplicationContext().MODE_PRIVATE).getString("uid", null);
                Map<String, String> params = new HashMap<String, String>();
                params.put("userId", id);
                return params;
            }

        };

        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();

        // Allows 5000 ms per attempt, with Volley's default retry count and a backoff multiplier
        // that lengthens the timeout between attempts.
        int socketTimeout = 5000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        strReq.setRetryPolicy(policy);
        // The shared queue from AppController sends the request off the main thread and delivers
        // both callbacks on the main thread.
        requestQueue.add(strReq);
    }
}
