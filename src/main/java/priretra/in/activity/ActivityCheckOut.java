package priretra.in.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import priretra.in.R;
import priretra.in.fragment.FragmentCurrentAddress;
import priretra.in.fragment.FragmentNewAddress;

/**
 * Checkout: CURRENT ADDRESS and NEW ADDRESS tabs. The place-order bar (layPlaceOrder) belongs to
 * this layout; DeliveryAdreessAdapter finds it here and gives it its click listener, which opens
 * PaymentActivity with the picked address.
 */
public class ActivityCheckOut extends AppCompatActivity {
    TabLayout tabLayout;
    ViewPager viewPager;
    ImageView iv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_out);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setupViewPager(ViewPager viewPager) {
        MainMenuActivity.ViewPagerAdapter adapter = new MainMenuActivity.ViewPagerAdapter(getSupportFragmentManager());
        // FragmentNewAddress checks its locality against FragmentCurrentAddress.area, so the
        // CURRENT ADDRESS tab comes first and is created first.
        adapter.addFragment(new FragmentCurrentAddress(), "CURRENT ADDRESS");
        adapter.addFragment(new FragmentNewAddress(), "NEW ADDRESS");
        viewPager.setAdapter(adapter);
    }
}
