/*
 * Shows the camera preview in a floating bubble with rounded corners, and keeps the camera running
 * only while the bubble is shown. The bubble's width is saved on dismiss and read back as the
 * starting size of a square bubble. On rotation the bubble is moved so its center keeps the same
 * relative place on screen.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow.camera;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;

import com.milelia.rec.screen.main.recorder.floatingwindow.BubbleTouchLayout;
import com.milelia.rec.screen.main.recorder.floatingwindow.ScreenUtils;
import com.milelia.rec.screen.main.recorder.floatingwindow.FloatingBubble;
import com.milelia.rec.screen.settings.AppSettings;
import com.screenrecorderpro.recscreennorootfree.R;

public class CameraFloatingWindow extends FloatingBubble {
  private CameraFloatView cardView;

  public CameraFloatingWindow(Context context) {
    super(context);
    setContentView(createContentView());
    int edgeSpace =
        this.context.getResources().getDimensionPixelSize(R.dimen.durec_float_camera_window_edge_space);
    int defaultSize = AppSettings.getCameraWindowSize();
    setEdgeMargin(edgeSpace);
    setX(edgeSpace);
    setY(edgeSpace);
    setWidth(defaultSize);
    setHeight(defaultSize);
    // Lets the window extend past the screen edges.
    layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
  }

  private View createContentView() {
    int radius =
        context.getResources().getDimensionPixelSize(R.dimen.durec_float_camera_window_radius);
    cardView = new CameraFloatView(context);
    cardView.setRadius(radius);
    cardView.setCardElevation(0.0f);
    cardView.setCardBackgroundColor(Color.TRANSPARENT);
    cardView.setOnSizeChangeListener(new CameraSizeListener(this));
    BubbleTouchLayout container = new BubbleTouchLayout(this, context);
    container.addView(cardView);
    return container;
  }

  @Override public void show() {
    super.show();

    // Skips starting a camera that is already active, so repeated show calls do not restart it.
    if (!cardView.isActive()) {
      cardView.startCamera();
    }
  }

  @Override public void dismiss() {
    super.dismiss();

    cardView.stopCamera();
    AppSettings.setCameraWindowSize(getWidth());
  }

  public void adjustForOrientation(int newOrientation) {
    cardView.setCurrentScreenOrientation(newOrientation);

    int screenWidth = ScreenUtils.getScreenWidth(context);
    int screenHeight = ScreenUtils.getScreenHeight(context);

    int centerX = getCenterX();
    int centerY = getCenterY();

    // The center is scaled as a fraction of the swapped dimensions, which matches screen sizes
    // read after rotation. Example: a portrait 1080x1920 center of (540, 960) becomes 1920 * 540 /
    // 1080 = 960 and 1080 * 960 / 1920 = 540 in landscape. Half the window size is then subtracted
    // to get the top-left corner.
    int newX = (int) (screenWidth * ((float) centerX / screenHeight)) - getWidth() / 2;
    int newY = (int) (screenHeight * ((float) centerY / screenWidth)) - getHeight() / 2;

    setX(newX);
    setY(newY);
    show();
  }
}
