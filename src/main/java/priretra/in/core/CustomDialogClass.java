/*
 * Builds the dialog in onCreate, which runs on the first show. It removes the title bar, inflates
 * custom_dialog_internet and wires btnOk to onClick, which dismisses the dialog. The same instance
 * can be shown again after it is dismissed.
 */
package priretra.in.core;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import priretra.in.R;

/**
 * The dialog shown when there is no internet connection; OK closes it.
 */
public class CustomDialogClass extends Dialog implements View.OnClickListener {

    public CustomDialogClass(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_internet);
        Button btnOk = (Button) findViewById(R.id.btnOk);
        btnOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
