/*
 * Account screen with rows that each open another screen, plus a greeting and an address line read
 * from stored preferences. Every row listener first checks the network and, when offline, shows
 * the no-network dialog instead of navigating. onResume calls getUserDetails, so the greeting and
 * address are rewritten from the "user_details" preferences each time the fragment comes back to
 * the front.
 */
package priretra.in.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import priretra.in.R;
import priretra.in.activity.ChangePasswordActivity;
import priretra.in.activity.MyAddressActivity;
import priretra.in.activity.MyOrderActivity;
import priretra.in.activity.NewAddressActivity;
import priretra.in.activity.OrderTracking;
import priretra.in.activity.ProfileActivity;
import priretra.in.core.ConnectionDetector;
import priretra.in.core.CustomDialogClass;
import priretra.in.core.SessionManager;
import priretra.in.core.UserSQLiteHandler;

public class FragmentAccount extends Fragment {

    SessionManager session;
    /**
     * One dialog instance shared by all six row listeners, created once per view creation.
     */
    CustomDialogClass diologInternet;

    public FragmentAccount() {
        // Required empty public constructor
    }

    /**
     * Kept so the inflated layout outlives onCreateView; it is replaced on each view creation.
     */
    View view;
    /**
     * Only txtName, txtAddress and txtstrtNo are assigned in this class.
     */
    public TextView txtName, txtZip, txtstrtNo, txtsteat, txtCity, txtAddress;
    UserSQLiteHandler db;

    RelativeLayout layoutOrders, rel_new_add, rel_password, rel_profile, rel_review, layoutAddress;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_account, container, false);

        layoutOrders = (RelativeLayout) view.findViewById(R.id.layoutOrders);
        rel_password = (RelativeLayout) view.findViewById(R.id.rel_password);
        rel_profile = (RelativeLayout) view.findViewById(R.id.rel_profile);
        rel_review = (RelativeLayout) view.findViewById(R.id.rel_review);
        layoutAddress = (RelativeLayout) view.findViewById(R.id.layoutAddress);
        rel_new_add = (RelativeLayout) view.findViewById(R.id.rel_new_add);
        txtName = (TextView) view.findViewById(R.id.txtName);
        txtAddress = (TextView) view.findViewById(R.id.txtAddress);
        txtstrtNo = (TextView) view.findViewById(R.id.txtstrtNo);

        diologInternet = new CustomDialogClass(getActivity());

        // Same pattern for every row: no network shows the dialog, otherwise the matching activity
        // is started; this row launches NewAddressActivity through the host activity.
        rel_new_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!ConnectionDetector.networkStatus(getActivity())) {

                    diologInternet.show();


                } else {


                    Intent intent = new Intent(getActivity(), NewAddressActivity.class);
                    getActivity().startActivity(intent);
                }

            }
        });

        layoutAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!ConnectionDetector.networkStatus(getActivity())) {

                    diologInternet.show();


                } else {


                    Intent intent = new Intent(getActivity(), MyAddressActivity.class);
                    getActivity().startActivity(intent);
                }

            }
        });


        // This and the next three rows call the fragment's startActivity, which also launches
        // through the host activity.
        layoutOrders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ConnectionDetector.networkStatus(getActivity())) {

                    diologInternet.show();


                } else {


                    Intent intent = new Intent(getActivity(), MyOrderActivity.class);
                    startActivity(intent);
                }

            }
        });


        rel_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ConnectionDetector.networkStatus(getActivity())) {

                    diologInternet.show();

                } else {


                    Intent intent = new Intent(getActivity(), ChangePasswordActivity.class);
                    startActivity(intent);
                }

            }
        });

        rel_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!ConnectionDetector.networkStatus(getActivity())) {

                    diologInternet.show();


                } else {


                    Intent intent = new Intent(getActivity(), ProfileActivity.class);
                    startActivity(intent);
                }

            }
        });


        // The review row opens the order tracking screen.
        rel_review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ConnectionDetector.networkStatus(getActivity())) {

                    diologInternet.show();


                } else {


                    Intent intent = new Intent(getActivity(), OrderTracking.class);
                    startActivity(intent);
                }

            }
        });



        return view;

    }

    /**
     * Reads the saved profile values and writes them into the greeting and address line;
     * getActivity() must be non-null, which holds while onResume runs.
     */
    public void getUserDetails() {

        // Any key not saved yet comes back as null, the default passed to each getString.
        SharedPreferences prefsPostal = getActivity().getSharedPreferences(
                "user_details", android.content.Context.MODE_PRIVATE);
        String uid = prefsPostal.getString("uid", null);
        String userName = prefsPostal.getString("userName", null);
        String address = prefsPostal.getString("address", null);
        String company_streetNo = prefsPostal.getString("company_streetNo", null);
        String cmpStreat = prefsPostal.getString("cmpStreat", null);
        String city = prefsPostal.getString("city", null);
        String postcode = prefsPostal.getString("postcode", null);

        SharedPreferences prefs = getActivity().getSharedPreferences(
                "facebook_details", android.content.Context.MODE_PRIVATE);
        String status = prefs.getString("status", null);

        // A name never saved (Java null) and the literal string "null" both leave the plain welcome.
        if (!String.valueOf(userName).equalsIgnoreCase("null")) {
            txtName.setText("Welcome ! " + userName);
        }


        // Missing parts appear as the word null because string concatenation prints null; with
        // street number "12", street "Main Rd", no city and postcode "400001" the line reads "12
        // Main Rd null 400001".
        txtstrtNo.setText(company_streetNo + " " + cmpStreat + " " + city + " " + postcode);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs here rather than in onCreateView so values saved while another screen was in front
        // show on return; onResume follows onCreateView, so the views it writes are already bound.
        getUserDetails();
    }
}
