package com.vellenia.wifivideoear.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import androidx.appcompat.app.AlertDialog;

import com.vellenia.wifivideoear.R;

public class BaseUtils {

    public interface OnPositiveClickListener {
        void onClick(Dialog dialog);
    }

    /**
     * The string stored under key in the SharedPreferences file, or "" when there is none.
     */
    public static String getSharedPreferences(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
    }

    /**
     * The privacy dialog. Agreeing stores "1" under privacy_policy_state/state and then calls the
     * listener. Not agreeing finishes the activity, which closes the app.
     */
    public static void showDialog(Activity activity, OnPositiveClickListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.privacy_policy_title)
                .setMessage(R.string.privacy_policy_message)
                .setCancelable(false)
                .setPositiveButton(R.string.agree, (dialog, which) -> {
                    activity.getSharedPreferences("privacy_policy_state", Context.MODE_PRIVATE)
                            .edit().putString("state", "1").apply();
                    listener.onClick((Dialog) dialog);
                })
                .setNegativeButton(R.string.disagree, (dialog, which) -> activity.finish())
                .show();
    }

    /**
     * The centre circle of diameter min(width, height), on transparent.
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        return toRoundBitmap(bitmap, Math.min(bitmap.getWidth(), bitmap.getHeight()), false);
    }

    /**
     * The centre circle of the given diameter, on transparent. With recycle true the source is
     * recycled afterwards, for the last step of a frame, whose source is no longer needed.
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap, int diameter, boolean recycle) {
        Bitmap output = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(diameter / 2f, diameter / 2f, diameter / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, (diameter - bitmap.getWidth()) / 2f,
                (diameter - bitmap.getHeight()) / 2f, paint);
        if (recycle) {
            bitmap.recycle();
        }
        return output;
    }
}
