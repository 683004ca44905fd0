/*
 * View binding for the FAQ layout. inflate builds the view tree, and bind fetches three required
 * children by id into final fields under a LinearLayout root. A missing child stops bind with a
 * NullPointerException naming that id, so every field of a returned binding is set.
 */
package com.vellenia.wifivideoear.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vellenia.wifivideoear.R;

/**
 * A view binding for <code>R.layout.activity_fqa</code> layout file.
 * @see ActivityFqaBinding#inflate
 */
public final class ActivityFqaBinding implements ViewBinding {
  /**
   * The layout root, cast to LinearLayout in bind.
   */
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvPrivacyPolicyContent;

  @NonNull
  public final TextView tvTitle;

  /**
   * Reached only from bind, once all three lookups have succeeded.
   */
  private ActivityFqaBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivBack,
      @NonNull TextView tvPrivacyPolicyContent, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.tvPrivacyPolicyContent = tvPrivacyPolicyContent;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFqaBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent leaves the root's layout_ attributes unapplied until a caller adds it to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFqaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attached during inflation; when attachToParent is true, addView attaches it instead,
    // so parent must not be null then.
    View root = inflater.inflate(R.layout.activity_fqa, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFqaBinding bind(@NonNull View rootView) {
    // Tracks the current lookup's id so the error text can name whichever view was missing.
    int id;
    // A null lookup breaks to the throw. Falling through to the return means all three views were
    // found.
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tv_privacy_policy_content;
      TextView tvPrivacyPolicyContent = rootView.findViewById(id);
      if (tvPrivacyPolicyContent == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a LinearLayout.
      return new ActivityFqaBinding((LinearLayout) rootView, ivBack, tvPrivacyPolicyContent,
          tvTitle);
    }
    // Resolves the id to package:type/name, for example com.vellenia.wifivideoear:id/tv_title, for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
