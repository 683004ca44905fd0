/*
 * Feedback screen that inflates its layout through view binding and wires the back icon to finish;
 * it keeps no other state and is opened through actionStart with no extras, so nothing here reads
 * the intent.
 */
package com.vellenia.wifivideoear.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vellenia.wifivideoear.Base.BaseActivity;
import com.vellenia.wifivideoear.databinding.ActivityFeedbackBinding;

public class FeedbackActivity extends BaseActivity {
    private ActivityFeedbackBinding mFeedbackBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFeedbackBinding = ActivityFeedbackBinding.inflate(getLayoutInflater());
        setContentView(mFeedbackBinding.getRoot());

        initListener();
    }

    private void initListener() {
        mFeedbackBinding.ivFback.setOnClickListener((v -> finish()));
    }

    public static void actionStart(Context context) {
        Intent starter = new Intent(context, FeedbackActivity.class);
        context.startActivity(starter);
    }
}
