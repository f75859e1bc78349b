/*
 * Downloads question and answer pairs from a server and lists them. onCreateView starts with an
 * empty faqModelList and calls getFAQ only when a network is reported. getFAQ shows a blocking
 * progress dialog and sends one Volley JSON array request. Its listener turns each element into a
 * FAQModel appended to that list and re-binds the list view.
 */
package priretra.in.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import priretra.in.core.AppController;

import priretra.in.R;
import priretra.in.activity.ActivityNavigation;
import priretra.in.adapter.FAQAdapter;
import priretra.in.core.ConnectionDetector;
import priretra.in.core.CustomDialogClass;
import priretra.in.core.URLConstants;
import priretra.in.model.FAQModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FAQFragment extends Fragment {

    public FAQFragment() {
    }

    CustomDialogClass dialogInternet;

    ProgressDialog pDialog;

    ListView lvList;
    /**
     * Created once per view creation, so recreating the view starts from an empty list and the
     * reply fills it again.
     */
    List<FAQModel> faqModelList;
    /**
     * Reassigned for every element, so each list entry is a separate object even though one field
     * holds it.
     */
    FAQModel modelFaq;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_faq, container, false);

        ActivityNavigation.title = "FAQ ";
        dialogInternet = new CustomDialogClass(getActivity());

        lvList = (ListView) view.findViewById(R.id.lvList);
        faqModelList = new ArrayList<>();


        if (!ConnectionDetector.networkStatus(getActivity())) {

            dialogInternet.show();


        } else {
            getFAQ();
        }


        return view;
    }


    public void getFAQ() {
        // Dimmed to 0.88 and non-cancelable; only the listeners below dismiss it, and the field is
        // never cleared, so every dismiss call targets this same dialog.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        WindowManager.LayoutParams lp = pDialog.getWindow().getAttributes();
        lp.dimAmount = 0.88f;
        pDialog.getWindow().setAttributes(lp);
        pDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        pDialog.setCancelable(false);
        pDialog.show();

        RequestQueue rq = AppController.getInstance().getRequestQueue();

        JsonArrayRequest jsonLoc = new JsonArrayRequest(
                URLConstants.URL_FAQ,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        if (response == null) {
                            Toast.makeText(getActivity(),
                                    "Response is null",
                                    Toast.LENGTH_LONG).show();

                        } else {


                            for (int i = 0; i < response.length(); i++) {
                                try {

                                    JSONObject obj = response.getJSONObject(i);

                                    modelFaq = new FAQModel();

                                    // Both keys must be present; if either is missing the element
                                    // is skipped before it reaches the list.
                                    String qustn = obj.getString("faq_question");
                                    String ans = obj.getString("faq_answer");

                                    modelFaq.setQuestion(qustn);
                                    modelFaq.setAnswer(ans);


                                    faqModelList.add(modelFaq);
                                    // The dialog is dismissed on the first parsed item. Later
                                    // iterations, and the end of the reply, make the same call again.
                                    pDialog.dismiss();



                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                                // Runs after every element, including one that failed to parse,
                                // building a new adapter over the same list; with three elements
                                // the list view is re-bound three times and ends showing every
                                // element that parsed.
                                FAQAdapter adapter = new FAQAdapter(getActivity(),faqModelList);
                                lvList.setAdapter(adapter);

                            }


                        }
                        // Covers an empty array, where the loop never runs and the dialog would
                        // otherwise stay up.
                        pDialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The fragment may be detached by the time the error arrives; the Toast is shown
                // only while an activity is attached.
                if (getActivity() != null) Toast.makeText(getActivity(),
                        "Your internet connection is too slow",
                        Toast.LENGTH_LONG).show();
                pDialog.dismiss();
            }
        });
        rq.add(jsonLoc);

    }


}
