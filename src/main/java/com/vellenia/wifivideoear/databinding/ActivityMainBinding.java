/*
 * Holds typed references to the activity_main layout's LinearLayout root and its four buttons.
 * Both inflate overloads end in bind, which also accepts a view that is already inflated. bind
 * looks each button up by ID and builds the binding only when all four are found; otherwise it
 * throws a NullPointerException naming the first missing resource.
 */
package com.vellenia.wifivideoear.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vellenia.wifivideoear.R;

/**
 * A view binding for <code>R.layout.activity_main</code> layout file.
 * @see ActivityMainBinding#inflate
 */
public final class ActivityMainBinding implements ViewBinding {
  private final LinearLayout rootView;

  @NonNull
  public final Button btnAlbum;

  @NonNull
  public final Button btnFeedback;

  @NonNull
  public final Button btnFqa;

  @NonNull
  public final Button btnLive;

  private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull Button btnAlbum, @NonNull Button btnFeedback, @NonNull Button btnFqa, @NonNull Button btnLive) {
    this.rootView = rootView;
    this.btnAlbum = btnAlbum;
    this.btnFeedback = btnFeedback;
    this.btnFqa = btnFqa;
    this.btnLive = btnLive;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only supplies layout parameters; addView below does the
    // attaching, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets a failed lookup break out with id still holding the ID that was not
    // found, for the message below.
    missingId: {
      id = R.id.btn_album;
      Button btnAlbum = rootView.findViewById(id);
      if (btnAlbum == null) {
        break missingId;
      }

      id = R.id.btn_feedback;
      Button btnFeedback = rootView.findViewById(id);
      if (btnFeedback == null) {
        break missingId;
      }

      id = R.id.btn_fqa;
      Button btnFqa = rootView.findViewById(id);
      if (btnFqa == null) {
        break missingId;
      }

      id = R.id.btn_live;
      Button btnLive = rootView.findViewById(id);
      if (btnLive == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws ClassCastException.
      return new ActivityMainBinding((LinearLayout) rootView, btnAlbum, btnFeedback, btnFqa, btnLive);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
