/*
 * Entry screen with two buttons: one opens the navigation activity directly, the other opens the
 * sign-in screen.
 */
package priretra.in.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import priretra.in.R;

public class MainActivity extends AppCompatActivity implements View.OnClickListener{
Button btnCraete,btnSignIn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_signup);
        btnCraete=(Button)findViewById(R.id.btnCraete);
        btnSignIn=(Button)findViewById(R.id.btnSignIn);
        btnCraete.setOnClickListener(this);
        btnSignIn.setOnClickListener(this);

    }
    /**
     * The button's view id picks the target activity; other ids fall through with no action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCraete:
                Intent createIntent=new Intent(MainActivity.this,ActivityNavigation.class);
                startActivity(createIntent);
                break;
            case R.id.btnSignIn:
                startActivity(new Intent(MainActivity.this,SignInActivity.class));
                break;

        }
    }

}
