/*
 * Stand-in for the QuantityView widget library, which no registry here serves: a "-" button,
 * the quantity and a "+" button, with only the members the app calls. Not the library's code.
 */
package me.himanshusoni.quantityview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class QuantityView extends LinearLayout implements View.OnClickListener {

    public interface OnQuantityChangeListener {
        void onQuantityChanged(int newQuantity, boolean programmatically);

        void onLimitReached();
    }

    private static final int MIN_QUANTITY = 1;
    private final Button btnRemove, btnAdd;
    private final TextView txtQuantity;
    private int quantity = MIN_QUANTITY;
    private OnQuantityChangeListener listener;

    public QuantityView(Context context) {
        this(context, null);
    }

    /**
     * The attribute set goes only to LinearLayout, so this stub reads no attributes of its own,
     * unlike the library, which takes settings such as the least and greatest quantity from XML.
     */
    public QuantityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        btnRemove = new Button(context);
        btnRemove.setText("-");
        txtQuantity = new TextView(context);
        txtQuantity.setGravity(Gravity.CENTER);
        txtQuantity.setMinEms(2);
        btnAdd = new Button(context);
        btnAdd.setText("+");
        addView(btnRemove);
        addView(txtQuantity);
        addView(btnAdd);
        btnRemove.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        txtQuantity.setText(String.valueOf(quantity));
    }

    public void setOnQuantityChangeListener(OnQuantityChangeListener listener) {
        this.listener = listener;
    }

    public void setQuantity(int newQuantity) {
        change(newQuantity, true);
    }

    @Override
    public void onClick(View v) {
        int next = v == btnAdd ? quantity + 1 : quantity - 1;
        if (next < MIN_QUANTITY) {
            if (listener != null) listener.onLimitReached();
            return;
        }
        change(next, false);
    }

    private void change(int newQuantity, boolean programmatically) {
        quantity = newQuantity;
        txtQuantity.setText(String.valueOf(quantity));
        if (listener != null) listener.onQuantityChanged(quantity, programmatically);
    }
}
