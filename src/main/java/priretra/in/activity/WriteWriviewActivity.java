/*
 * Collects four star ratings and a written review, then posts them to the review endpoint through
 * Volley, together with the user id, restaurant id and order identifier. onCreate reads those ids
 * once from two SharedPreferences files. The Write button's listener copies the bars and the text
 * into fields, stops if the device is offline, and requires non-empty text before calling
 * writeWriview. Volley reads those same fields in getParams when it builds the body. A progress
 * dialog blocks the screen until a callback arrives, and a parsed reply shows the server's
 * "success_msg" and closes the activity.
 */
package priretra.in.activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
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

import org.json.JSONException;
import org.json.JSONObject;

public class WriteWriviewActivity extends AppCompatActivity {

    ImageView iv_back;
    Button btnWrite;
    RatingBar ratingQuality,ratingService,ratingTime,ratingOverall;
    EditText etInstructions;
    /**
     * Copies of the four bars taken when Write is clicked; getParams reads these fields rather
     * than the bars, so they must be set before writeWriview queues the request.
     */
    float quality,sevice,time,overoll;
    /**
     * ins holds the trimmed review text; resId, userID and id are read in onCreate and stay null
     * when their keys were never written.
     */
    String ins,resId,userID,id;

    CustomDialogClass diologInternet;
    ProgressDialog pDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_wriview);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        btnWrite = (Button) findViewById(R.id.btnWrite);
        ratingQuality = (RatingBar) findViewById(R.id.ratingQuality);
        ratingService = (RatingBar) findViewById(R.id.ratingService);
        ratingTime = (RatingBar) findViewById(R.id.ratingTime);
        ratingOverall = (RatingBar) findViewById(R.id.ratingOverall);
        etInstructions = (EditText) findViewById(R.id.etInstructions);
        diologInternet = new CustomDialogClass(this);


        // The user id comes from the "uid" key of "user_details", with null when absent.
        SharedPreferences pre = getApplicationContext().getSharedPreferences("user_details",
                getApplicationContext().MODE_PRIVATE);
        userID = pre.getString("uid", null);

        // The restaurant and order being reviewed are read once here, so changes made to these
        // preferences after the screen opens are not picked up.
        SharedPreferences preWrite = getApplicationContext().getSharedPreferences("wriviewDetails",
                getApplicationContext().MODE_PRIVATE);
        resId = preWrite.getString("resId", null);
        id = preWrite.getString("getOrder_identifyno", null);

        btnWrite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are read on click, so a bar left untouched sends its layout default.
                quality = ratingQuality.getRating();
                sevice = ratingService.getRating();
                time = ratingTime.getRating();
                overoll = ratingOverall.getRating();
                ins = etInstructions.getText().toString().trim();
                // The connected branch is empty and falls through to validation; offline shows the
                // dialog and returns before any request or toast.
                if (ConnectionDetector.networkStatus(getApplicationContext())) {
                } else {
                    diologInternet.show();
                    return;
                }
                // The text was trimmed, so a review of only spaces has length 0 and gets the toast
                // instead of a request.
                if(ins.length()==0){
                    Toast.makeText(getApplicationContext(), "Please explain your experinece", Toast.LENGTH_SHORT).show();
                }else{
                    writeWriview();
                }

            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * Shows a non-cancelable progress dialog, builds a form POST whose body comes from the fields
     * set in the click handler, and adds it to the app-wide queue; every callback dismisses the
     * dialog.
     */
    private void writeWriview() {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        pDialog.show();

        StringRequest strReq = new StringRequest(Request.Method.POST,
                URLConstants.URL_WRITE_WRIVIEW, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Dismissed before parsing, so a malformed reply or a missing "success_msg" still
                // unblocks the screen, which then stays open with the error.
                pDialog.dismiss();
                try {
                    Log.i("response",response);
                    JSONObject jObj = new JSONObject(response);
                    // getString throws JSONException when "success_msg" is absent, which lands in
                    // the catch and leaves the activity open.
                    String succ = jObj.getString("success_msg");
                    Toast.makeText(getApplicationContext(), "" + succ, Toast.LENGTH_SHORT).show();
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {

            // Every Volley failure, including HTTP error statuses and timeouts, shows the same
            // slow-connection toast.
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Your internet connection is too slow", Toast.LENGTH_LONG).show();
                pDialog.dismiss();
            }
        }) {

            // Volley calls this when it encodes the body, so the values are whatever the fields
            // hold at that moment; ratings go as String.valueOf(float), e.g. 4 stars becomes
            // "4.0".
            @Override
            protected Map<String, String> getParams() {
                String qua=String.valueOf(quality);
                String over=String.valueOf(overoll);
                String ti=String.valueOf(time);
                String ser=String.valueOf(sevice);
                Map<String, String> params = new HashMap<String, String>();
                params.put("resid", resId);
                params.put("userId",userID);
                params.put("order_identifyno",id);
                params.put("RestaurantReviewRating",over);
                params.put("Quality_ratingN",qua);
                params.put("Service_ratingN",ser);
                params.put("Time_ratingN",ti);
                params.put("RestaurantReviewContent",ins);
                return params;
            }
        };
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        requestQueue.add(strReq);
    }
}
