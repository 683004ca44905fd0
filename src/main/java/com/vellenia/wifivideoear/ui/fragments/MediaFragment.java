/*
 * Lists one folder of album files in a three-column grid and keeps the select-mode state that the
 * public methods drive. newInstance stores the tab type in the arguments. Each onStart scans the
 * app's external Pictures or Movies folder into mMediaList. mCheckedPaths holds checked files by
 * absolute path rather than by position, so a check stays with its file when the list is rebuilt
 * or reordered. Each method that changes the list or the checks ends by redrawing the adapter.
 */
package com.vellenia.wifivideoear.ui.fragments;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellenia.wifivideoear.databinding.FragmentMediaBinding;
import com.vellenia.wifivideoear.databinding.ItemMediaBinding;
import com.vellenia.wifivideoear.model.Media;
import com.vellenia.wifivideoear.ui.activities.PlayerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One album tab: type 0 lists the .jpg files of the app's Pictures folder, type 1 the .mp4 files
 * of its Movies folder, newest first. In select mode a tap checks or unchecks an item; otherwise a
 * tap on a video plays it.
 */
public class MediaFragment extends Fragment {
    /**
     * The value 1 means videos; isVideo treats any other value as photos.
     */
    private static final String ARG_TYPE = "TYPE";
    /**
     * getUriForFile resolves paths against the provider registered under this authority and throws
     * IllegalArgumentException for a file outside its roots.
     */
    private static final String AUTHORITY = "com.vellenia.wifivideoear.fileprovider";
    private final List<Media> mMediaList = new ArrayList<>();
    private final Set<String> mCheckedPaths = new HashSet<>();
    private final MediaAdapter mMediaAdapter = new MediaAdapter();
    private boolean mSelectMode;

    public static MediaFragment newInstance(int type) {
        MediaFragment fragment = new MediaFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentMediaBinding mediaBinding = FragmentMediaBinding.inflate(inflater, container, false);
        mediaBinding.rvMedia.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mediaBinding.rvMedia.setAdapter(mMediaAdapter);
        return mediaBinding.getRoot();
    }

    /**
     * Reloads on every start, so files saved or deleted elsewhere show. The tab off screen is
     * started too.
     */
    @Override
    public void onStart() {
        super.onStart();
        loadMedia();
    }

    private boolean isVideo() {
        // requireArguments throws IllegalStateException when no arguments were set.
        return requireArguments().getInt(ARG_TYPE) == 1;
    }

    private void loadMedia() {
        // The list is cleared first, so each call replaces it rather than appending.
        mMediaList.clear();
        File dir = requireContext().getExternalFilesDir(isVideo() ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES);
        // listFiles returns null when the folder cannot be read, hence the check below. Matching
        // is by case-sensitive suffix, so photo.JPG is left out.
        File[] files = dir.listFiles((d, name) -> name.endsWith(isVideo() ? ".mp4" : ".jpg"));
        if (files != null) {
            // Newest first: with b modified at 200 and a at 100, compare(200, 100) is positive, so
            // a sorts after b.
            Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            for (File file : files) {
                mMediaList.add(new Media(file.getAbsolutePath()));
            }
        }
        mMediaAdapter.notifyDataSetChanged();
    }

    /**
     * Shows or hides the checks. Turning select mode off clears them.
     */
    public void setOpenSelectMode(boolean open) {
        mSelectMode = open;
        if (!open) {
            mCheckedPaths.clear();
        }
        mMediaAdapter.notifyDataSetChanged();
    }

    public void checkAll() {
        // Paths that are already checked stay single, because the set ignores duplicates.
        for (Media media : mMediaList) {
            mCheckedPaths.add(media.getAbsolutePath());
        }
        mMediaAdapter.notifyDataSetChanged();
    }

    public int getCheckNum() {
        return mCheckedPaths.size();
    }

    /**
     * Deletes this tab's checked files and lists the folder again. otherCheckNum is the other
     * tab's checked count, which deletes its own.
     */
    public void delete(int otherCheckNum) {
        for (String path : mCheckedPaths) {
            new File(path).delete();
        }
        // Clearing before loadMedia means the rebuilt list shows no checks.
        mCheckedPaths.clear();
        loadMedia();
    }

    public ArrayList<Uri> getShareUris() {
        ArrayList<Uri> uris = new ArrayList<>();
        for (String path : mCheckedPaths) {
            // Each checked path becomes a content URI of this authority; an empty set gives an
            // empty list.
            uris.add(FileProvider.getUriForFile(requireContext(), AUTHORITY, new File(path)));
        }
        return uris;
    }

    public void share(ArrayList<Uri> uris) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("*/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, null));
    }

    private class MediaAdapter extends RecyclerView.Adapter<MediaHolder> {
        @NonNull
        @Override
        public MediaHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MediaHolder(ItemMediaBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MediaHolder holder, int position) {
            Media media = mMediaList.get(position);
            String path = media.getAbsolutePath();
            holder.itemBinding.tvName.setText(new File(path).getName());
            if (isVideo()) {
                // MINI_KIND asks for a small frame. The result is null when the file cannot be
                // decoded, which leaves the image empty.
                holder.itemBinding.ivThumb.setImageBitmap(ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND));
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes at a quarter of each side, a sixteenth of the pixels: a 40 by 40 photo
                // becomes 10 by 10.
                options.inSampleSize = 4;
                holder.itemBinding.ivThumb.setImageBitmap(BitmapFactory.decodeFile(path, options));
            }
            // Visibility and check state are set on every bind, because holders are reused across
            // positions.
            holder.itemBinding.cbCheck.setVisibility(mSelectMode ? View.VISIBLE : View.GONE);
            holder.itemBinding.cbCheck.setChecked(mCheckedPaths.contains(path));
            holder.itemView.setOnClickListener(v -> {
                if (mSelectMode) {
                    // remove returns false when the path was not checked, so one tap toggles: a
                    // checked item becomes unchecked and an unchecked one becomes checked.
                    if (!mCheckedPaths.remove(path)) {
                        mCheckedPaths.add(path);
                    }
                    // getAdapterPosition gives the holder's current position, not the one captured
                    // at bind time, so the right cell redraws after the list has shifted.
                    notifyItemChanged(holder.getAdapterPosition());
                } else if (isVideo()) {
                    PlayerActivity.actionStart(requireContext(), media);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mMediaList.size();
        }
    }

    private static class MediaHolder extends RecyclerView.ViewHolder {
        private final ItemMediaBinding itemBinding;

        MediaHolder(ItemMediaBinding itemBinding) {
            super(itemBinding.getRoot());
            this.itemBinding = itemBinding;
        }
    }
}
