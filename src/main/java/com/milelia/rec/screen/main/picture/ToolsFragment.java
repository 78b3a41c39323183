/*
 * Tools page with four entries: stitch, blur, crop and cut. Each button opens the media picker
 * with its own options and request code and then logs an analytics event. The picker is started
 * from the host activity, so the results go to that activity. The root view is inflated once and
 * reused when the fragment's view is created again.
 */
package com.milelia.rec.screen.main.picture;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milelia.rec.screen.BaseFragment;
import com.milelia.rec.screen.main.picture.picker.PickerBuilderFactory;
import com.milelia.rec.screen.analytics2.AnalyticsReporter;
import com.screenrecorderpro.recscreennorootfree.R;

public class ToolsFragment extends BaseFragment implements View.OnClickListener {
    private View root;

    private View stitchButton;
    private View blurButton;
    private View cropButton;
    private View cutButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating only once keeps the same views and listeners when the fragment is shown again.
        if (root == null) {
            root = inflater.inflate(R.layout.durec_picture_tools, null);
            initViews();
        }

        // A view can have only one parent, so the cached root is detached from its old container
        // before it is returned.
        ViewGroup parent = (ViewGroup) root.getParent();
        if (parent != null) {
            parent.removeView(root);
        }
        return root;
    }

    private void initViews() {
        stitchButton = root.findViewById(R.id.durec_stitch_picture);
        stitchButton.setOnClickListener(this);

        blurButton = root.findViewById(R.id.durec_blur_picture);
        blurButton.setOnClickListener(this);

        cropButton = root.findViewById(R.id.durec_crop_picture);
        cropButton.setOnClickListener(this);

        cutButton = root.findViewById(R.id.durec_cut_video);
        cutButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Matches the clicked view by reference against the stored buttons.
        if (v == stitchButton) {
            openStitchPicker();
            reportStitchClick();

        } else if (v == blurButton) {
            openEditPicker(1);
            reportBlurClick();

        } else if (v == cropButton) {
            openEditPicker(2);
            reportCropClick();

        } else if (v == cutButton) {
            openCutPicker();
            reportCutClick();

        }
    }

    private void openStitchPicker() {
        // Stitching lets the user pick up to 10 images, with no camera, no GIFs and no preview,
        // and uses request code 2.
        PickerBuilderFactory.createBuilder()
                .showCamera(false)
                .maxCount(10)
                .showGif(false)
                .previewEnabled(false)
                .startForResultWithCode(getActivity(), 2);

    }

    private void openEditPicker(int mode) {
        int reqCode = 0;
        // Mode 1 (blur) maps to request code 0 and mode 2 (crop) maps to 1. Any other mode leaves
        // the code at 0.
        switch (mode) {
            case 1:
                reqCode = 0;
                break;
            case 2:
                reqCode = 1;
                break;
        }
        // Blur and crop each take a single image.
        PickerBuilderFactory.createBuilder()
                .showCamera(false)
                .maxCount(1)
                .showGif(false)
                .previewEnabled(false)
                .startForResultWithCode(getActivity(), reqCode);

    }

    private void openCutPicker() {
        // The cut entry turns on video in the picker and uses request code 3.
        PickerBuilderFactory.createBuilder()
                .showCamera(false)
                .maxCount(0)
                .showVideo(true)
                .previewEnabled(false)
                .startForResultWithCode(getActivity(), 3);
    }

    private void reportStitchClick() {
        AnalyticsReporter.getInstance().logEvent("local_images", "stitch_image", "tool");
    }

    private void reportBlurClick() {
        AnalyticsReporter.getInstance().logEvent("image_edit", "mosaics_image", null);
    }

    private void reportCropClick() {
        AnalyticsReporter.getInstance().logEvent("image_edit", "crop_image", null);
    }

    private void reportCutClick() {
        AnalyticsReporter.getInstance().logEvent("local_details", "trim_enter", "tool");
    }

    @Override
    public String getPageName() {
        return "编辑工具页面";
    }
}
