/*
 * Runs the home screen. onCreate shows the layout and records in Base.isAllPermission whether
 * every permission is granted. It calls requestAllPermission when one is missing, then wires the
 * four buttons. The live button checks through SSIDUtil that the phone is on a device's Wi-Fi. If
 * so, it enqueues a post of that SSID and SSIDUtil.macAddress and opens LiveActivity; otherwise it
 * shows a toast. mTalliedMac holds the last address this instance posted.
 */
package com.vellenia.wifivideoear.ui.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.vellenia.wifivideoear.Base.Base;
import com.vellenia.wifivideoear.Base.BaseActivity;
import com.vellenia.wifivideoear.R;
import com.vellenia.wifivideoear.databinding.ActivityMainBinding;
import com.vellenia.wifivideoear.net.ApiServer;
import com.vellenia.wifivideoear.net.RetrofitApi;
import com.vellenia.wifivideoear.util.SSIDUtil;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Home. It asks for the permissions, opens the album, feedback and FAQ, and opens the live view
 * only on a device's Wi-Fi, whose details it posts to the tally server once per device.
 */
public class MainActivity extends BaseActivity {
    private static final String TAG = "MainActivity";
    private ActivityMainBinding mMainBinding;
    private String mTalliedMac;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMainBinding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(mMainBinding.getRoot());

        // The flag is written before the request, so it stays false until
        // onRequestPermissionsResult reads the permissions again.
        Base.isAllPermission = isAllPermission();
        if (!Base.isAllPermission) {
            requestAllPermission();
        }
        initListener();
    }

    private void initListener() {
        mMainBinding.btnLive.setOnClickListener(v -> {
            String wifiSSID = SSIDUtil.getWifiSSID(this);
            if (SSIDUtil.isConned(wifiSSID, SSIDUtil.frequency)) {
                postDeviceTally(wifiSSID);
                // LiveActivity opens at once; the post is only enqueued and does not hold it up.
                LiveActivity.actionStart(this);
            } else {
                Toast.makeText(this, getString(R.string.please_connect_device_wifi), Toast.LENGTH_SHORT).show();
            }
        });
        mMainBinding.btnAlbum.setOnClickListener(v -> AlbumActivity.actionStart(this));
        mMainBinding.btnFeedback.setOnClickListener(v -> FeedbackActivity.actionStart(this));
        mMainBinding.btnFqa.setOnClickListener(v -> FqaActivity.actionStart(this));
    }

    /**
     * Posts the SSID and MAC address of the device's Wi-Fi, once for each device. A failure is
     * only logged.
     */
    private void postDeviceTally(String wifiSSID) {
        // TextUtils.equals treats two nulls as equal, and mTalliedMac starts null, so nothing is
        // posted while SSIDUtil.macAddress is null.
        if (TextUtils.equals(mTalliedMac, SSIDUtil.macAddress)) {
            return;
        }
        // The address is recorded before the request is sent, so another tap while a post for the
        // same address is in flight does not post again. A failed post is not repeated by this
        // instance.
        mTalliedMac = SSIDUtil.macAddress;
        JsonObject wifiInfo = new JsonObject();
        wifiInfo.addProperty("ssid", wifiSSID);
        wifiInfo.addProperty("macAddress", SSIDUtil.macAddress);
        // The body is a JSON object with the keys ssid and macAddress.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), wifiInfo.toString());
        RetrofitApi.getInstance().getApiServer(ApiServer.class).getWifiInfo(body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d(TAG, "deviceTally: " + response.code());
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e(TAG, "deviceTally failed", t);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 113 refreshes the flag; any other result just goes to super.
        if (requestCode == 113) {
            Base.isAllPermission = isAllPermission();
        }
    }
}
