/*
 * Binds item_media, the layout of one album cell: a FrameLayout root holding a CheckBox, a
 * thumbnail ImageView and a name TextView. MediaFragment's adapter inflates one for each view
 * holder. It passes the parent for layout parameters and leaves the attaching to the RecyclerView.
 * bind then finds the three views in order and throws a NullPointerException naming the first
 * missing ID.
 */
package com.vellenia.wifivideoear.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vellenia.wifivideoear.R;

/**
 * A view binding for <code>R.layout.item_media</code> layout file.
 * @see ItemMediaBinding#inflate
 */
public final class ItemMediaBinding implements ViewBinding {
  private final FrameLayout rootView;

  @NonNull
  public final CheckBox cbCheck;

  @NonNull
  public final ImageView ivThumb;

  @NonNull
  public final TextView tvName;

  private ItemMediaBinding(@NonNull FrameLayout rootView, @NonNull CheckBox cbCheck, @NonNull ImageView ivThumb, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.cbCheck = cbCheck;
    this.ivThumb = ivThumb;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMediaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The adapter passes attachToParent false, since a RecyclerView adds its item views itself.
    View root = inflater.inflate(R.layout.item_media, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMediaBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run cb_check, iv_thumb, tv_name; if both iv_thumb and tv_name are missing, the
    // message names iv_thumb.
    missingId: {
      id = R.id.cb_check;
      CheckBox cbCheck = rootView.findViewById(id);
      if (cbCheck == null) {
        break missingId;
      }

      id = R.id.iv_thumb;
      ImageView ivThumb = rootView.findViewById(id);
      if (ivThumb == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      return new ItemMediaBinding((FrameLayout) rootView, cbCheck, ivThumb, tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
