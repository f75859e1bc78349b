/*
 * Shows one restaurant's menu screen: a header filled from a restaurant record stored as JSON in
 * the default shared preferences, and a tab bar over three swipeable fragments (menu, info,
 * reviews). onCreate sets up the pager before linking the tabs, then reads the cart to show a
 * total item count. The back arrow and the system back key both go through deleteCart, which asks
 * before discarding a non-empty cart and then closes the screen. The cart icon opens the cart
 * screen only when the count taken at creation is above zero. The restaurant's id and name are
 * kept in public static fields.
 */
package priretra.in.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.eftimoff.viewpagertransformers.CubeOutTransformer;
import com.google.gson.Gson;

import priretra.in.R;
import priretra.in.adapter.CartAdapter;
import priretra.in.core.AppController;
import priretra.in.core.appconstants.AppConstants;
import priretra.in.fragment.FragmentMainInfo;
import priretra.in.fragment.FragmentMainMenu;
import priretra.in.fragment.FragmentMainReviews;
import priretra.in.model.SearchHotelModel;

import java.util.ArrayList;
import java.util.List;

public class MainMenuActivity extends AppCompatActivity implements View.OnClickListener {
    private TabLayout tabLayout;
    TextView hotelName, txtCuisines;
    NetworkImageView imgHotel, imgRating;
    ImageView iv_back, imgCart;
    AlertDialog alertDialog;
    /**
     * Set from the stored restaurant record in onCreate; being static, it keeps the id of the last
     * opened restaurant beyond this instance.
     */
    public static String resId;
    public static String resNAme;
    int PRIVATE_MODE = 0;
    private Toolbar toolbar;
    private ViewPager viewPager;
    /**
     * Total units in the cart, summed once in onCreate and not refreshed later in this class, so
     * the cart-icon check sees that snapshot.
     */
    public int count = 0;
    TextView txtCount;
    CartAdapter cartAdapter;
    TextView txtDiscount;
    TextView tv_location;
    TextView txtDlvryTimeValue;

