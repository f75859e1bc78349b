/*
 * Builds the MENU/INFO pager, then binds the header and fills it from the Gson-decoded restaurant
 * ("MyObject") and category ("SubMenu") that earlier screens stored in the default preferences.
 * The cart count in the static txtCount is the sum of quantities over AppConstants.cartArrayList.
 * It is computed on creation and again on each cart tap. A tap on an empty cart shows a
 * non-cancellable alert; otherwise it opens ActivityCart and finishes this screen. Back only
 * finishes.
 */
package priretra.in.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.Gson;

import priretra.in.R;
import priretra.in.core.AppController;
import priretra.in.core.appconstants.AppConstants;
import priretra.in.fragment.FragmentSubInfo;
import priretra.in.fragment.FragmentSubMenu;
import priretra.in.model.MainMenuModel;
import priretra.in.model.SearchHotelModel;

/**
 * One menu category of the restaurant: MENU (its items) and INFO tabs under the restaurant's
 * header. The restaurant comes from "MyObject" and the category from "SubMenu" in the default
 * preferences, so it can be started again without extras (ActivityCart does).
 */
public class SubMenuActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static, so FragmentSubMenu and CartAdapter can update the count shown on the cart icon.
     */
    public static TextView txtCount;
    TabLayout tabLayout;
    ViewPager viewPager;
    TextView hotelName, txtCuisines, toolbarTitle;
    NetworkImageView imgHotel, imgRating;
    ImageView iv_back, imgCart;
    /**
     * Kept as a field because the OK listener is built before the dialog exists and has to reach
     * it to dismiss it.
     */
    AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_menu);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Reuses MainMenuActivity's pager adapter with FragmentSubMenu at position 0 and
        // FragmentSubInfo at position 1. The tabs are then set up from this pager.
        setupViewPager(viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        hotelName = (TextView) findViewById(R.id.txtName);
        txtCuisines = (TextView) findViewById(R.id.txtCuisines);
        imgHotel = (NetworkImageView) findViewById(R.id.imgHotel);
        imgRating = (NetworkImageView) findViewById(R.id.imgRating);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        imgCart = (ImageView) findViewById(R.id.imgCart);
        // Reassigned in each onCreate, so the static field refers to the view of the most recently
        // created SubMenuActivity.
        txtCount = (TextView) findViewById(R.id.txtCount);
        txtCount.setText(String.valueOf(getCount()));

        iv_back.setOnClickListener(this);
        imgCart.setOnClickListener(this);

        ImageLoader imageLoader = AppController.getInstance().getImageLoader();
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        Gson gson = new Gson();
        // Both entries must already be stored: with either missing, fromJson gets null and returns
        // null, and the setText calls below throw NullPointerException.
        SearchHotelModel findRestaurantBean = gson.fromJson(sharedPrefs.getString("MyObject", null), SearchHotelModel.class);
        MainMenuModel findSubMenu = gson.fromJson(sharedPrefs.getString("SubMenu", null), MainMenuModel.class);
        toolbarTitle.setText(findSubMenu.getShopCategory_Name());
        hotelName.setText(findRestaurantBean.getHotelName());
        txtCuisines.setText(findRestaurantBean.getCuisines());
        // The image and rating values are used as image URLs, loaded through the shared
        // ImageLoader and its cache.
        imgHotel.setImageUrl(findRestaurantBean.getImg(), imageLoader);
        imgRating.setImageUrl(findRestaurantBean.getRating(), imageLoader);
    }

    private void setupViewPager(ViewPager viewPager) {
        MainMenuActivity.ViewPagerAdapter adapter = new MainMenuActivity.ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new FragmentSubMenu(), "MENU");
        adapter.addFragment(new FragmentSubInfo(), "INFO");
        viewPager.setAdapter(adapter);
    }

    /**
     * Sums the quantities in the cart, as MainMenuActivity does. It is counted again on each
     * cart tap, because items are added while this screen is open.
     */
    private int getCount() {
        int count = 0;
        for (int i = 0; i < AppConstants.cartArrayList.size(); i++) {
            // Two cart rows with quantities 2 and 3 give 5; an empty list gives 0, which the cart
            // tap treats as an empty cart.
            count = count + ActivityCart.getQuantity(i);
        }
        return count;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.imgCart:
                if (getCount() == 0) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                    alertDialogBuilder.setMessage("Your cart  is empty  please add  items");
                    alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            alertDialog.dismiss();
                        }
                    });
                    // Assigned before show so the OK listener finds it; with setCancelable(false),
                    // OK is the only way to close the alert.
                    alertDialog = alertDialogBuilder.create();
                    alertDialog.setCancelable(false);
                    alertDialog.show();
                } else {
                    // ActivityCart comes back here with a new SubMenuActivity, so this one is
                    // finished.
                    Intent cetogry = new Intent(this, ActivityCart.class);
                    startActivity(cetogry);
                    finish();
                }
                break;
            default:
                break;
        }
    }
}
