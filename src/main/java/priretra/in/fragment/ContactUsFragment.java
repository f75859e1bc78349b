/*
 * Shows contact details fetched from a server and turns each shown value into an action.
 * onCreateView binds the text views and attaches click handlers that read whatever text a view
 * holds at click time. It then either shows the no-network dialog or calls getAboutAs. getAboutAs
 * shows a blocking progress dialog, sends one Volley JSON array request, and fills the views from
 * the reply. pDialog is the state shared between getAboutAs, hidePDialog and onDestroy, and is
 * null whenever no dialog is showing.
 */
package priretra.in.fragment;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import priretra.in.core.AppController;

import priretra.in.R;
import priretra.in.activity.ActivityNavigation;
import priretra.in.core.ConnectionDetector;
import priretra.in.core.CustomDialogClass;
import priretra.in.core.URLConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactUsFragment extends Fragment {


    public ContactUsFragment() {
        // Required empty public constructor
    }


    /**
     * Non-null only between getAboutAs showing the dialog and hidePDialog dismissing it;
     * hidePDialog relies on this to turn repeated calls into no-ops.
     */
    ProgressDialog pDialog;

    /**
     * Each click handler reads its view's text when clicked, so the actions use the values written
     * by the server reply, not anything fixed here.
     */
    TextView txtMob, txtEmail, txtWhatsapp, txtAddress, txtSitevalue, txtContactPerson, txtPhone;

    RelativeLayout layoutContactUs;


    CustomDialogClass dialogInternet;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_contact_us, container, false);

        // Writes the page name into a static field of ActivityNavigation; it is set again on every
        // view creation.
        ActivityNavigation.title = "Contact US ";
        dialogInternet = new CustomDialogClass(getActivity());

        txtMob = (TextView) view.findViewById(R.id.txtMobvalue);
        txtEmail = (TextView) view.findViewById(R.id.txtEmailValue);
        txtWhatsapp = (TextView) view.findViewById(R.id.txtWhatsvalue);
        txtAddress = (TextView) view.findViewById(R.id.txtAddValue);
        txtSitevalue = (TextView) view.findViewById(R.id.txtSitevalue);

        txtContactPerson = (TextView) view.findViewById(R.id.txtPersonvalue);
        txtPhone = (TextView) view.findViewById(R.id.txtPhoneValue);

        txtEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String mailTo = txtEmail.getText().toString().trim();


                // The mailto URI addresses the mail to the shown email text, and createChooser
                // lets the user pick a mail app; the subject and body extras are fixed placeholder
                // strings.
                Intent email_intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", mailTo, null));

                email_intent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                        "Subject text here");
                email_intent.putExtra(android.content.Intent.EXTRA_TEXT,
                        "Body text here");
                startActivity(Intent.createChooser(email_intent, "Send email..."));

            }
        });


        txtSitevalue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Uri adress = Uri.parse("http://www."+
                        txtSitevalue.getText().toString()
                );
                Intent browser = new Intent(Intent.ACTION_VIEW,adress);
                startActivity(browser);
            }
        });


        txtMob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // ACTION_CALL dials without user confirmation and needs CALL_PHONE at runtime;
                // when it is not granted the click does nothing and no permission request is made
                // here.
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE)
                        == PackageManager.PERMISSION_GRANTED) {

                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" +
                            txtMob.getText().toString().trim()
                    ));
                    getActivity().startActivity(callIntent);


                }

            }
        });



        txtPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE)
                        == PackageManager.PERMISSION_GRANTED) {

                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" +
                            txtPhone.getText().toString().trim()
                    ));
                    getActivity().startActivity(callIntent);


                }

            }
        });


        txtWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same direct-dial path as the mobile row: the WhatsApp number is dialled as a
                // normal phone call.
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE)
                        == PackageManager.PERMISSION_GRANTED) {

                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" +
                            txtWhatsapp.getText().toString().trim()
                    ));
                    getActivity().startActivity(callIntent);


                }




            }
        });

        layoutContactUs = (RelativeLayout) view.findViewById(R.id.layoutContactUs);

        // The request is sent only when a network is reported; otherwise the dialog is shown and
        // the views keep their layout text.
        if (!ConnectionDetector.networkStatus(getActivity())) {

            dialogInternet.show();


        } else {
            getAboutAs();
        }

        return view;

    }


    public void getAboutAs() {
        // A fresh dialog per call, dimmed to 0.88 and non-cancelable so back press cannot close
        // it; only the response or error listener closes it.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        WindowManager.LayoutParams lp = pDialog.getWindow().getAttributes();
        lp.dimAmount = 0.88f;
        pDialog.getWindow().setAttributes(lp);
        pDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        pDialog.setCancelable(false);
        pDialog.show();

        // The app-wide queue runs the request off the main thread and delivers both listeners back
        // on the main thread, where touching the views is allowed.
        RequestQueue rq = AppController.getInstance().getRequestQueue();

        JsonArrayRequest jsonLoc = new JsonArrayRequest(
                URLConstants.URL_CONTACT_US,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        if (response == null) {
                            Toast.makeText(getActivity(),
                                    "Response is null",
                                    Toast.LENGTH_LONG).show();

                        } else {

                            // Each array element overwrites all seven views, so with several
                            // elements the last one that parses fully is what stays on screen.
                            for (int i = 0; i < response.length(); i++) {
                                try {

                                    JSONObject obj = response.getJSONObject(i);

                                    // The keys do not match the local names; which view gets each
                                    // value is set by the setText calls below, e.g. "siteName"
                                    // fills the website view and "sitecall_us" fills the mobile
                                    // view.
                                    String siteAdd = obj.getString("siteaddress");
                                    String sitecontactPerson = obj.getString("sitecontactperson");
                                    String siteTelephone = obj.getString("siteName");
                                    String sitefax = obj.getString("sitecall_us");
                                    String sitemobile = obj.getString("whatsappnumber");
                                    String siteEmail = obj.getString("sitecontactemail");
                                    String siteSite = obj.getString("sitecontactphone");

                                    txtAddress.setText(siteAdd);
                                    txtContactPerson.setText(sitecontactPerson);
                                    txtSitevalue.setText(siteTelephone);
                                    txtMob.setText(sitefax);
                                    txtWhatsapp.setText(sitemobile);
                                    txtEmail.setText(siteEmail);
                                    txtPhone.setText(siteSite);

                                    // Reached only after all seven keys parse, so the contact
                                    // block is shown only once at least one element is complete.
                                    layoutContactUs.setVisibility(View.VISIBLE);

                                    // Later calls, on further elements and after the loop, do
                                    // nothing because hidePDialog nulls the field on its first
                                    // call.
                                    hidePDialog();


                                } catch (JSONException e) {
                                    // A missing key throws here, skipping the rest of this
                                    // element; values already set from earlier elements stay.
                                    e.printStackTrace();
                                }
                            }


                        }
                        // Closes the dialog also when the array is empty or every element failed
                        // to parse.
                        hidePDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The fragment may already be detached when the error arrives; the Toast is shown
                // only while an activity is attached.
                if (getActivity() != null) Toast.makeText(getActivity(),
                        "Your internet connection is too slow",
                        Toast.LENGTH_LONG).show();
                hidePDialog();
            }
        });
        rq.add(jsonLoc);

    }

    /**
     * Dismisses at most once per shown dialog and clears the field, so the loop, the end of the
     * listener and onDestroy can all call it.
     */
    public void hidePDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A reply still pending when the fragment is destroyed would otherwise leave the dialog
        // open over the activity.
        hidePDialog();
    }
}
