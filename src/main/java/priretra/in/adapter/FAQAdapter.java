/*
 * Feeds a list view with FAQ rows, one FAQModel per position, each row showing a question and its
 * answer. getView inflates a fresh faq_row on every call and wires a plus and a minus icon that
 * show or hide the answer within that row. The expanded state lives only in the row's view
 * visibility, not in the list, so a row built again starts from the layout's defaults.
 */
package priretra.in.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import priretra.in.R;
import priretra.in.model.FAQModel;

import java.util.List;

public class FAQAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Activity context;
    List<FAQModel> FAQModelModelList;
    private boolean clicked = true;
    ViewHolder holder;
    View view;
    int height;
    TextView countinue;
    int index;
    int indexLast;
    TextView intCount;


    public FAQAdapter(Activity context, List<FAQModel> list) {
        this.context = context;
        this.FAQModelModelList = list;

    }

    @Override
    public int getCount() {
        return FAQModelModelList.size();
    }

    @Override
    public Object getItem(int i) {
        return FAQModelModelList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // convertView is never reused; a new row is inflated every time, so no ViewHolder is
        // stored or read here.
        View rowView = context.getLayoutInflater().inflate(R.layout.faq_row, null, false);
        final TextView txtQuestion = (TextView) rowView.findViewById(R.id.txtQuestion);
        final TextView txtAns = (TextView) rowView.findViewById(R.id.txtAns);
        final ImageView add = (ImageView) rowView.findViewById(R.id.imgAdd);
        final ImageView minus = (ImageView) rowView.findViewById(R.id.btnMinus);
        // Expanding shows the answer and swaps the plus icon for the minus icon; INVISIBLE keeps
        // the plus icon's space in the layout.
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtAns.setVisibility(View.VISIBLE);
                minus.setVisibility(View.VISIBLE);
                add.setVisibility(View.INVISIBLE);
            }
        });
        // Collapsing uses GONE for the answer, so its space is removed and the row shrinks back,
        // the reverse of the add handler.
        minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtAns.setVisibility(View.GONE);
                minus.setVisibility(View.INVISIBLE);
                add.setVisibility(View.VISIBLE);
            }
        });

        //Get the current FAQ entry based on the position
        final FAQModel locList = FAQModelModelList.get(position);
        txtQuestion.setText(locList.getQuestion());
        txtAns.setText(locList.getAnswer());

        return rowView;
    }

    //Holds the data
    static class ViewHolder {
        int position;
        RadioButton radioLoc;
        TextView FAQModel;
    }


}
