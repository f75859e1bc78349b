/*
 * Turns a list of ReviewModel entries into rows showing reviewer name, date, star rating and
 * review text. getView inflates a new row on every call and ignores any recycled view passed in,
 * so no ViewHolder is kept and every field lookup is repeated.
 */
package priretra.in.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import priretra.in.R;
import priretra.in.model.ReviewModel;

import java.util.List;

public class ReviewAdapter extends BaseAdapter {

    private Activity context;
    TextView countinue;
    TextView intCount;
    /**
     * Held by reference, so changes the caller makes to this list show up on the next redraw.
     */
    List<ReviewModel> ReviewModelModelList;
    private boolean clicked = true;
    int height, index, indexLast;
    View view;
    private LayoutInflater inflater;


    public ReviewAdapter(Activity context,
                         List<ReviewModel> pList) {
        this.context = context;
        this.ReviewModelModelList = pList;
    }

    @Override
    public int getCount() {
        return ReviewModelModelList.size();
    }

    @Override
    public Object getItem(int i) {
        return ReviewModelModelList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // With a null root the attachToRoot flag has no effect, and layout params on the row's
        // root element are ignored.
        view = context.getLayoutInflater().inflate(R.layout.review_row, null, true);

        RatingBar ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);

        TextView desc = (TextView) view.findViewById(R.id.textView);
        TextView txtDate = (TextView) view.findViewById(R.id.txtDate);
        TextView txtName = (TextView) view.findViewById(R.id.txtName);



        final ReviewModel menuList = ReviewModelModelList.get(position);

        txtName.setText(menuList.getName());
        txtDate.setText(menuList.getDate());
        // The rating arrives as text and is parsed to a float, so "4.5" gives four and a half
        // stars; a null or non-numeric rating throws from getView.
        ratingBar.setRating(Float.parseFloat(menuList.getRating()));
        desc.setText(menuList.getDescription());

        return view;
    }

}
