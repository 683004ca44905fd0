/*
 * View binding for the feedback layout. inflate creates the view tree, and bind gathers six
 * required children by id into final fields under a RelativeLayout root. bind checks each lookup
 * in turn and throws with the first missing id, so a binding it returns has no null field.
 */
package com.vellenia.wifivideoear.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vellenia.wifivideoear.R;

/**
 * A view binding for <code>R.layout.activity_feedback</code> layout file.
 * @see ActivityFeedbackBinding#inflate
 */
public final class ActivityFeedbackBinding implements ViewBinding {
  /**
   * The root of the layout, cast to RelativeLayout in bind.
   */
  private final RelativeLayout rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView ivFback;

  @NonNull
  public final TextView tvCompany;

  @NonNull
  public final TextView tvEmil;

  @NonNull
  public final FrameLayout tvFeedback;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private so that only bind, after all six lookups pass, can create an instance.
   */
  private ActivityFeedbackBinding(@NonNull RelativeLayout rootView, @NonNull TextView description,
      @NonNull ImageView ivFback, @NonNull TextView tvCompany, @NonNull TextView tvEmil,
      @NonNull FrameLayout tvFeedback, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.description = description;
    this.ivFback = ivFback;
    this.tvCompany = tvCompany;
    this.tvEmil = tvEmil;
    this.tvFeedback = tvFeedback;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes apply only once a caller attaches it
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; with attachToParent true, addView adds the root afterwards and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFeedbackBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up, so the error below can name the view that was missing.
    int id;
    // The first null lookup breaks out of this block to the throw. The return is reached only when
    // all six views exist.
    missingId: {
      id = R.id.description;
      TextView description = rootView.findViewById(id);
      if (description == null) {
        break missingId;
      }

      id = R.id.iv_fback;
      ImageView ivFback = rootView.findViewById(id);
      if (ivFback == null) {
        break missingId;
      }

      id = R.id.tv_company;
      TextView tvCompany = rootView.findViewById(id);
      if (tvCompany == null) {
        break missingId;
      }

      id = R.id.tv_emil;
      TextView tvEmil = rootView.findViewById(id);
      if (tvEmil == null) {
        break missingId;
      }

      id = R.id.tv_feedback;
      // Stored as FrameLayout because that is the view's type. findViewById's generic result is
      // cast to it, so another class at this id throws ClassCastException.
      FrameLayout tvFeedback = rootView.findViewById(id);
      if (tvFeedback == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast assumes a RelativeLayout root. A different root type fails here.
      return new ActivityFeedbackBinding((RelativeLayout) rootView, description, ivFback,
          tvCompany, tvEmil, tvFeedback, tvTitle);
    }
    // Converts the numeric id to package:type/name form, for example
    // com.vellenia.wifivideoear:id/tv_emil, for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
