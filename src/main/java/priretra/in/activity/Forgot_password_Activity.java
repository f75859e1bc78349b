/*
 * Checks the network and the e-mail format on each tap of Send, then POSTs the address as
 * user_email to the forgot-password endpoint behind a progress dialog. The JSON reply decides the
 * outcome: a success of 1 shows success_msg and closes the screen, and any other value shows
 * error_msg and leaves the form for another try. A network failure or an unparseable reply only
 * dismisses the dialog and shows a toast.
 */
package priretra.in.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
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
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the e-mail to the forgot-password endpoint, which mails a new password, and shows the
 * server's message.
 */
public class Forgot_password_Activity extends AppCompatActivity implements View.OnClickListener {
    EditText etEmail;
    Button btnSend;
    RelativeLayout layout;
    ProgressDialog pDialog;
    CustomDialogClass dialogInternet;
    String emailValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        etEmail = (EditText) findViewById(R.id.etEmail);
        btnSend = (Button) findViewById(R.id.btnSend);
        layout = (RelativeLayout) findViewById(R.id.layout);
        dialogInternet = new CustomDialogClass(this);
        btnSend.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Trimmed so spaces typed before or after the address do not fail the pattern.
        emailValue = etEmail.getText().toString().trim();
        // The network is checked before the format, so when offline the dialog appears even for a
        // malformed address.
        if (!ConnectionDetector.networkStatus(this)) {
            dialogInternet.show();
        } else if (!Pattern.matches("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$", emailValue)) {
            final Snackbar snackbar = Snackbar.make(layout, "Please Enter Valid Email Id", Snackbar.LENGTH_LONG);
            // The Snackbar's own text view is looked up by the snackbar_text id so the message can
            // be coloured red.
            TextView tv = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
            tv.setTextColor(Color.RED);
            snackbar.show();
        } else {
            forgotPassword();
        }
    }

    private void forgotPassword() {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        // The dialog cannot be dismissed with Back or an outside touch, so it stays until one of
        // the two listeners below dismisses it.
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.POST, URLConstants.URL_FORGOT_PASSWORD, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.dismiss();
                try {
                    JSONObject jObj = new JSONObject(response);
                    // getInt throws JSONException if success is missing; the catch below then
                    // shows the parse message instead.
                    if (jObj.getInt("success") == 1) {
                        Toast.makeText(getApplicationContext(), jObj.getString("success_msg"), Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), jObj.getString("error_msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Your internet connection is too slow", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Volley calls getParams when it builds the request body, after onClick has stored
                // emailValue.
                params.put("user_email", emailValue);
                return params;
            }
        };
        // Each attempt waits up to 5000 ms, with Volley's default retry count and backoff
        // multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        requestQueue.add(strReq);
    }
}
