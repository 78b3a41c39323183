package com.milelia.rec.screen.main.picture.picker.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milelia.rec.screen.main.picture.picker.adapter.ItemSelectListener;
import com.milelia.rec.screen.main.picture.picker.adapter.MediaGridAdapter;
import com.milelia.rec.screen.main.picture.picker.adapter.MediaListListener;
import com.milelia.rec.screen.main.picture.picker.adapter.PhotoViewHolder;
import com.milelia.rec.screen.main.picture.picker.adapter.SelectionListener;
import com.milelia.rec.screen.main.picture.picker.loader.BaseMediaLoader;
import com.milelia.rec.screen.main.picture.picker.loader.LoaderFactory;
import com.milelia.rec.screen.main.picture.picker.model.DirectoryItem;
import com.milelia.rec.screen.main.picture.picker.util.AlbumCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker grid. It loads the pictures (loader 0) or the mp4 videos (loader 2) of MediaStore
 * grouped by bucket, "All" first, shows the first directory and switches directory on request.
 * The loader delivers again whenever MediaStore changes.
 */
public class MediaPickerFragment extends Fragment implements SelectionCallback,
        LoaderManager.LoaderCallbacks<Cursor>, AlbumCallback, MediaGridAdapter.PreviewListener {
    private MediaGridAdapter gridAdapter;
    private final List<DirectoryItem> directories = new ArrayList<>();
    /**
     * Index into directories; it falls back to 0 when a reload leaves fewer.
     */
    private int currentDirectory = 0;
    private ItemClickListener itemClickListener;
    private MediaListListener mediaListListener;
    private SelectionListener selectionListener;
    private ItemSelectListener itemSelectListener;

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setMediaListListener(MediaListListener listener) {
        this.mediaListListener = listener;
    }

    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
        // A listener set after onCreate goes straight to the adapter; one set earlier is handed
        // over in onCreate.
        if (gridAdapter != null) {
            gridAdapter.setSelectionListener(listener);
        }
    }

    public void setItemSelectListener(ItemSelectListener listener) {
        this.itemSelectListener = listener;
        if (gridAdapter != null) {
            gridAdapter.setItemSelectListener(listener);
        }
    }

    public MediaGridAdapter getGridAdapter() {
        return gridAdapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments fall back to defaults: up to nine items, no preview, pictures only.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        gridAdapter = new MediaGridAdapter(args.getInt("MAX_COUNT", 9), args.getBoolean("PREVIEW_ENABLED", false));
        gridAdapter.setSelectionListener(selectionListener);
        gridAdapter.setItemSelectListener(itemSelectListener);
        gridAdapter.setPreviewListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setLayoutManager(new GridLayoutManager(inflater.getContext(), 3));
        recyclerView.setAdapter(gridAdapter);
        return recyclerView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        // The arguments reach the loader too, so it sees the same extras.
        getLoaderManager().initLoader(args.getBoolean("SHOW_VIDEO", false) ? 2 : 0, args, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return LoaderFactory.create(getContext(), id, args);
    }

    /**
     * The cursor is turned into directories and comes back through onAlbumsLoaded, as this
     * fragment is the AlbumCallback.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        ((BaseMediaLoader) loader).buildAlbums(cursor, this);
    }

    /**
     * Left empty; the directory list stays until the next delivery.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void onAlbumsLoaded(List<DirectoryItem> list) {
        directories.clear();
        directories.addAll(list);
        // The chosen directory is kept across reloads unless it no longer exists.
        if (currentDirectory >= directories.size()) {
            currentDirectory = 0;
        }
        // An empty result empties the grid; the selection is kept.
        gridAdapter.setItems(directories.isEmpty() ? null : directories.get(currentDirectory).getItems());
        if (mediaListListener != null) {
            // Passed the fragment's own list, which the next reload clears and refills.
            mediaListListener.onMediaListLoaded(directories);
        }
    }

    @Override
    public void onDirectorySelected(int position, DirectoryItem directory) {
        // position must index the list last handed to the media list listener.
        currentDirectory = position;
        gridAdapter.setItems(directory.getItems());
    }

    @Override
    public void onPreview(PhotoViewHolder holder, int position) {
        // Without a listener, a preview tap does nothing.
        if (itemClickListener != null) {
            itemClickListener.onPreviewRequested(holder.photoView, position);
        }
    }
}
