package com.milelia.rec.screen.main.picture.picker.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.milelia.rec.screen.main.picture.picker.MediaPreviewActivity;
import com.screenrecorderpro.recscreennorootfree.R;

import java.util.ArrayList;

/**
 * Full-screen pager over a list of picture paths. A tap on a page goes to the page click listener;
 * a page change or a data change updates the preview's title.
 */
public class MediaPreviewFragment extends Fragment {
    private ArrayList<String> paths;
    private int startItem;
    private ViewPager viewPager;
    private View.OnClickListener pageClickListener;

    public static MediaPreviewFragment newInstance(ArrayList<String> paths, int currentItem) {
        MediaPreviewFragment fragment = new MediaPreviewFragment();
        Bundle args = new Bundle();
        args.putStringArrayList("paths", paths);
        args.putInt("current_item", currentItem);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnPageClickListener(View.OnClickListener listener) {
        this.pageClickListener = listener;
    }

    public ArrayList<String> getPaths() {
        return paths;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public int getCurrentItem() {
        // Valid only after onCreateView has made the pager.
        return viewPager.getCurrentItem();
    }

    /**
     * Leaves the preview, then runs the given step (e.g. popping the back stack).
     */
    public void exit(Runnable endAction) {
        // Nothing else happens on exit; endAction runs at once.
        if (endAction != null) {
            endAction.run();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments come from newInstance; a missing path list becomes an empty one.
        paths = getArguments().getStringArrayList("paths");
        if (paths == null) {
            paths = new ArrayList<>();
        }
        startItem = getArguments().getInt("current_item", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewPager = new ViewPager(inflater.getContext());
        // A fixed id lets the pager save and restore its page with the view state.
        viewPager.setId(R.id.__picker_vp_photos);
        viewPager.setAdapter(new PathPagerAdapter());
        // Set after the adapter, so the start index is checked against the path count.
        viewPager.setCurrentItem(startItem);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTitle();
            }
        });
        return viewPager;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The page listener is added after setCurrentItem, so the start page gets its title here.
        updateTitle();
    }

    private void updateTitle() {
        // Only a MediaPreviewActivity host shows a title; other hosts are left alone.
        if (getActivity() instanceof MediaPreviewActivity) {
            ((MediaPreviewActivity) getActivity()).updateTitle();
        }
    }

    /**
     * One ImageView per path; POSITION_NONE makes removed paths disappear on notifyDataSetChanged.
     */
    private class PathPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is its ImageView itself.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pageClickListener != null) {
                        pageClickListener.onClick(v);
                    }
                }
            });
            Glide.with(container.getContext()).load(paths.get(position)).fitCenter()
                    .error(R.drawable.__picker_ic_photo_black_48dp).into(imageView);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page is rebuilt on a data change, so all shown pictures load again.
            return POSITION_NONE;
        }

        /**
         * A removed path may leave the current index on another picture, so the title follows.
         */
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            updateTitle();
        }
    }
}
