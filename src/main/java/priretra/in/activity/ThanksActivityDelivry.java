/*
 * Shows the confirmation screen after a delivery order and then polls the tracking endpoint for
 * the order's progress. onCreate fills the order number, contact details, shop, price and delivery
 * date and time from the launching intent's extras. It then starts a Handler loop that calls
 * trackOrder every five seconds. Each Volley response overwrites orderNo and the status views, and
 * swaps the spinner for the server's status image once status is non-zero. orderNo is shared
 * state: the extras seed it, each response replaces it, and getParams sends whatever it holds.
 */
package priretra.in.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;

import priretra.in.R;
import priretra.in.adapter.CartAdapter;
import priretra.in.core.AppController;
import priretra.in.core.AppSharedPreferences;
import priretra.in.core.ConnectionDetector;
import priretra.in.core.CustomDialogClass;
import priretra.in.core.URLConstants;
import priretra.in.core.appconstants.AppConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThanksActivityDelivry extends AppCompatActivity {
	/**
	 * Intent extra keys a caller must use when starting this screen; all are read with
	 * Bundle.getString, which returns null for a value stored under another type. USER_ID_EXTRA is
	 * only logged.
	 */
	public static final String ORDER_NR_EXTRA = "order_identifyno";
	public static final String ORDER_PRICE_EXTRA = "total_price";
	public static final String DELIVERY_TIME_EXTRA = "deliveryTime";
	public static final String RESTAURANT_NAME_EXTRA = "ShopName";
	public static final String DELIVERY_DATE_EXTRA = "deliveryDate";
	public static final String USER_MOBILE_EXTRA = "userphone";
	public static final String USER_EMAIL_EXTRA = "useremail";
	public static final String USER_ID_EXTRA = "userid";

	/**
	 * Latest values taken from a tracking response; orderNo is also the parameter the next poll
	 * sends.
	 */
	String orderNo, orderStatusMessage, collectionTime, expectedTime;

	TextView txtValueReqTime, txtDateText, txtExpextedTime, txtValueOrderMsg, txtValueCollectionTime,
			txtValueIdentifyno, txtValueResraAdd, txtValueTime, txtValueResraName, time, status;

	// volley
	ImageLoader imageLoader = AppController.getInstance().getImageLoader();
	/**
	 * Shows the status image whose URL comes from the server, loaded through the app-wide Volley
	 * ImageLoader.
	 */
	NetworkImageView imgCompletd;
	AppSharedPreferences ac;
	CustomDialogClass diologInternet;
	Dialog dialog;
	ProgressDialog diolog;
	Handler handler;
	ImageView iv_back;
	Animation rotation;
	ImageView imgRotate;
	LinearLayout top, expextedLAy;
	CartAdapter cartAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_thankyou_delivry);
		// Built over the shared AppConstants.cartArrayList; in this class it is used only to call
		// clear from the exit handlers.
		cartAdapter = new CartAdapter(this, AppConstants.cartArrayList);
		TextView orderNr = (TextView) findViewById(R.id.tv_order_number);
		top = (LinearLayout) findViewById(R.id.top);
		TextView deliveryDateTime = (TextView) findViewById(R.id.tv_time);
		TextView restaurantName = (TextView) findViewById(R.id.tv_rest_name);
		TextView orderPrice = (TextView) findViewById(R.id.order_price);
		TextView email = (TextView) findViewById(R.id.user_email_id);
		TextView mobile = (TextView) findViewById(R.id.mobile_number);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		txtDateText = (TextView) findViewById(R.id.txtDateText);
		imgCompletd = (NetworkImageView) findViewById(R.id.imgcompleted);
		status = (TextView) findViewById(R.id.status);
		txtExpextedTime = (TextView) findViewById(R.id.tv_timeExpected);
		expextedLAy = (LinearLayout) findViewById(R.id.expextLay);
		time = (TextView) findViewById(R.id.time);

		imgRotate = (ImageView) findViewById(R.id.imgRotate);

		diolog = new ProgressDialog(this);
		imageLoader = AppController.getInstance().getImageLoader();

		diologInternet = new CustomDialogClass(this);
		// The rotating image is the waiting indicator until a response reports a non-zero status,
		// which hides it.
		rotation = AnimationUtils.loadAnimation(this, R.anim.rotate_image);
		imgRotate.startAnimation(rotation);

		diolog.setCancelable(false);
		diolog.setMessage("Confirming your order...");
		diolog.setCanceledOnTouchOutside(false);


		// Used only by showPopup, which sets its window features and content.
		dialog = new Dialog(this);
		// Resets the shared AppConstants.sizeArrayList each time this screen is created.
		int j = AppConstants.sizeArrayList.size();
		if (j != 0) {
			AppConstants.sizeArrayList.clear();
		}
		// Only shows a warning; polling still starts below, and each failed request raises its own
		// toast.
		if (!ConnectionDetector.networkStatus(getApplicationContext())) {
			diologInternet.show();
		}
		Bundle extras = getIntent().getExtras();
		// Without extras the labels keep their layout text and orderNo stays null.
		if (extras != null) {
			Log.i("deliverytypt123", String.valueOf(extras.getString(USER_ID_EXTRA)));
			mobile.setText(extras.getString(USER_MOBILE_EXTRA));
			email.setText(extras.getString(USER_EMAIL_EXTRA));
			orderNo = extras.getString(ORDER_NR_EXTRA);
			orderNr.setText(orderNo);
			// Date and time extras are joined with a single space, date first.
			deliveryDateTime.setText(String.format("%s %s", extras.getString(DELIVERY_DATE_EXTRA), extras.getString(DELIVERY_TIME_EXTRA)));
			restaurantName.setText(extras.getString(RESTAURANT_NAME_EXTRA));
			orderPrice.setText("Rs. " + extras.getString(ORDER_PRICE_EXTRA));
		}
		Log.d("order", String.valueOf(orderNo));
		Button quitButton = (Button) findViewById(R.id.btn_go_to_home);
		Button continue1 = (Button) findViewById(R.id.btn_go_to_home1);



		// poll the order status every 5 seconds, starting after 2 seconds
		handler = new Handler();
		// The runnable posts itself again each time, so polling never stops on its own. The exit
		// paths and onDestroy call removeCallbacksAndMessages(null), so it stops with the activity.
		handler.postDelayed(new Runnable() {
			public void run() {
				trackOrder();
				handler.postDelayed(this, 5000);
			}
		}, 2000);

		// Returns to the navigation screen: polling stops first, and NEW_TASK with CLEAR_TASK
		// replaces the whole task, so Back cannot come back here.
		continue1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cartAdapter.clear();
				handler.removeCallbacksAndMessages(null);
				Intent intent = new Intent(ThanksActivityDelivry.this, ActivityNavigation.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				finish();

			}
		});
		quitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cart is cleared as soon as the button is tapped, before the dialog, so it is
				// emptied whichever answer the user then picks.
				cartAdapter.clear();
				final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ThanksActivityDelivry.this);
				alertDialogBuilder.setMessage("Are you sure you want to exit?");
				// setCancelable(false) means only Yes or No can close the dialog; No has a null
				// listener, so it just dismisses.
				alertDialogBuilder.setCancelable(false).setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int id) {
								// Polling stops before the process ends; System.exit(0) after
								// finish terminates the whole app, not only this screen.
								handler.removeCallbacksAndMessages(null);

								finish();
								System.exit(0);
							}
						});
				alertDialogBuilder.setNegativeButton("No", null);
				final AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			}
		});
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ThanksActivityDelivry.this);
				alertDialogBuilder.setMessage("Are you sure you want to exit?");
				alertDialogBuilder.setCancelable(false).setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int id) {
								// On this path the cart is cleared only after the user confirms.
								cartAdapter.clear();
								handler.removeCallbacksAndMessages(null);
								finish();
								System.exit(0);
							}
						});
				alertDialogBuilder.setNegativeButton("No", null);
				final AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			}
		});
	}
	@Override
	protected void onDestroy() {
		// This runs on every destruction, including ones the system starts, so it covers paths
		// that never pass through the exit dialogs.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ThanksActivityDelivry.this);
		alertDialogBuilder.setMessage("Are you sure you want to exit?");
		alertDialogBuilder.setCancelable(false).setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						handler.removeCallbacksAndMessages(null);
						finish();
						System.exit(0);
					}
				});
		alertDialogBuilder.setNegativeButton("No", null);
		final AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * Sends one POST with order_identifyno as a form field and redraws the status area from the
	 * reply. The body must be an object holding a trackingresult array; each element is applied in
	 * turn, so with several elements the last one's values stay on screen.
	 */
	private void trackOrder() {
		StringRequest strReq = new StringRequest(Request.Method.POST,
				URLConstants.URL_ORDER_TRACKING, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject jObj = new JSONObject(response);
					JSONArray jarray = jObj
							.getJSONArray("trackingresult");

					for (int i = 0; i < jarray.length(); i++) {
						JSONObject objOrder = jarray
								.getJSONObject(i);
						// The server's order number replaces the local one and is what the next
						// poll sends.
						orderNo = objOrder.getString("order_identifyno");
						orderStatusMessage = objOrder.getString("orderStatusMessage");
						collectionTime = objOrder.getString("collectionTime");
						expectedTime = objOrder.getString("ExpectedDeliveryTime");
						// getInt also accepts a numeric string; the comparisons below with int
						// literals unbox sta, so they compare values, not references.
						Integer sta = objOrder.getInt("status");
						String statusImg = objOrder.getString("statusImg");
						// The image URL is set on every response, while its visibility changes
						// only in the non-zero branch.
						imgCompletd.setImageUrl(statusImg, imageLoader);
						// Status 0 keeps the spinner. Any other value, e.g. 2, hides it, shows the
						// image and the expected-time row and relabels the date text; 5 then hides
						// the expected-time row again.
						if (sta != 0) {
							imgRotate.setVisibility(View.GONE);
							imgCompletd.setVisibility(View.VISIBLE);
							expextedLAy.setVisibility(View.VISIBLE);
							txtDateText.setText("Order Time");


							txtExpextedTime.setText(expectedTime);

							if (sta == 5) {
								imgRotate.setVisibility(View.GONE);
								expextedLAy.setVisibility(View.GONE);
							}
						}
						// Message and collection time are shown for every status, including 0.
						status.setText(orderStatusMessage);
						time.setText(collectionTime);
					}

				} catch (JSONException e) {
					// A non-JSON reply or a missing key ends this pass; views already updated keep
					// their new values, and the next poll tries again.
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

				// Every Volley error, including an error status from the server, gives this same
				// toast, so while failures last one appears on each poll.
				Toast.makeText(getApplicationContext(),
						"Your internet connection is too slow", Toast.LENGTH_LONG)
						.show();

			}
		}) {

			@Override
			protected Map<String, String> getParams() {
				// Reads the field itself rather than a captured copy, so each request carries the
				// order number held at that moment.
				Map<String, String> params = new HashMap<String, String>();
				params.put("order_identifyno", orderNo);


				return params;
			}

		};
		// Adding request to request queue
		RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
		// Uses the app-wide queue; Volley delivers both listeners on the main thread, so they may
		// touch views directly.
		requestQueue.add(strReq);
	}


	/**
	 * Turns the shared dialog into a full-screen, title-less popup with a transparent background;
	 * Android requires requestWindowFeature to run before setContentView.
	 */
	public void showPopup() {
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow()
				.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.order_status_popup);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		dialog.getWindow().getAttributes().windowAnimations = R.style.diologIntertnet;
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		// The views are looked up after show; OK dismisses the popup and makes the top layout
		// visible.
		Button btnUpdate = (Button) dialog.findViewById(R.id.btnOk);
		txtValueOrderMsg = (TextView) dialog
				.findViewById(R.id.txtValueOrderMsg);
		btnUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				top.setVisibility(View.VISIBLE);
			}
		});
	}

}
