/*
 * Binds the cart rows (name, quantity field, line price) and keeps the totals shown in
 * ActivityCart's static views in step with edits. Typing a quantity updates the row price and the
 * shared AppConstants.cartArrayList. It then recomputes the subtotal and the grand total, which
 * adds the stored "sumTot" and, for delivery, the charge shown in MainMenuActivity, and refreshes
 * service charges. The isDeleteRequired flag, flipped by ActivityCart's Edit and Done buttons and
 * applied by rebinding, turns on quantity editing and deletion. Done refuses to leave edit mode
 * while any visible row holds an empty or zero quantity.
 */
package priretra.in.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import priretra.in.R;
import priretra.in.activity.ActivityCart;
import priretra.in.activity.MainMenuActivity;
import priretra.in.activity.SubMenuActivity;
import priretra.in.core.AppSharedPreferences;
import priretra.in.core.ConnectionDetector;
import priretra.in.core.appconstants.AppConstants;
import priretra.in.model.AddCartModel;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class CartAdapter extends ArrayAdapter<AddCartModel> {
	/**
	 * Kept as an Activity because getView looks up views in the activity's layout, starts and
	 * finishes activities, and casts it to ActivityCart.
	 */
	public Activity context;
	/**
	 * The same list handed to the superclass; initial row binding reads price, quantity and name
	 * from it by position.
	 */
	private final ArrayList<AddCartModel> AddCartModels;  
	/**
	 * Running total used only by the delete handler, which sums into it and then resets it to 0.0.
	 */
	Double total_price = 0.0;
	int count;
	AlertDialog alertDialog;

	/**
	 * US symbols force a '.' separator on every device, so 12.5 shows as "12.50" and never
	 * "12,50".
	 */
	DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
	String quan;

	public CartAdapter(Activity context, ArrayList<AddCartModel> beans) {
		super(context, 0, beans);
		this.AddCartModels = beans;
		this.context = context;
		this.appSharedPreferences = AppSharedPreferences.getsharedprefInstance(this.context);
	}

	/**
	 * Besides the row's own views, the holder keeps the cart layout, empty layout, Add and
	 * Checkout buttons, which are looked up in the activity, so every holder points at the same
	 * shared instances.
	 */
	class ViewHolder {
		TextView totalprice;
		TextView row_item_name,row_price;
		EditText et_quantity;
		ImageView deleteButton;
		/**
		 * Kept so a recycled row can detach the watcher it was given for a previous position.
		 */
		public TextWatcher textWatcher;
		Button btnAdd,btnCheckout;
		RelativeLayout layoutCart,emptyLayout;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View view = convertView;
		ViewHolder viewHolder;
		if (convertView == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			view = inflater.inflate(R.layout.list_cart_row, parent, false);
			viewHolder = new ViewHolder();


			viewHolder.row_price = (TextView) view.findViewById(R.id.row_price);
			viewHolder.et_quantity = (EditText) view.findViewById(R.id.cart_quantity);
			viewHolder.row_item_name = (TextView) view.findViewById(R.id.row_item_name);
			viewHolder.deleteButton = (ImageView) view.findViewById(R.id.iv_delete);
			viewHolder.layoutCart = (RelativeLayout) context.findViewById(R.id.realative);
			viewHolder.emptyLayout = (RelativeLayout) context.findViewById(R.id.emptyLayout);
			viewHolder.btnAdd = (Button) context.findViewById(R.id.btnAdd);
			viewHolder.btnCheckout = (Button) context.findViewById(R.id.btnCheckout);

			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The old watcher is removed here and the new one is added only after the setText calls
		// below, so binding a row fires neither watcher.
		if (viewHolder.textWatcher != null)
			viewHolder.et_quantity.removeTextChangedListener(viewHolder.textWatcher);

		final AddCartModel dish = getItem(position);

		final ViewHolder holder = viewHolder;


		viewHolder.textWatcher = new TextWatcher() {

			@Override
			public void afterTextChanged(Editable editable) {
				// This local shadows the field; it sums price times quantity over the global list,
				// e.g. 50.00×2 plus 30.00×1 gives 130.00.
				Double total_price = 0.0;
				// adding each cart item's price times its quantity to the total
				for (int index = 0; index < AppConstants.cartArrayList.size(); index++) {
					total_price = total_price
							+ Double.valueOf(AppConstants.cartArrayList.get(index).getTotal_price())
							* AppConstants.cartArrayList.get(index).getQuantity();
				}


				ActivityCart.tv_sub_total.setText(String.valueOf(df.format(total_price)));
				ActivityCart.totalprice.setText(String.valueOf(df.format(total_price)));

				SharedPreferences pre = getContext().getSharedPreferences("order_type",
						getContext().MODE_PRIVATE);
				String ordeType = pre.getString("order", null);
				DecimalFormat form = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
				// quan keeps the text of whichever row was edited last; Done reads every row again.
				quan=holder.et_quantity.getText().toString();
				// Pickup: grand total = subtotal + sumTot. Delivery also adds the delivery charge,
				// e.g. 130.00 + 20.00 + 30.00 = "180.00". Any other order type leaves txtotal as
				// it was.
				if (ordeType.equalsIgnoreCase("Pickup")) {
					ActivityCart.btn_pickup.setChecked(true);
					ActivityCart.layDeliveryCharges.setVisibility(View.GONE);
					SharedPreferences pre1 = getContext().getSharedPreferences("sum_Tot",
							getContext().MODE_PRIVATE);
					String sumToatl = pre1.getString("sumTot", null);
					Double cartDouble = total_price + Double.parseDouble(sumToatl);
					ActivityCart.txtotal.setText(form.format(cartDouble));
				} else if (ordeType.equalsIgnoreCase("Delivery")) {
					ActivityCart.btnDeliver.setChecked(true);
					ActivityCart.layDeliveryCharges.setVisibility(View.VISIBLE);
					SharedPreferences pre1 = getContext().getSharedPreferences("sum_Tot",
							getContext().MODE_PRIVATE);
					String sumToatl = pre1.getString("sumTot", null);
					Double dvry = Double.parseDouble(MainMenuActivity.txtDlvryChrgesValue.getText().toString());
					Double cartDouble = total_price + Double.parseDouble(sumToatl)+dvry;
					ActivityCart.txtotal.setText(form.format(cartDouble));
				}
				// Service charges are re-fetched after every edit while online; offline only shows
				// the connection dialog.
				if (ConnectionDetector.networkStatus(getContext())) {
					((ActivityCart)context).getServiceCharges();
				}else{
					ActivityCart.diologInternet.show();
				}

			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int i,
										  int i1, int i2) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1,
									  int i2) {
				// onTextChanged runs before afterTextChanged, so the global quantity is already
				// updated when the total loop reads it; clearing the field skips the update and
				// the old quantity stays in the list.
				if (charSequence.length() > 0) {

					// Row price is unit price times typed quantity, e.g. 45.50 × 3 shows "136.50".
					holder.row_price.setText(String.valueOf(df.format(Double.parseDouble(dish.getTotal_price()) * Integer.parseInt(charSequence.toString()))));
					// updating its quantity in main global list while typing
					// it.

					AppConstants.cartArrayList.get(position).setQuantity(Integer.parseInt(charSequence.toString()));

				}
			}
		};
		// Initial binding from the adapter's list; the watcher is attached after these calls.
		viewHolder.row_price.setText(String.valueOf(df.format(Double.parseDouble(AddCartModels.get(position).getTotal_price()) * AddCartModels.get(position).getQuantity())));
		viewHolder.et_quantity.setText(String.valueOf(AddCartModels.get(position).getQuantity()));
		viewHolder.row_item_name.setText(AddCartModels.get(position).getItem_name());
		viewHolder.et_quantity.addTextChangedListener(viewHolder.textWatcher);
		// Edit mode enables the quantity field as a number input and shows the delete icon for
		// every row.
		if (isDeleteRequired) {
			viewHolder.et_quantity.setClickable(true);

			viewHolder.deleteButton.setVisibility(View.VISIBLE);
			viewHolder.et_quantity.setEnabled(true);
			viewHolder.et_quantity.setInputType(InputType.TYPE_CLASS_NUMBER);
			viewHolder.et_quantity.setFocusableInTouchMode(true);
			viewHolder.et_quantity.setCursorVisible(true);
			viewHolder.et_quantity.requestFocus();
			viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View view) {
					if (ConnectionDetector.networkStatus(getContext())) {
						// The item is removed from both global lists at the same index only when
						// online; offline shows the dialog, and the steps that follow still run.
						AppConstants.cartArrayList.remove(position);

						AppConstants.sizeArrayList.remove(position);
					}else{
						ActivityCart.diologInternet.show();
					}
					Animation animation = AnimationUtils.loadAnimation(
							getContext(), android.R.anim.slide_in_left);
					view.startAnimation(animation);

					Handler handle = new Handler() {

					};

					handle.postDelayed(new Runnable() {

						@Override
						public void run() {
						}
					}, 1000);

					// After rebinding, the delete total and count are rebuilt through
					// ActivityCart.getTotal and getQuantity for each remaining index, e.g.
					// quantities 2 and 1 give a count of 3.
					notifyDataSetChanged();
					for (int i = 0; i < AppConstants.cartArrayList.size(); i++) {

						total_price = total_price + ActivityCart.getTotal(i);


						count = count + ActivityCart.getQuantity(i);
						SubMenuActivity.txtCount.setText(String.valueOf(count));
					}

					// An emptied cart swaps the cart layout for the empty layout and shows Add in
					// place of Checkout.
					if (AppConstants.cartArrayList == null || AppConstants.cartArrayList.size() == 0) {
						holder.deleteButton.setVisibility(View.INVISIBLE);
						holder.et_quantity.setFocusable(false);
						holder.et_quantity.setClickable(false);
						SubMenuActivity.txtCount.setText("0");
						holder.layoutCart.setVisibility(View.GONE);
						holder.emptyLayout.setVisibility(View.VISIBLE);
						holder.btnAdd.setVisibility(View.VISIBLE);
						holder.btnCheckout.setVisibility(View.GONE);
					} else {
						ActivityCart.layoutCart.setVisibility(View.VISIBLE);
						ActivityCart.layoutEmpty.setVisibility(View.GONE);
						holder.btnAdd.setVisibility(View.GONE);
						holder.btnCheckout.setVisibility(View.VISIBLE);

					}
					DecimalFormat form = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
					SubMenuActivity.txtCount.setText(String.valueOf(count));
					ActivityCart.tv_sub_total.setText(form.format(Double.parseDouble(String.valueOf(total_price))));
					// Unlike tv_sub_total, this view gets the unformatted value, e.g. "130.0"
					// rather than "130.00".
					ActivityCart.totalprice.setText(String.valueOf(total_price));
					if (ConnectionDetector.networkStatus(getContext())) {
						((ActivityCart)context).getServiceCharges();
					}
					// Stores the new subtotal, which Done reads back through getsubTotal.
					appSharedPreferences.setsubTotal(String.valueOf(total_price));

					SharedPreferences pre = getContext().getSharedPreferences("order_type",
							getContext().MODE_PRIVATE);
					String ordeType = pre.getString("order", null);
					// The same pickup and delivery grand-total rule used by the quantity watcher.
					if (ordeType.equalsIgnoreCase("Pickup")) {
						ActivityCart.btn_pickup.setChecked(true);
						ActivityCart.layDeliveryCharges.setVisibility(View.GONE);
						SharedPreferences pre1 = getContext().getSharedPreferences("sum_Tot",
								getContext().MODE_PRIVATE);
						String sumToatl = pre1.getString("sumTot", null);
						Double cartDouble = total_price + Double.parseDouble(sumToatl);
						ActivityCart.txtotal.setText(form.format(cartDouble));
					} else if (ordeType.equalsIgnoreCase("Delivery")) {
						ActivityCart.btnDeliver.setChecked(true);
						ActivityCart.layDeliveryCharges.setVisibility(View.VISIBLE);
						SharedPreferences pre1 = getContext().getSharedPreferences("sum_Tot",
								getContext().MODE_PRIVATE);
						String sumToatl = pre1.getString("sumTot", null);
						Double dvry = Double.parseDouble(MainMenuActivity.txtDlvryChrgesValue.getText().toString());
						Double cartDouble = total_price + Double.parseDouble(sumToatl)+dvry;
						ActivityCart.txtotal.setText(form.format(cartDouble));
					}
					// The fields total and count are shared across delete clicks, so they are reset
					// here for the next delete to start from zero.
					total_price=0.0;
					count=0;
				}
			});
			// Add returns to the menu and finishes the cart screen.
			viewHolder.btnAdd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(context,MainMenuActivity.class);
					context.startActivity(intent);
					context.finish();
				}
			});


		} else {
			// Outside edit mode the delete icon is hidden and the quantity can't be changed.
			viewHolder.deleteButton.setVisibility(View.INVISIBLE);
			viewHolder.et_quantity.setEnabled(false);


		}

		// These listeners are assigned again on every getView call; each one only touches adapter
		// state and static views, so the last assignment behaves like any other.
		ActivityCart.btn_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// The flag is set before notifyDataSetChanged so every row rebinds in edit mode.
				setIsDeleteRequired(true);
				notifyDataSetChanged();
				ActivityCart.btn_edit.setVisibility(View.INVISIBLE);
				ActivityCart.btn_done.setVisibility(View.VISIBLE);

			}
		});

		ActivityCart.btn_done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				setIsDeleteRequired(false);
				// quan becomes the text of a row that is empty or zero, and stays null when there is none
				quan = null;
				// Only rows currently laid out as children of the list are checked, i.e. the
				// visible ones.
				ListView rows = (ListView) context.findViewById(R.id.lv_cart);
				for (int i = 0; i < rows.getChildCount(); i++) {
					String text = ((EditText) rows.getChildAt(i).findViewById(R.id.cart_quantity)).getText().toString();
					// For rows "2", "" and "1", quan ends up "" and the alert is shown, so the
					// adapter stays in edit mode.
					if (text.length() == 0 || text.equals("0")) quan = text;
				}
				if(quan != null && (quan.length()==0||quan.equalsIgnoreCase("0"))){
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
					alertDialogBuilder.setMessage("Quantity can not be zero or empty");
					alertDialogBuilder.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0, int arg1) {

									alertDialog.dismiss();
								}
							});
					// Kept in the field so the OK handler above can dismiss it.
					alertDialog = alertDialogBuilder.create();
					alertDialog.setCanceledOnTouchOutside(false);
					// Applies the dialog style and dims the screen behind it to 0.88.
					alertDialog.getWindow().getAttributes().windowAnimations = R.style.diologIntertnet;
					WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
					lp.dimAmount = 0.88f;
					alertDialog.getWindow().setAttributes(lp);
					alertDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
					alertDialog.setCancelable(false);
					alertDialog.show();
				}else {

					// Rebinds every row with editing turned off.
					notifyDataSetChanged();

					ActivityCart.btn_edit.setVisibility(View.VISIBLE);
					ActivityCart.btn_done.setVisibility(View.INVISIBLE);

					String price = appSharedPreferences.getsubTotal();
					Log.i("price", "" + price);
				}
			}
		});
		return view;

	}

	/**
	 * Set in the constructor from the shared singleton; the delete handler and Done read and write
	 * the subtotal through it.
	 */
	AppSharedPreferences appSharedPreferences;
	/**
	 * False by default, so rows start read-only until Edit is pressed.
	 */
	private boolean isDeleteRequired;

	/**
	 * Only stores the flag; callers must call notifyDataSetChanged for rows to rebind.
	 */
	public void setIsDeleteRequired(boolean isDeleteRequire) {
		this.isDeleteRequired = isDeleteRequire;
	}
}
