/*
 * Shows restaurant search results and lets the screen sort and filter them in place.
 * searchModelList is the list the view displays. listpicOrigin is a copy taken at construction and
 * is the full set that every filter and clearAllFilter rebuild from. A sort reorders whatever
 * searchModelList holds right now, while each filter first clears it. So a filter discards any
 * earlier filter or sort, and a sort keeps the current filter. Every mutating method ends with
 * notifyDataSetChanged so the list view redraws.
 */
package priretra.in.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import priretra.in.R;
import priretra.in.core.AppController;
import priretra.in.model.SearchHotelModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class SearchHotelCustomAdapter extends BaseAdapter {

    private Activity context;
    SearchHotelModel projectList;
    private List<SearchHotelModel> picList = null;
    /**
     * The same object as the list passed to the constructor, so clearing and refilling it here
     * also changes the caller's list.
     */
    ArrayList<SearchHotelModel> searchModelList;
    /**
     * Taken from the application singleton and used to load both network images in each row.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    /**
     * A snapshot of the initial results that is only read after construction, so it keeps the
     * original order and contents.
     */
    private ArrayList<SearchHotelModel> listpicOrigin;


    public SearchHotelCustomAdapter(Activity context, ArrayList<SearchHotelModel> pList) {

        this.context = context;
        this.searchModelList = pList;

        this.listpicOrigin = new ArrayList<SearchHotelModel>();
        this.listpicOrigin.addAll(searchModelList);


    }


    public int getCount() {

        return searchModelList.size();
    }


    public Object getItem(int i) {

        return searchModelList.get(i);
    }


    /**
     * The position is used as the id, so ids shift after any sort or filter.
     */
    public long getItemId(int i) {

        return i;
    }


    public View getView(int position, View view, ViewGroup parent) {

        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;

        if (view == null) {

            view = mInflater.inflate(R.layout.demo_search_items_activity, null);
            holder = new ViewHolder();
            holder.btnSeeMenu = (TextView) view.findViewById(R.id.btnSeeMenu);
            holder.proName = (TextView) view.findViewById(R.id.txtHotelName);
            holder.txtMinOrderValue = (TextView) view.findViewById(R.id.txtMinOrderValue);
            holder.txtDlvryChrgesValue = (TextView) view.findViewById(R.id.txtDlvryChrgesValue);
            holder.txtDlvryTimeValue = (TextView) view.findViewById(R.id.txtDlvryTimeValue);
            holder.txtCuisines = (TextView) view.findViewById(R.id.txtCuisines);
            holder.btnLayout = (RelativeLayout) view.findViewById(R.id.btnLayout);
            holder.imgDiscount = (ImageView) view.findViewById(R.id.imgDiscount);
            holder.imgOnline = (ImageView) view.findViewById(R.id.imgOnline);
            holder.btnSeeMenu.setClickable(false);
            // Repeats the singleton lookup when the field initializer returned null at
            // construction.
            if (imageLoader == null) {

                imageLoader = AppController.getInstance().getImageLoader();
            }
            holder.img = (com.android.volley.toolbox.NetworkImageView) view
                    .findViewById(R.id.imageView);

            holder.imgRating = (com.android.volley.toolbox.NetworkImageView) view
                    .findViewById(R.id.imgRating);
            holder.txtAddress = (TextView) view.findViewById(R.id.txtAddress);

            view.setTag(holder);
        } else {

            holder = (ViewHolder) view.getTag();
        }


        // Shared field reassigned per row; it only holds the item bound most recently.
        projectList = searchModelList.get(position);
        holder.proName.setText(projectList.getHotelName());
        holder.txtMinOrderValue.setText(projectList.getMinCharges());
        holder.txtMinOrderValue.setText(projectList.getMinCharges());
        holder.txtDlvryChrgesValue.setText(projectList.getDlveryCharges());
        holder.txtDlvryTimeValue.setText(projectList.getDisplaTime());
        holder.txtCuisines.setText(projectList.getCuisines());
        // Both images, including the rating graphic, are fetched asynchronously from URL strings
        // through the shared loader.
        holder.img.setImageUrl(projectList.getImg(), imageLoader);
        holder.btnSeeMenu.setText(projectList.getShopTimeStatus1());
        holder.imgRating.setImageUrl(projectList.getRating(), imageLoader);
        holder.txtAddress.setText(projectList.getAddres());
        String payment = projectList.getPaymentStatus();
        String offer = projectList.getRestaurantOffer();


        // Any status other than "Open" in any case, for example "Closed", gets the other
        // background. Both branches set the background on the label and its layout, so a recycled
        // row never keeps the previous item's colour.
        if (projectList.getShopTimeStatus1().equalsIgnoreCase("Open")) {
            holder.btnSeeMenu.setBackgroundResource(R.drawable.open_sign_in_button);
            holder.btnLayout.setBackgroundResource(R.drawable.open_sign_in_button);
        } else {
            holder.btnSeeMenu.setBackgroundResource(R.drawable.sign_in_button);
            holder.btnLayout.setBackgroundResource(R.drawable.sign_in_button);

        }

        // Only "No" in any case hides the online-payment icon; any other value, empty included,
        // shows it. payment and offer must be non-null here.
        if(payment.equalsIgnoreCase("No")){
            holder.imgOnline.setVisibility(View.GONE);
        }else {
            holder.imgOnline.setVisibility(View.VISIBLE);
        }

        // The discount badge appears only for "Yes" in any case.
        if(offer.equalsIgnoreCase("Yes")){
            holder.imgDiscount.setVisibility(View.VISIBLE);
        }else {
            holder.imgDiscount.setVisibility(View.GONE);
        }


        Animation animation1 = AnimationUtils.loadAnimation(context,
                R.anim.push_left_in);
        animation1.setDuration(500);

        return view;
    }

    /**
     * Sorts ascending by minimum order after stripping thousands separators, so "1,250" becomes
     * 1250.0 and is placed after "300". Any value that is still not a number makes parseDouble
     * throw.
     */
    public void sortByMinOrder() {
        Comparator<SearchHotelModel> comparator = new Comparator<SearchHotelModel>() {
            @Override
            public int compare(SearchHotelModel lhs, SearchHotelModel rhs) {
                return Double.compare(Double.parseDouble(lhs.getMinCharges().replaceAll(",","")), Double.parseDouble(rhs.getMinCharges().replaceAll(",","")) );
            }
        };
        Collections.sort(searchModelList, comparator);
        notifyDataSetChanged();
    }

    public void sortDiscount() {
        Comparator<SearchHotelModel> comparator = new Comparator<SearchHotelModel>() {
            @Override
            public int compare(SearchHotelModel lhs, SearchHotelModel rhs) {
                // Reverse string order of the offer flag puts "Yes" rows before "No" rows, because
                // 'Y' sorts after 'N'. Collections.sort is stable, so rows keep their previous
                // relative order within each group.
                return rhs.getRestaurantOffer().compareTo(lhs.getRestaurantOffer());
            }
        };
        Collections.sort(searchModelList, comparator);
        notifyDataSetChanged();
    }

    public void sortByMinDelTime() {
        Comparator<SearchHotelModel> comparator = new Comparator<SearchHotelModel>() {
            @Override
            public int compare(SearchHotelModel lhs, SearchHotelModel rhs) {


                // Removes the "Min" suffix before parsing, so "45Min" gives 45.0. The replace is
                // case-sensitive, so a value such as "45 min" would throw.
                return Double.compare(Double.parseDouble(lhs.getDisplaTime().replaceAll("Min","")), Double.parseDouble(rhs.getDisplaTime().replaceAll("Min","")) );

            }
        };
        Collections.sort(searchModelList, comparator);
        notifyDataSetChanged();
    }

    /**
     * Restores both the full set and its original order, undoing every earlier sort and filter.
     */
    public void clearAllFilter() {
        searchModelList.clear();
        searchModelList.addAll(listpicOrigin);
        notifyDataSetChanged();
    }

    public void sortMinDlvryCharges() {
        Comparator<SearchHotelModel> comparator = new Comparator<SearchHotelModel>() {
            @Override
            public int compare(SearchHotelModel lhs, SearchHotelModel rhs) {
                // Charges are parsed as they are, so each one must be a plain number such as "40".
                return Double.compare(Double.parseDouble(lhs.getDlveryCharges()), Double.parseDouble(rhs.getDlveryCharges()) );
            }
        };
        Collections.sort(searchModelList, comparator);
        notifyDataSetChanged();
    }

    /**
     * Keeps results whose hotel name contains the query, ignoring case. For example, "piz" keeps
     * any name containing "Pizza". An empty query restores everything. Because matching always
     * starts from listpicOrigin, shortening the query widens the results again.
     */
    public void filter(String charText) {

        // Uses the device locale for lowercasing, and uses it the same way on each name, so both
        // sides of the comparison match.
        charText = charText.toLowerCase(Locale.getDefault());

        searchModelList.clear();

        if (charText.length() == 0) {

            searchModelList.addAll(listpicOrigin);

        } else {

            for (SearchHotelModel wp : listpicOrigin) {

                if (wp.getHotelName().toLowerCase(Locale.getDefault()).contains(charText)) {

                    searchModelList.add(wp);

                }

            }

        }
        notifyDataSetChanged();
    }





    /**
     * The same pattern as filter, applied to the cuisines text, so "chin" keeps a result listed as
     * "Chinese, Thai".
     */
    public void filterCuisines(String charText) {

        charText = charText.toLowerCase(Locale.getDefault());

        searchModelList.clear();

        if (charText.length() == 0) {

            searchModelList.addAll(listpicOrigin);

        } else {

            for (SearchHotelModel wp : listpicOrigin) {

                if (wp.getCuisines().toLowerCase(Locale.getDefault()).contains(charText)) {
                    if (listpicOrigin == null || listpicOrigin.size() == 0) {
                        Toast.makeText(context,
                                "There is no restrarent match this cousine", Toast.LENGTH_SHORT).show();
                    } else {
                        searchModelList.add(wp);
                    }

                }

            }

        }
        notifyDataSetChanged();
    }

    /**
     * The list is cleared first and refilled only when the text equals the show-all prompt,
     * ignoring case. Any other text leaves the list empty.
     */
    public void allCuisines(String charText) {

        searchModelList.clear();

        if (charText.toLowerCase(Locale.getDefault()).equalsIgnoreCase("Click here to show all Cuisines")) {

            searchModelList.addAll(listpicOrigin);
        }

        notifyDataSetChanged();
    }

    /**
     * Matches the query as a substring of each result's display-time text, starting from the full
     * original set.
     */
    public void filterOpen(String charText) {

        charText = charText.toLowerCase(Locale.getDefault());

        searchModelList.clear();

        if (charText.length() == 0) {

            searchModelList.addAll(listpicOrigin);

        } else {

            for (SearchHotelModel wp : listpicOrigin) {

                if (wp.getDisplaTime().toLowerCase(Locale.getDefault()).contains(charText)) {
                    if (listpicOrigin == null || listpicOrigin.size() == 0) {
                        Toast.makeText(context,
                                "There is no restrarent match this cousine", Toast.LENGTH_SHORT).show();
                    } else {
                        searchModelList.add(wp);
                    }

                }

            }

        }
        notifyDataSetChanged();
    }

    /**
     * A substring match on the charges text rather than a numeric comparison, so "4" keeps both
     * "40" and "14".
     */
    public void filterDelCharges(String charText) {

        charText = charText.toLowerCase(Locale.getDefault());

        searchModelList.clear();

        if (charText.length() == 0) {

            searchModelList.addAll(listpicOrigin);

        } else {

            for (SearchHotelModel wp : listpicOrigin) {

                if (wp.getDlveryCharges().toLowerCase(Locale.getDefault()).contains(charText)) {

                    if (listpicOrigin == null || listpicOrigin.size() == 0) {
                        Toast.makeText(context,
                                "There is no restrarent match this cousine", Toast.LENGTH_SHORT).show();
                    } else {
                        searchModelList.add(wp);
                    }

                }

            }

        }
        notifyDataSetChanged();
    }

    /**
     * Caches the row's looked-up views so a recycled row skips findViewById; ratingBar and upArrow
     * are never assigned here.
     */
    class ViewHolder {
        RatingBar ratingBar;
        TextView proName, txtMinOrderValue, txtDlvryChrgesValue, txtDlvryTimeValue,
                txtCuisines,btnSeeMenu, txtAddress;
        RelativeLayout btnLayout;
        ImageView imgDiscount,imgOnline;
        NetworkImageView img,imgRating, upArrow;

        int position;

    }

}
