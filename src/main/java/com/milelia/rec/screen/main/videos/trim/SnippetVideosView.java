/*
 * Shows snippets, each a pair of integers whose difference is its duration, in a horizontal
 * RecyclerView whose adapter and touch callback both receive this view. The constructor builds the
 * touch helper from the callback field and then initView attaches it, which works because instance
 * field initializers run before the constructor body. A bitmap cache keyed by long is created on
 * the first store and reached through the static access$000 and access$200 helpers. snippets is
 * the list that the duration total and getSnippetsStartEndTime read.
 */
package com.milelia.rec.screen.main.videos.trim;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.LruCache;
import android.util.Pair;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Horizontal list of video snippets that can be rearranged by dragging.
 */
public class SnippetVideosView extends RecyclerView {
    SnippetSource snippetProxy;
    LinearLayoutManager layoutManager;
    LayoutInflater inflater;

    SnippetAdapter snippetAdapter;
    private LruCache bitmapCache;
    private ItemTouchHelper itemTouchHelper;

    List<Snippet> snippets = new ArrayList<Snippet>();

    private ItemTouchHelper.Callback dragCallback = new SnippetTouchCallback(this);

    static Bitmap access$000(SnippetVideosView view, long l) {
        return view.getCachedBitmap(l);
    }

    static void access$200(SnippetVideosView view, long l, Bitmap bitmap) {
        view.cacheBitmap(l, bitmap);
    }

    public SnippetVideosView(Context context) {
        this(context, null);
    }

    public SnippetVideosView(Context context, AttributeSet attributeset) {
        this(context, attributeset, 0);
    }

    public SnippetVideosView(Context context, AttributeSet attributeset, int i) {
        super(context, attributeset, i);
        itemTouchHelper = new ItemTouchHelper(dragCallback);
        initView();
    }

    public void setSnippetProxy(SnippetSource snippetProxy) {
        this.snippetProxy = snippetProxy;
    }

    /**
     * Returns a new list holding the same Snippet objects in order; each Snippet's first and
     * second are its two bounds.
     */
    public ArrayList getSnippetsStartEndTime() {
        ArrayList arraylist = new ArrayList();
        Snippet snippet;
        for (Iterator iterator = snippets.iterator(); iterator.hasNext();
             arraylist.add(snippet)) {
            snippet = (Snippet) iterator.next();
        }

        return arraylist;
    }

    /**
     * initView sets the adapter during construction, so this check only fails if snippetAdapter
     * has since been set to null.
     */
    public void addHelperItem(RecyclerView.AdapterDataObserver helperitem) {
        if (snippetAdapter == null)
            throw new IllegalStateException("You should add adapter first");
        else
            snippetAdapter.registerAdapterDataObserver(helperitem);
    }

    /**
     * Sums second minus first over all snippets as a long; an empty list gives 0. E.g. (0, 2000)
     * and (5000, 8000) total 5000.
     */
    public long getDuration() {
        long l = 0L;
        for (Snippet snippet : (List<Snippet>) snippets) {
            l = snippet.getDurationMs() + l;
        }
        return l;
    }

    public void clearCache() {
        if (bitmapCache != null)
            bitmapCache.evictAll();
    }

    private void initView() {
        inflater = LayoutInflater.from(getContext().getApplicationContext());
        // Orientation 0 is LinearLayoutManager.HORIZONTAL, and items are not laid out in reverse.
        layoutManager = new LinearLayoutManager(getContext(), 0, false);
        setLayoutManager(layoutManager);
        snippetAdapter = new SnippetAdapter(this);
        setAdapter(snippetAdapter);
        itemTouchHelper.attachToRecyclerView(this);
    }

    private void ensureCache() {
        // With the default sizeOf an LruCache counts entries, so at most eight bitmaps are kept
        // and the least recently used is evicted first.
        if (bitmapCache == null)
            bitmapCache = new LruCache(8);
    }

    /**
     * Returns null before any bitmap has been cached, or when the key is absent or evicted.
     */
    Bitmap getCachedBitmap(long l) {
        return bitmapCache == null
                ? null
                : (Bitmap) bitmapCache.get(Long.valueOf(l));
    }

    void cacheBitmap(long l, Bitmap bitmap) {
        // Null bitmaps are skipped because LruCache rejects null values; the key is boxed to Long,
        // matching the lookup in getCachedBitmap.
        if (bitmap != null) {
            ensureCache();
            bitmapCache.put(l, bitmap);
        }
    }

    /**
     * Integer bounds that can be written to a Parcel; writeToParcel stores first then second, so
     * the CREATOR must read them back in that order.
     */
    public static class Snippet
            extends Pair<Integer, Integer>
            implements Parcelable {

        public static final Parcelable.Creator CREATOR = new SnippetCreator();

        public Snippet(int i, int j) {
            super(Integer.valueOf(i), Integer.valueOf(j));
        }

        public Pair<Integer, Integer> asPair() {
            return this;
        }

        /**
         * Negative if second is below first, since the constructor does not order the bounds.
         */
        public long getDurationMs() {
            return ((Integer) second).intValue() - ((Integer) first).intValue();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeInt(((Integer) first).intValue());
            parcel.writeInt(((Integer) second).intValue());
        }

    }
}
