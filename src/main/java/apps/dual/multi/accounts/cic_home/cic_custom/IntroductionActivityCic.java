/*
 * Read-only introduction screen that shows the same four feature fragments as the upgrade screen,
 * in a ViewPager with a dot indicator. The starting page comes from an intent extra read before
 * the views are wired. Its single button opens the upgrade screen, logs the tap and closes this
 * one.
 */
package apps.dual.multi.accounts.cic_home.cic_custom;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import apps.dual.multi.accounts.cic_ads.CicBaseFragment;
import apps.dual.multi.accounts.cic_ads.CicUi.CicVActivity;
import apps.dual.multi.accounts.cic_home.cic_custom.cic_fragment.AdsFreeFragmentCic;
import apps.dual.multi.accounts.cic_home.cic_custom.cic_fragment.MoreProfessionalFragmentCic;
import apps.dual.multi.accounts.cic_home.cic_custom.cic_fragment.MultiFragmentCic;
import apps.dual.multi.accounts.cic_home.cic_custom.cic_fragment.SecurityLockFragmentCic;
import apps.dual.multi.accounts.util.FirebaseTracker;

import com.blankj.utilcode.util.ActivityUtils;

import io.bluewhale.R;

import java.util.ArrayList;
import java.util.List;

public class IntroductionActivityCic extends CicVActivity {

    /**
     * Same key and meaning as in the upgrade screen: it picks the opening page, and 4 is mapped to
     * page 2.
     */
    public static String EXTRA_INTRODUCTION_INDEX = "INTRODUCTION_INDEX";
    private List<CicBaseFragment> fragments;
    private int introIndex = 0;
    private FirebaseTracker analytics;

    private void initFragments() {
        fragments = new ArrayList<>();

        //开启多应用空间
        fragments.add(new MultiFragmentCic());
        //去广告
        fragments.add(new AdsFreeFragmentCic());
        //隐藏内容
        fragments.add(new SecurityLockFragmentCic());
        //更多专业功能
        fragments.add(new MoreProfessionalFragmentCic());
    }

    private void initViews() {
        ViewPager viewPager = findViewById(R.id.cic_viewpager);

        // Starts the upgrade screen, logs the tap and finishes, so going back from the upgrade
        // screen does not return here.
        findViewById(R.id.cic_btnUpgrade).setOnClickListener((v) -> {
            ActivityUtils.startActivity(FeatureUpgradeActivityCic.class);
            String updateBtn = FirebaseTracker.updateBtn;
            analytics.logParamEvent(updateBtn, updateBtn);
            finish();
        });

        LinearLayout layout = findViewById(R.id.cic_indicator);

        IntroPagerAdapter adapter = new IntroPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // With four pages (0–3), an index of 4 opens page 2; other values are passed through and
        // clamped by ViewPager.
        if (introIndex == 4) {
            viewPager.setCurrentItem(2);
        } else {
            viewPager.setCurrentItem(introIndex);
        }
        viewPager.addOnPageChangeListener(new PageIndicatorCic(this, layout, fragments.size(), viewPager.getCurrentItem()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cic_activity_introduction);
        analytics = FirebaseTracker.getInstance(this);

        initFragments();
        // Read after the page list is built and before initViews, which uses it to choose the
        // start page and the indicator's initial dot.
        introIndex = getIntent().getIntExtra(EXTRA_INTRODUCTION_INDEX, 0);
        initViews();

        String event = FirebaseTracker.introduction;
        analytics.logParamEvent(event, event);
    }

    class IntroPagerAdapter extends FragmentStatePagerAdapter {

        IntroPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }
}
