/*
 * Lets a signed-in user change their password by validating two text fields, posting them through
 * the app's shared Volley queue, and reporting the outcome in a full-screen popup. onClick sends
 * the update button through a network check and then checkValidation, which calls changePassword
 * only when every rule passes. The response listener stores the new password in several preference
 * files, sets msg and changeResult, and then calls showPopup, whose OK button reads changeResult
 * to decide whether to close or restart the screen. Preference values written here also decide
 * whether onCreate prefills the current password on a later visit.
 */
package priretra.in.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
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

public class ChangePasswordActivity extends AppCompatActivity implements View.OnClickListener
{
	EditText etOldPass, etNewPass;
	/**
	 * Snapshots of the field texts taken by checkValidation; getParams reads them when Volley
	 * builds the request body, so they must be set before changePassword queues the request.
	 */
	String edit_pwd_current, edit_pwd_new;
	Button btn_update, btn_cancel;
	ProgressDialog pDialog;
	ImageView iv_back;
	Dialog dialog;
	/**
	 * Filled by the response listener just before showPopup, which shows the server's success_msg
	 * or error_msg text.
	 */
	String msg;
	/**
	 * 1 after a server-confirmed change and 2 after a server-reported failure; the popup's OK
	 * handler branches on it.
	 */
	int changeResult;
	TextView txtMessage;
	Animation animFadein;
	CustomDialogClass diologInternet;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.update_password);

		etOldPass = (EditText) findViewById(R.id.etOldPass);
		etNewPass = (EditText) findViewById(R.id.etNewPass);
		btn_update = (Button) findViewById(R.id.btn_update);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		diologInternet= new CustomDialogClass(this);
		pDialog = new ProgressDialog(this);
		
		btn_update.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		
		SharedPreferences prefs = this.getApplicationContext().getSharedPreferences("facebook_details", (MODE_PRIVATE));
		String status = prefs.getString("status", null);
		String password = prefs.getString("password", null);
		// Facebook users who still have to change their generated password get it prefilled
		if (status.equalsIgnoreCase("fb") && password.equalsIgnoreCase("change")) 
		{
		     String oldPass= this.getApplicationContext().getSharedPreferences("user_details", (MODE_PRIVATE)).getString("userpass", null);
		     // The plain text input type shows the prefilled value unmasked.
		     etOldPass.setInputType(InputType.TYPE_CLASS_TEXT);
		     etOldPass.setClickable(false);
		     etOldPass.setText(oldPass);
		     etOldPass.setClickable(false);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
	      {
	         case R.id.iv_back:
	            {
	            	finish();
	    			break;
	            }
	         case R.id.btn_update:
	            {
	            	// With no connection the request is never built; the custom dialog is shown
	            	// instead and the fields keep their text.
	            	if (ConnectionDetector.networkStatus(getApplicationContext()))
	         		 {
	            		 checkValidation();
	         		 }
	         		 else
	         		 {
	         			diologInternet.show();
	         		 }		            	
	            	break;
	            }
		case R.id.btn_cancel:
		{
			finish();
			break;
		}
	      }
	}

	/**
	 * Checks run in order and only the first failing one shows a toast. For example, a current
	 * password of "abc" (3 characters) stops at the second check even when the new password is
	 * empty. The new password must be 4 to 15 characters inclusive, so 15 passes and 16 fails,
	 * while the current password has only a lower bound.
	 */
	public void checkValidation()
	{
		edit_pwd_current = etOldPass.getText().toString();
		edit_pwd_new = etNewPass.getText().toString();
		if (edit_pwd_current.length() == 0)
		{
			Toast.makeText(getApplicationContext(), "Please Enter Current Password", Toast.LENGTH_LONG).show();
		}
		else if (edit_pwd_current.length() < 4)
		{
			Toast.makeText(getApplicationContext(), "Please Enter valid current Password", Toast.LENGTH_LONG).show();
		}else if (edit_pwd_new.length() == 0)
		{
			Toast.makeText(getApplicationContext(), "Please Enter New Password", Toast.LENGTH_LONG).show();
		}
		else if (edit_pwd_new.length() < 4 || edit_pwd_new.length() > 15)
		{
			Toast.makeText(getApplicationContext(), "Please Enter valid new Password", Toast.LENGTH_LONG).show();
		}
		else
		{
			changePassword();
		}
	}

	/**
	 * A new non-cancelable progress dialog blocks the screen until a listener dismisses it; the
	 * success, server-failure, JSON-error and network-error paths each call dismiss.
	 */
	private void changePassword()
	{
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("Please wait...");
		pDialog.setCancelable(false);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.show();

		 StringRequest strReq = new StringRequest(Method.POST,
		 URLConstants.URL_CHANGE_PASSWORD, new Response.Listener<String>() {
		
		 @Override
		 public void onResponse(String response) {
		 
		 try
				 {
		
		 JSONObject jObj = new JSONObject(response);
		 int success = jObj.getInt("success");
		 // Only a success value of 1 counts as a change; any other integer takes the error_msg
		 // branch.
		 if (success == 1)
		 {
			 
          getApplicationContext().getSharedPreferences("userLogin", (MODE_PRIVATE)).edit().putString("passwordValue", edit_pwd_new).commit();
		  pDialog.dismiss();
		  getApplicationContext().getSharedPreferences("userLogin", (MODE_PRIVATE)).edit().putString("passwordValue", edit_pwd_new).commit();
		  // Setting "not" stops onCreate from prefilling the old password on later visits, because
		  // the prefill needs the value "change".
		  getApplicationContext().getSharedPreferences("facebook_details", (MODE_PRIVATE)).edit().putString("password", "not").commit();
		  // Keeping userpass in step with the server means any later prefill shows the new
		  // password.
		  getApplicationContext().getSharedPreferences("user_details", (MODE_PRIVATE)).edit().putString("userpass", edit_pwd_new).commit();
		  msg= jObj.getString("success_msg");
		  changeResult=1;
		  showPopup();
		 }
		 else
		 {
		  msg= jObj.getString("error_msg");
		  pDialog.dismiss();
		  changeResult=2;
		  showPopup();
		 }
		 } catch (JSONException e)
		 {
		
		 // Reached when the body is not JSON or a required key is missing; no popup is shown and
		 // the user stays on the form.
		 pDialog.dismiss();
		 e.printStackTrace();
		 Toast.makeText(getApplicationContext(), "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();
		 }
		 }
		 }, new Response.ErrorListener() {
		
		 @Override
		 public void onErrorResponse(VolleyError error) {
		
		 // Volley reports network failures and error HTTP statuses here; the form keeps its text
		 // so the user can retry.
		 pDialog.dismiss();
		 Toast.makeText(getApplicationContext(), "Your internet connection is too slow",
		 Toast.LENGTH_LONG).show();
		 }
		 }) {
		
		 @Override
		 protected Map<String, String> getParams() {
		 // Posting params to change password url
			 String id = getApplicationContext().getSharedPreferences("user_details", (MODE_PRIVATE)).getString("uid", null);
			 Map<String, String> params = new HashMap<String, String>();
		 
		 
		 params.put("user_id", id);
		 params.put("NewCustomerPassword", edit_pwd_new);
		 params.put("OldCustomerPassword", edit_pwd_current);
		 
		 return params;
		 }
		 
		 };
		

		// Adding request to request queue
		  RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
		
		  // The request runs asynchronously: changePassword returns at once, and Volley delivers
		  // the listener callbacks later on the main thread.
		  requestQueue.add(strReq);
	}
	
	public void showPopup()
	{
		// Each call builds a new full-screen dialog that cannot be cancelled, so its OK button is
		// the only way out.
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		
		dialog.setContentView(R.layout.change_pass_confirm);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		dialog.getWindow().getAttributes().windowAnimations = R.style.diologIntertnet;
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
		
		
		final Button btnUpdate = (Button) dialog.findViewById(R.id.btnOk);
		txtMessage = (TextView) dialog.findViewById(R.id.txtMsg);
		txtMessage.setText(msg);
		
		btnUpdate.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if(changeResult==1)
				{
					ChangePasswordActivity.this.finish();
				}
				else
				{
					// On failure the screen restarts as a new instance with both fields empty, and
					// the current instance finishes so that back navigation does not return to it.
					Intent intent = new Intent(getApplicationContext(), ChangePasswordActivity.class);
					startActivity(intent);
					ChangePasswordActivity.this.finish();
				}
			}
		});
	}

}
