/*
 * Splash screen that decides where the user goes first. On each resume it reads the stored
 * privacy-policy state. Unless that state equals "1", it shows the consent dialog, whose positive
 * button opens MainActivity and closes this screen. Otherwise init waits 2000 ms on the Handler
 * and does the same. onPause removes the pending delay, so leaving early does not launch
 * MainActivity from the background.
 */
package com.vellenia.wifivideoear;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;

import com.vellenia.wifivideoear.Base.BaseActivity;
import com.vellenia.wifivideoear.databinding.ActivityStartBinding;
import com.vellenia.wifivideoear.ui.activities.MainActivity;
import com.vellenia.wifivideoear.util.BaseUtils;

public class StartActivity extends BaseActivity {
    private ActivityStartBinding mStartBinding;
    private static final String TAG = "StartActivity";
    /**
     * Built during construction on the main thread, so it uses the main looper and the delayed
     * Runnable runs on the UI thread.
     */
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStartBinding = ActivityStartBinding.inflate(getLayoutInflater());
        setContentView(mStartBinding.getRoot());
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    @Override
    protected void onResume() {
        super.onResume();
        String privacyPolicyAgreed = BaseUtils.getSharedPreferences(this, "privacy_policy_state", "state");
        // Any value other than "1" counts as not agreed, so the dialog appears on each resume
        // until the stored state reads "1".
        if (!privacyPolicyAgreed.equals("1")) {
            Log.e(TAG, "onRequestPermissionsResult privacy_policy_state");
            BaseUtils.showDialog(this, new BaseUtils.OnPositiveClickListener() {
                @Override
                public void onClick(Dialog dialog) {
                    Intent intent = new Intent(StartActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
        } else {
            init();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving cancels the delay; onResume posts it again on return.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("===TAG", "onDestroy: ");
    }

    private void init() {
        // The Runnable starts MainActivity and then finishes this screen, so Back from
        // MainActivity does not return to the splash.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(StartActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }, 2000);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }
}
