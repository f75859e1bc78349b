/*
 * Looks up the status of an order number the user types in. A button tap hides the keyboard,
 * checks connectivity and non-empty input, hides the form and shows a non-cancelable progress
 * dialog, then posts the number to the tracking endpoint. On success the progress dialog closes, a
 * full-screen popup opens, and the status message from trackingresult is written into it; its OK
 * button finishes the activity. On failure a toast appears and the form is shown again.
 */
package priretra.in.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import priretra.in.core.AppController;

import priretra.in.R;
import priretra.in.core.ConnectionDetector;
import priretra.in.core.CustomDialogClass;
import priretra.in.core.URLConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderTracking extends AppCompatActivity {

    ImageView iv_back;
    /**
     * Filled from each trackingresult entry. orderNo starts as the typed text and is then replaced
     * by the server's value.
     */
    String orderStatusMessage, ordPrice, orderNo, odr_date, requestTime, collectionTime, restaurant_name, restaurant_address;
    TextView txtValueResraName, txtValueResraAdd, txtValueTime, txtValuePrice, txtValueIdentifyno, txtValueReqTime, txtValueCollectionTime, txtValueOrderMsg;
    RelativeLayout orderDetalisLayout, layout;
    EditText etOrderNo;
    Button btnTrackOrder;
    Dialog dialog;
    ImageView imgClose;
    Animation animationStart, animationClose;

    ProgressDialog pDialog;
    CustomDialogClass diologInternet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_tracking);

        etOrderNo = (EditText) findViewById(R.id.etOrderNo);
        btnTrackOrder = (Button) findViewById(R.id.btnTrackOrder);

        // This single Dialog is reused as the status popup by showPopup.
        dialog = new Dialog(this);

        diologInternet = new CustomDialogClass(this);
        pDialog = new ProgressDialog(this);


        // Must run before the back-button listener below is set, because it assigns iv_back.
        initilization();
        btnTrackOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    // getCurrentFocus returns null when no view has focus; the resulting exception
                    // is swallowed so the lookup still proceeds.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

                } catch (Exception e) {
                }

                trackCheckText();
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    public void initilization() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        layout = (RelativeLayout) findViewById(R.id.layout);
    }


    public void trackCheckText() {
        // Trimmed, so input made only of spaces counts as empty.
        orderNo = etOrderNo.getText().toString().trim();

        // Connectivity is checked first, so an offline user sees the internet dialog even when the
        // field is empty.
        if (!ConnectionDetector.networkStatus(getApplicationContext())) {
            diologInternet.show();
        } else if (orderNo.length() == 0) {
            Toast.makeText(getApplicationContext(), "Please Enter Order Id", Toast.LENGTH_SHORT).show();
        } else {
            // The form stays hidden while the request runs; only the error callback shows it
            // again.
            layout.setVisibility(View.GONE);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
            trackOrder();
        }
    }

    private void trackOrder() {
        StringRequest strReq = new StringRequest(Request.Method.POST,
                URLConstants.URL_ORDER_TRACKING, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                hideDialog();
                // showPopup must run before the parsing loop because it binds txtValueOrderMsg, so
                // the popup opens even when the reply fails to parse.
                showPopup();

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray array = jsonObject.getJSONArray("trackingresult");
                    // Each entry overwrites the fields and the message, so the popup shows the
                    // last entry's orderStatusMessage; an empty array leaves the popup's default
                    // text.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject objOrder = array.getJSONObject(i);

                        orderNo = objOrder.getString("order_identifyno");
                        ordPrice = objOrder.getString("ordPrice");
                        odr_date = objOrder.getString("odr_date");
                        requestTime = objOrder.getString("requestTime");
                        collectionTime = objOrder.getString("collectionTime");
                        restaurant_name = objOrder.getString("restaurant_name");
                        restaurant_address = objOrder.getString("restaurant_address");
                        orderStatusMessage = objOrder.getString("orderStatusMessage");

                        txtValueOrderMsg.setText(orderStatusMessage);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Your internet connection is too slow", Toast.LENGTH_LONG).show();
                hideDialog();
                // Restores the form so the user can edit the order number and try again.
                layout.setVisibility(View.VISIBLE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("order_identifyno", orderNo);
                return params;
            }
        };
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        requestQueue.add(strReq);
    }

    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Both dialog helpers check isShowing first, so a repeated call neither shows nor dismisses
     * twice.
     */
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }


    public void showPopup() {
        // requestWindowFeature must come before setContentView. The transparent background and
        // MATCH_PARENT size let the popup layout cover the whole screen.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.order_status_popup);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.diologIntertnet;

        dialog.setCanceledOnTouchOutside(false);
        // The popup cannot be dismissed by touch or back, so OK is the only way out.
        dialog.setCancelable(false);
        dialog.show();

        Button btnUpdate = (Button) dialog.findViewById(R.id.btnOk);

        txtValueOrderMsg = (TextView) dialog.findViewById(R.id.txtValueOrderMsg);
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the whole tracking screen, not just the popup.
                finish();
            }
        });
    }

}
