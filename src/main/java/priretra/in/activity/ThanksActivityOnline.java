/*
 * Shows the confirmation screen after an online payment and then polls the tracking endpoint for
 * the order's progress. The order number comes from the static PayuMoneyActivity.order_no, and the
 * other details come from the thanku_details SharedPreferences file. Those preference keys match
 * the delivery screen's extra names. A Handler loop calls trackOrder every five seconds; each
 * Volley response overwrites orderNooo and the status views, so later polls send the server's
 * order number. The exit buttons, Back and onDestroy stop the loop.
 */
package priretra.in.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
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

public class ThanksActivityOnline extends AppCompatActivity {
	/**
	 * The number that polls send and update lives in orderNooo, not orderNo.
	 */
	String orderNo, orderStatusMessage, collectionTime, expectedTime, expectexdTime;
	Button continue1, quitButton;
	TextView statusTime, txtValueReqTime, txtDateText, txtExpextedTime, txtValueOrderMsg, txtValueCollectionTime,
			txtValueIdentifyno, txtValueResraAdd, txtValueTime, txtValueResraName,
			status, orderNr, txtValuePrice, txttime;
	/**
	 * Details copied from SharedPreferences in onCreate, plus orderNooo.
	 */
	String time, date, shopName, delivryType, userPhone, userEmail, totalPrice, orderNooo;
	ImageView imgcompleted, iv_back;
	AppSharedPreferences ac;
	/**
	 * App-wide Volley image loader; onCreate assigns it again from the same source.
	 */
	ImageLoader imageLoader = AppController.getInstance().getImageLoader();
	NetworkImageView imgCompletd;

	Dialog dialog;
	ProgressDialog diolog;
	CustomDialogClass diologInternet;
	Handler handler;
	Animation rotation;
	ImageView imgRotate;
	LinearLayout top, expextedLAy;
	CartAdapter cartAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_thankyou_online);
		// Built over the shared AppConstants.cartArrayList and used here only to call clear from
		// the exit handlers.
		cartAdapter = new CartAdapter(this, AppConstants.cartArrayList);
		orderNr = (TextView) findViewById(R.id.tv_order_number);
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
		txttime = (TextView) findViewById(R.id.time);
		imgRotate = (ImageView) findViewById(R.id.imgRotate);
		quitButton = (Button) findViewById(R.id.btn_go_to_home);
		continue1 = (Button) findViewById(R.id.btn_go_to_home1);
		diolog = new ProgressDialog(this);
		imageLoader = AppController.getInstance().getImageLoader();

		diologInternet = new CustomDialogClass(this);
		rotation = AnimationUtils.loadAnimation(this, R.anim.rotate_image);
		// The rotating image is the waiting indicator until a response reports a non-zero status.
		imgRotate.startAnimation(rotation);

		diolog.setCancelable(false);
		diolog.setMessage("Confirming your order...");
		diolog.setCanceledOnTouchOutside(false);


		dialog = new Dialog(this);

		// Each key defaults to null when missing; TextView shows null text as empty.
		SharedPreferences prefs = getApplicationContext().getSharedPreferences("thanku_details", Context.MODE_PRIVATE);
		// Read from a static field, so it holds whatever PayuMoneyActivity last stored there in
		// this process.
		orderNooo = PayuMoneyActivity.order_no;
		time = prefs.getString("deliveryTime", null);
		date = prefs.getString("deliveryDate", null);
		shopName = prefs.getString("ShopName", null);
		delivryType = prefs.getString("DeliveryType", null);
		shopName = prefs.getString("ShopName", null);
		totalPrice = prefs.getString("total_price", null);
		userPhone = prefs.getString("userphone", null);
		userEmail = prefs.getString("useremail", null);

		orderNr.setText(orderNooo);
		// This label shows only the stored time value.
		deliveryDateTime.setText(time);
		restaurantName.setText(shopName);
		orderPrice.setText("Rs. " + totalPrice);
		email.setText(userEmail);
		mobile.setText(userPhone);

		// Resets the shared AppConstants.sizeArrayList each time this screen is created.
		int j = AppConstants.sizeArrayList.size();
		if (j != 0) {
			AppConstants.sizeArrayList.clear();
		}
		// Only warns; polling still starts, and each failed request shows a toast.
		if (!ConnectionDetector.networkStatus(getApplicationContext())) {
			diologInternet.show();
		}



		// poll the order status every 5 seconds, starting after 2 seconds
		handler = new Handler();
		// The runnable posts itself again each time. The exit paths and onDestroy call
		// removeCallbacksAndMessages(null), so polling stops with the activity.
		handler.postDelayed(new Runnable() {
			public void run() {
				trackOrder();
				handler.postDelayed(this, 5000);
			}
		}, 2000);
		// Returns to the navigation screen after stopping polling; CLEAR_TASK with NEW_TASK
		// replaces the task so Back cannot reach this screen.
		continue1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cartAdapter.clear();
				handler.removeCallbacksAndMessages(null);
				Intent intent = new Intent(ThanksActivityOnline.this, ActivityNavigation.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				finish();
			}
		});
		quitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cart is cleared on the tap itself, before the dialog, so it is emptied even
				// if the user answers No.
				cartAdapter.clear();
				final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ThanksActivityOnline.this);
				alertDialogBuilder.setMessage("Are you sure you want to exit?");
				alertDialogBuilder.setCancelable(false).setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int id) {
								// System.exit(0) after finish ends the whole process; polling is
								// removed first.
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
				final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ThanksActivityOnline.this);
				alertDialogBuilder.setMessage("Are you sure you want to exit?");
				alertDialogBuilder.setCancelable(false).setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int id) {
								// Here the cart is cleared only after Yes.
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
		// Covers destruction that bypasses the exit dialogs.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ThanksActivityOnline.this);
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
	 * Posts order_identifyno and redraws the status area from the trackingresult array in the
	 * reply; elements are applied in order, so the last one's values remain visible.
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
						// Overwrites the local order number; the next request sends this value.
						orderNooo = objOrder.getString("order_identifyno");
						orderStatusMessage = objOrder.getString("orderStatusMessage");
						collectionTime = objOrder.getString("collectionTime");
						expectedTime = objOrder.getString("ExpectedDeliveryTime");
						// getInt also accepts a numeric string; comparing the Integer with int
						// literals unboxes it, so values are compared.
						Integer sta = objOrder.getInt("status");
						String statusImg = objOrder.getString("statusImg");

						// The image URL is set every time; visibility is changed only in the
						// non-zero branch.
						imgCompletd.setImageUrl(statusImg, imageLoader);
						// Status 0 leaves the spinner running. Other values, e.g. 3, show the
						// image and the expected-time row; 5 hides that row again.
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
						// Message and collection time are updated for every status, including 0.
						status.setText(orderStatusMessage);
						txttime.setText(collectionTime);
					}

				} catch (JSONException e) {
					// Bad JSON or a missing key stops this pass only; earlier updates stay, and
					// the next poll retries.
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

				// Any Volley error gives this toast, once per failing poll.
				Toast.makeText(getApplicationContext(),
						"Your internet connection is too slow", Toast.LENGTH_LONG)
						.show();

			}
		}) {

			@Override
			protected Map<String, String> getParams() {
				// Uses the current field value, so it sends whatever number the last response
				// stored.
				Map<String, String> params = new HashMap<String, String>();
				params.put("order_identifyno", orderNooo);


				return params;
			}

		};
		// Adding request to request queue
		RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
		// The shared queue delivers results on the main thread, which lets the listeners update
		// views.
		requestQueue.add(strReq);
	}
}
