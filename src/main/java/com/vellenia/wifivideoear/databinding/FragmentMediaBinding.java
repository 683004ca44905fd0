/*
 * Binds the fragment_media layout: a FrameLayout root and the RecyclerView that MediaFragment
 * fills with one cell per file. inflate inflates the layout and passes it to bind, which finds the
 * list by ID and throws a NullPointerException naming rv_media when it is absent.
 */
package com.vellenia.wifivideoear.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.vellenia.wifivideoear.R;

/**
 * A view binding for <code>R.layout.fragment_media</code> layout file.
 * @see FragmentMediaBinding#inflate
 */
public final class FragmentMediaBinding implements ViewBinding {
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView rvMedia;

  private FragmentMediaBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView rvMedia) {
    this.rootView = rootView;
    this.rvMedia = rvMedia;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMediaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // MediaFragment calls this with its container and false, because the FragmentManager attaches
    // a fragment's view itself.
    View root = inflater.inflate(R.layout.fragment_media, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMediaBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.rv_media;
      RecyclerView rvMedia = rootView.findViewById(id);
      if (rvMedia == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or the cast throws ClassCastException.
      return new FragmentMediaBinding((FrameLayout) rootView, rvMedia);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
