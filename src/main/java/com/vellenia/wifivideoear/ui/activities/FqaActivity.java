/*
 * Static help screen: it inflates its layout through view binding and finishes when the back icon
 * is tapped; actionStart opens it from any Context with no extras.
 */
package com.vellenia.wifivideoear.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vellenia.wifivideoear.Base.BaseActivity;
import com.vellenia.wifivideoear.databinding.ActivityFqaBinding;

public class FqaActivity extends BaseActivity {
    private ActivityFqaBinding mFqaBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFqaBinding = ActivityFqaBinding.inflate(getLayoutInflater());
        setContentView(mFqaBinding.getRoot());

        mFqaBinding.ivBack.setOnClickListener((v -> finish()));
    }

    public static void actionStart(Context context) {
        Intent starter = new Intent(context, FqaActivity.class);
        context.startActivity(starter);
    }
}