    /**
     * Static references to this screen's minimum-order and delivery-charge labels, reassigned on
     * every onCreate.
     */
    public static TextView txtMinOrderValue, txtDlvryChrgesValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_see_menu);

        // The adapter is attached here before setupWithViewPager, so the tab bar is built from its
        // three page titles.
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);


        hotelName = (TextView) findViewById(R.id.txtName);
        txtCuisines = (TextView) findViewById(R.id.txtCuisines);
        imgHotel = (NetworkImageView) findViewById(R.id.imgHotel);
        imgCart = (ImageView) findViewById(R.id.imgCart);
        imgRating = (NetworkImageView) findViewById(R.id.imgRating);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        txtMinOrderValue = (TextView) findViewById(R.id.txtMinOrderValue);
        txtDiscount = (TextView) findViewById(R.id.txtDiscount);

        txtDlvryChrgesValue = (TextView) findViewById(R.id.txtDlvryChrgesValue);
        txtDlvryTimeValue = (TextView) findViewById(R.id.txtDlvryTimeValue);
        tv_location = (TextView) findViewById(R.id.tv_location);
        txtCount = (TextView) findViewById(R.id.txtCount);

        // Sums the quantity of each cart line by index; for example, lines with quantities 2 and 3
        // give a count of 5, and an empty cart leaves 0.
        for (int i = 0; i < AppConstants.cartArrayList.size(); i++) {
            count = count + ActivityCart.getQuantity(i);
        }
        txtCount.setText(String.valueOf(count));

        iv_back.setOnClickListener(this);
        imgCart.setOnClickListener(this);

        ImageLoader imageLoader = AppController.getInstance().getImageLoader();
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        Gson gson = new Gson();
        // Expects the default preferences to hold a SearchHotelModel serialized as JSON under the
        // key MyObject; every header field below is read from that record.
        String json = sharedPrefs.getString("MyObject", null);
        final SearchHotelModel findRestaurantBean = gson.fromJson(json, SearchHotelModel.class);
        imgHotel.setImageUrl(findRestaurantBean.getImg(), imageLoader);
        imgRating.setImageUrl(findRestaurantBean.getRating(), imageLoader);
        hotelName.setText(findRestaurantBean.getHotelName());
        resId = findRestaurantBean.getId();
        resNAme = findRestaurantBean.getHotelName();

        txtMinOrderValue.setText(findRestaurantBean.getMinCharges());
        txtDlvryChrgesValue.setText(findRestaurantBean.getDlveryCharges());
        txtDlvryTimeValue.setText(findRestaurantBean.getDisplaTime());
        tv_location.setText(findRestaurantBean.getAddres());
        txtCuisines.setText(findRestaurantBean.getCuisines());
        String offerDiscount = findRestaurantBean.getRestaurantOfferDisciption();
        // The offer label is hidden both when the value is absent and when it arrived as the
        // literal text null in any case, so that word is never shown.
        if (offerDiscount != null && !offerDiscount.equalsIgnoreCase("null")) {
            txtDiscount.setText(offerDiscount);
        } else {
            txtDiscount.setVisibility(View.GONE);
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        // Pages appear in the order they are added, so tab 0 is MENU, tab 1 is INFO and tab 2 is
        // REVIEWS.
        MainMenuActivity.ViewPagerAdapter adapter = new MainMenuActivity.ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new FragmentMainMenu(), "MENU");
        adapter.addFragment(new FragmentMainInfo(), "INFO");
        adapter.addFragment(new FragmentMainReviews(), "REVIEWS");
        // Passing true reverses the drawing order of the pages while the cube transformer animates
        // swipes.
        viewPager.setPageTransformer(true, new CubeOutTransformer());
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Takes the same path as the system back key, so a filled cart is not dropped
                // without confirmation.
                deleteCart();
                break;
            case R.id.imgCart:
                // Uses the count taken in onCreate; zero shows a blocking notice instead of
                // opening the cart.
                if (count == 0) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                    alertDialogBuilder.setMessage("Your cart  is empty  please add  items");
                    alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            // OK starts this screen again as a new instance and finishes the
                            // current one, so the user stays on the menu.
                            Intent intent = new Intent(MainMenuActivity.this, MainMenuActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.setCanceledOnTouchOutside(false);
                    WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
                    // Dims the content behind the dialog to 0.44; because the dialog is not
                    // cancelable and ignores outside touches, OK is the only way to close it.
                    lp.dimAmount = (float) 0.44;
                    alertDialog.getWindow().setAttributes(lp);
                    alertDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
                    alertDialog.setCancelable(false);
                    alertDialog.show();
                } else {
                    // This screen finishes as the cart opens, so it is no longer on the back stack
                    // behind the cart.
                    Intent cetogry = new Intent(this, ActivityCart.class);
                    startActivity(cetogry);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    static class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * Parallel lists that addFragment keeps the same length, so one position indexes both a
         * page and its tab title.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    @Override
    public void onBackPressed() {
        deleteCart();
    }

    /**
     * Finishes at once when the cart has no lines. Otherwise it asks first, and only OK clears the
     * cart, the cartCount preferences and sizeArrayList before finishing. CANCEL just closes the
     * dialog and leaves the screen open.
     */
    public void deleteCart() {
        int i = AppConstants.cartArrayList.size();
        if (i == 0) {
            finish();
        } else {
            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setMessage("Are you sure you'd like to change restaurants?Your current order will be lost");
            alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    // A CartAdapter over the shared cart list is created here just so its clear
                    // method can be called.
                    cartAdapter = new CartAdapter(MainMenuActivity.this, AppConstants.cartArrayList);
                    cartAdapter.clear();
                    // Wipes every key in the cartCount preferences file; commit writes
                    // synchronously before the screen closes.
                    SharedPreferences pre = getSharedPreferences("cartCount",
                            PRIVATE_MODE);
                    SharedPreferences.Editor editor = pre.edit();
                    editor.clear();
                    editor.commit();
                    // Both branches finish; the shared size list is cleared only when it holds
                    // entries.
                    final int j = AppConstants.sizeArrayList.size();
                    if (j == 0) {
                        finish();
                    } else {
                        AppConstants.sizeArrayList.clear();
                        finish();
                    }

                }
            });
            alertDialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            alertDialog = alertDialogBuilder.create();
            // The animation style is set before show, so the dialog opens with it.
            alertDialog.getWindow().getAttributes().windowAnimations = R.style.diologIntertnet;
            alertDialog.setCancelable(false);
            alertDialog.show();
        }

    }
}
