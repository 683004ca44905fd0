/*
 * View binding for the live-view layout. inflate builds the view tree, and bind fills seventeen
 * final view fields. clRootView is the root itself, and the other sixteen are looked up by id
 * below it. bind checks each lookup in order and throws with the first missing id, so a returned
 * binding has no null field. getRoot and clRootView return the same ConstraintLayout, so code may
 * use either.
 */
package com.vellenia.wifivideoear.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.vellenia.wifivideoear.R;

/**
 * A view binding for <code>R.layout.activity_live</code> layout file.
 * @see ActivityLiveBinding#inflate
 */
public final class ActivityLiveBinding implements ViewBinding {
  /**
   * The layout root. bind passes the same object for clRootView.
   */
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clRootView;

  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final ImageView ivAlbum;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivBattery;

  @NonNull
  public final ImageView ivEar;

  /**
   * A Material ShapeableImageView, so code can change its shape without replacing the view.
   */
  @NonNull
  public final ShapeableImageView ivFrames;

  @NonNull
  public final ImageView ivLock;

  @NonNull
  public final ImageView ivRecordVideo;

  @NonNull
  public final ImageView ivTakePhoto;

  @NonNull
  public final TextView modeGuangjiao;

  @NonNull
  public final TextView modeJujiao;

  @NonNull
  public final TextView tvAblum;

  @NonNull
  public final TextView tvCamera;

  @NonNull
  public final TextView tvEar;

  @NonNull
  public final TextView tvRecordTime;

  @NonNull
  public final TextView tvRecordVideo;

  /**
   * Private: only bind builds an instance, after all sixteen child lookups succeed.
   */
  private ActivityLiveBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clRootView, @NonNull FrameLayout flContainer,
      @NonNull ImageView ivAlbum, @NonNull ImageView ivBack, @NonNull ImageView ivBattery,
      @NonNull ImageView ivEar, @NonNull ShapeableImageView ivFrames, @NonNull ImageView ivLock,
      @NonNull ImageView ivRecordVideo, @NonNull ImageView ivTakePhoto,
      @NonNull TextView modeGuangjiao, @NonNull TextView modeJujiao, @NonNull TextView tvAblum,
      @NonNull TextView tvCamera, @NonNull TextView tvEar, @NonNull TextView tvRecordTime,
      @NonNull TextView tvRecordVideo) {
    this.rootView = rootView;
    this.clRootView = clRootView;
    this.flContainer = flContainer;
    this.ivAlbum = ivAlbum;
    this.ivBack = ivBack;
    this.ivBattery = ivBattery;
    this.ivEar = ivEar;
    this.ivFrames = ivFrames;
    this.ivLock = ivLock;
    this.ivRecordVideo = ivRecordVideo;
    this.ivTakePhoto = ivTakePhoto;
    this.modeGuangjiao = modeGuangjiao;
    this.modeJujiao = modeJujiao;
    this.tvAblum = tvAblum;
    this.tvCamera = tvCamera;
    this.tvEar = tvEar;
    this.tvRecordTime = tvRecordTime;
    this.tvRecordVideo = tvRecordVideo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLiveBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes from the XML take effect only once a caller
    // adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached even when attaching is requested; with attachToParent true, addView adds
    // the root afterwards, which requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_live, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLiveBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a failed lookup the throw below can name the missing
    // view.
    int id;
    // Labelled block: any null lookup breaks out to the throw, and only a full set of views
    // reaches the return.
    missingId: {
      // The root is cast, not looked up, so it has no null check. A root that is not a
      // ConstraintLayout throws ClassCastException here before any lookup runs.
      ConstraintLayout rootView_ = (ConstraintLayout) rootView;
      // clRootView is this same root object rather than a child found by id, so the two fields can
      // never differ.
      ConstraintLayout clRootView = (ConstraintLayout) rootView;

      // The lookups run in a fixed order. If several views are missing, only the first in this
      // order is reported.
      id = R.id.fl_container;
      FrameLayout flContainer = rootView.findViewById(id);
      if (flContainer == null) {
        break missingId;
      }

      id = R.id.iv_album;
      ImageView ivAlbum = rootView.findViewById(id);
      if (ivAlbum == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_battery;
      ImageView ivBattery = rootView.findViewById(id);
      if (ivBattery == null) {
        break missingId;
      }

      id = R.id.iv_ear;
      ImageView ivEar = rootView.findViewById(id);
      if (ivEar == null) {
        break missingId;
      }

      id = R.id.iv_frames;
      // findViewById's generic result is cast to ShapeableImageView. A plain ImageView at this id
      // throws ClassCastException.
      ShapeableImageView ivFrames = rootView.findViewById(id);
      if (ivFrames == null) {
        break missingId;
      }

      id = R.id.iv_lock;
      ImageView ivLock = rootView.findViewById(id);
      if (ivLock == null) {
        break missingId;
      }

      id = R.id.iv_record_video;
      ImageView ivRecordVideo = rootView.findViewById(id);
      if (ivRecordVideo == null) {
        break missingId;
      }

      id = R.id.iv_take_photo;
      ImageView ivTakePhoto = rootView.findViewById(id);
      if (ivTakePhoto == null) {
        break missingId;
      }

      id = R.id.mode_guangjiao;
      TextView modeGuangjiao = rootView.findViewById(id);
      if (modeGuangjiao == null) {
        break missingId;
      }

      id = R.id.mode_jujiao;
      TextView modeJujiao = rootView.findViewById(id);
      if (modeJujiao == null) {
        break missingId;
      }

      id = R.id.tv_ablum;
      TextView tvAblum = rootView.findViewById(id);
      if (tvAblum == null) {
        break missingId;
      }

      id = R.id.tv_camera;
      TextView tvCamera = rootView.findViewById(id);
      if (tvCamera == null) {
        break missingId;
      }

      id = R.id.tv_ear;
      TextView tvEar = rootView.findViewById(id);
      if (tvEar == null) {
        break missingId;
      }

      id = R.id.tv_record_time;
      TextView tvRecordTime = rootView.findViewById(id);
      if (tvRecordTime == null) {
        break missingId;
      }

      id = R.id.tv_record_video;
      TextView tvRecordVideo = rootView.findViewById(id);
      if (tvRecordVideo == null) {
        break missingId;
      }

      // The root appears twice, as the binding's root and as clRootView. The remaining arguments
      // follow the constructor's order, where two same-typed views swapped here would go unnoticed
      // by the compiler.
      return new ActivityLiveBinding(rootView_, clRootView, flContainer, ivAlbum, ivBack, ivBattery,
          ivEar, ivFrames, ivLock, ivRecordVideo, ivTakePhoto, modeGuangjiao, modeJujiao, tvAblum,
          tvCamera, tvEar, tvRecordTime, tvRecordVideo);
    }
    // Turns the numeric id into package:type/name form, for example
    // com.vellenia.wifivideoear:id/iv_lock when the lock icon is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // A renamed or deleted view fails here at bind time, not at its first use in the live screen.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
