/*
 * Lists shop menu categories, each row showing a category name and a description from a
 * MainMenuModel. getView follows the view-holder pattern: a row is inflated only when no recycled
 * view is given, its child views are looked up once and kept in a ViewHolder stored as the view's
 * tag, and later calls take them back from that tag.
 */
package priretra.in.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import priretra.in.R;
import priretra.in.core.CircledNetworkImageView;
import priretra.in.model.MainMenuModel;

import java.util.List;

public class MenuMainCustomAdapter extends BaseAdapter {

    ViewHolder holder = null;
    private MainMenuModel adapter;
    int height;
    TextView countinue;
    int index;
    int indexLast;
    TextView intCount;
    private boolean clicked = true;
    private Activity context;
    ImageLoader imageLoader;
    List<MainMenuModel> menuModelList;

    public MenuMainCustomAdapter(Activity context, List<MainMenuModel> list) {
        this.context = context;
        this.menuModelList = list;

    }

    @Override
    public int getCount() {
        return menuModelList.size();
    }

    @Override
    public Object getItem(int i) {
        return menuModelList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // This fresh holder is used only when a row is inflated; for a recycled view it is
        // replaced by the tagged one below.
        holder = new ViewHolder();

        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (view == null) {
            // With null as the parent, the layout root's layout params are not applied.
            view = mInflater.inflate(R.layout.fragment_main_menu_items, null);
            holder.menuName = (TextView) view.findViewById(R.id.txtMenuName);
            holder.txtMenuDesc = (TextView) view.findViewById(R.id.txtMenuDesc);
            holder.layout = (RelativeLayout) view.findViewById(R.id.layout);
            holder.imgArrow = (ImageView) view.findViewById(R.id.imgArrow);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Both text fields are set on every call, recycled or not, so a reused row never shows the
        // previous item's text.
        MainMenuModel menuList = menuModelList.get(i);
        holder.menuName.setText(menuList.getShopCategory_Name());
        holder.txtMenuDesc.setText(menuList.getDesc());

        return view;
    }

    //Holds the data
    static class ViewHolder {

        int position;
        TextView menuName;
        TextView txtMenuDesc;
        CircledNetworkImageView upArrow;
        RelativeLayout layout;
        Button btnSeeMenu;
        CircledNetworkImageView imgMenu;
        ImageView imgArrow;

    }

}
