/*
 * Shows saved photos and videos as two MediaFragment tabs in a ViewPager2, with a TabLayout whose
 * custom text titles grow when their page is selected. Select mode, toggled from the toolbar, is
 * pushed to both fragments at once, and delete and share gather checked items from both tabs.
 * mTabFragments is the one list the pager serves from, and mPhotoFragment and mVideoFragment must
 * point at its entries, which onCreate re-establishes after a recreation.
 */
package com.vellenia.wifivideoear.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.vellenia.wifivideoear.Base.BaseActivity;
import com.vellenia.wifivideoear.R;
import com.vellenia.wifivideoear.databinding.ActivityAlbumBinding;
import com.vellenia.wifivideoear.ui.fragments.MediaFragment;

import java.util.ArrayList;

public class AlbumActivity extends BaseActivity {
    private ActivityAlbumBinding mAlbumBinding;
    private TabLayout mTabLayout;
    private ViewPager2 mViewPager2;
    private MediaFragment mPhotoFragment = MediaFragment.newInstance(0);
    private MediaFragment mVideoFragment = MediaFragment.newInstance(1);
    /**
     * Index 0 is the photo tab and 1 the video tab; onCreate may replace these entries with
     * restored fragments.
     */
    private final MediaFragment[] mTabFragments = new MediaFragment[]{mPhotoFragment, mVideoFragment};
    private String[] mTabTitles;
    private final ViewPager2.OnPageChangeCallback mPageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            // Sets the selected tab's title to 18 and the rest to 17, while makeTabView starts
            // every title at 16. The cast to TextView holds because makeTabView builds every tab's
            // custom view.
            for (int i = 0; i < mTabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = mTabLayout.getTabAt(i);
                TextView tabTitle = (TextView) tab.getCustomView();
                if (tab.getPosition() == position) {
                    tabTitle.setTextSize(18f);
                } else {
                    tabTitle.setTextSize(17f);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the pager gets its saved fragments back without createFragment, so
        // the tabs take those, found by the pager's tags "f0" and "f1".
        for (int i = 0; i < mTabFragments.length; i++) {
            Fragment saved = getSupportFragmentManager().findFragmentByTag("f" + i);
            if (saved != null) {
                mTabFragments[i] = (MediaFragment) saved;
            }
        }
        // Re-points the aliases at the array entries so the toolbar listeners act on the fragments
        // the pager really shows.
        mPhotoFragment = mTabFragments[0];
        mVideoFragment = mTabFragments[1];
        mAlbumBinding = ActivityAlbumBinding.inflate(getLayoutInflater());
        setContentView(mAlbumBinding.getRoot());
        // Titles must be set before initViewPager, since getItemCount and makeTabView read them.
        mTabTitles = new String[]{getResources().getString(R.string.images), getResources().getString(R.string.videos)};
        initListener();
        initViewPager();
    }

    private void initListener() {
        mAlbumBinding.ivBack.setOnClickListener((v -> finish()));

        // Select mode shows cancel, check-all and the bottom action bar and switches both
        // fragments into selection, not only the visible tab.
        mAlbumBinding.tvSelect.setOnClickListener((v -> {
            mAlbumBinding.tvSelect.setVisibility(View.INVISIBLE);
            mAlbumBinding.tvCancel.setVisibility(View.VISIBLE);
            mAlbumBinding.tvCheckAll.setVisibility(View.VISIBLE);
            mAlbumBinding.clBottomAction.setVisibility(View.VISIBLE);
            mVideoFragment.setOpenSelectMode(true);
            mPhotoFragment.setOpenSelectMode(true);
        }));

        mAlbumBinding.tvCheckAll.setOnClickListener((v -> {
            mVideoFragment.checkAll();
            mPhotoFragment.checkAll();
        }));

        mAlbumBinding.tvCancel.setOnClickListener((v -> {
            mAlbumBinding.tvSelect.setVisibility(View.VISIBLE);
            mAlbumBinding.tvCancel.setVisibility(View.INVISIBLE);
            mAlbumBinding.tvCheckAll.setVisibility(View.INVISIBLE);
            mAlbumBinding.clBottomAction.setVisibility(View.INVISIBLE);
            mVideoFragment.setOpenSelectMode(false);
            mPhotoFragment.setOpenSelectMode(false);
        }));

        mAlbumBinding.ivDelete.setOnClickListener((v -> {
            Log.e("TEST", "mAlbumBinding.ivDelete");
            int photoNum = mPhotoFragment.getCheckNum();
            int videoNum = mVideoFragment.getCheckNum();
            // Only an empty selection in both tabs shows the toast; otherwise delete runs on both
            // fragments.
            if (photoNum == 0 && videoNum == 0) {
                Toast.makeText(this, getString(R.string.please_choose_media_for_delete), Toast.LENGTH_SHORT).show();
            } else {
                mPhotoFragment.delete(videoNum);
                mVideoFragment.delete(photoNum);
            }
        }));

        mAlbumBinding.ivShare.setOnClickListener(v -> {
            // Checked items from both tabs go into one list, which is shared once through the
            // photo fragment.
            ArrayList<Uri> shareUris = new ArrayList<>();
            shareUris.addAll(mPhotoFragment.getShareUris());
            shareUris.addAll(mVideoFragment.getShareUris());
            if (shareUris.isEmpty()) {
                Toast.makeText(this, getString(R.string.please_choose_media_for_share), Toast.LENGTH_SHORT).show();
            } else {
                mPhotoFragment.share(shareUris);
            }
        });
    }

    private void initViewPager() {
        mTabLayout = mAlbumBinding.tabLayout;

        mViewPager2 = mAlbumBinding.viewPager;
        // A limit equal to the tab count keeps the hidden page loaded as well as the shown one.
        mViewPager2.setOffscreenPageLimit(mTabFragments.length);
        mViewPager2.setAdapter(new FragmentStateAdapter(getSupportFragmentManager(), getLifecycle()) {
            @Override
            public Fragment createFragment(int position) {
                // Returns the held instance rather than a new one; FragmentStateAdapter tags it
                // "f" plus its item id, which is the position by default, matching the lookup in
                // onCreate.
                return mTabFragments[position];
            }

            @Override
            public int getItemCount() {
                return mTabTitles.length;
            }
        });
        mViewPager2.registerOnPageChangeCallback(mPageChangeCallback);
        TabLayoutMediator mediator = new TabLayoutMediator(mTabLayout, mViewPager2, (tab, position) -> tab.setCustomView(makeTabView(position)));
        mediator.attach();

        // Posted so the jump to the first tab runs after the pager is laid out, with no scroll
        // animation.
        mViewPager2.post(() -> mViewPager2.setCurrentItem(0, false));
    }

    private View makeTabView(int position) {
        TextView tabTitle = new TextView(this);
        tabTitle.setText(mTabTitles[position]);
        tabTitle.setTextSize(16f);
        return tabTitle;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mViewPager2.unregisterOnPageChangeCallback(mPageChangeCallback);
    }

    /**
     * Starts the album from any Context with no extras.
     */
    public static void actionStart(Context context) {
        Intent starter = new Intent(context, AlbumActivity.class);
        context.startActivity(starter);
    }
}
