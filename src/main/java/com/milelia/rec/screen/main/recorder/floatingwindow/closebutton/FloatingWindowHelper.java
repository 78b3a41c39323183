/*
 * Drives a close target window that slides up from the bottom edge and reports how much a given
 * window rectangle overlaps it. It fades out and shrinks to 1x1 afterwards. The target is ignored
 * by checkIntersection while it is disabled during the slide-in, and while fully transparent after
 * fading out.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow.closebutton;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.WindowManager;

import com.milelia.rec.screen.main.recorder.floatingwindow.FloatingWindow;
import com.milelia.rec.screen.main.recorder.floatingwindow.ScreenUtils;
import com.screenrecorderpro.recscreennorootfree.R;

public class FloatingWindowHelper extends FloatingWindow {
  public FloatingWindowHelper(Context context) {
    super(context);
    setContentView(createCloseView());
  }

  private View createCloseView() {
    LayoutInflater inflater = LayoutInflater.from(context);
    return inflater.inflate(R.layout.durec_float_window_close_view, null);
  }

  /**
   * Compares the window rectangle with the target's on-screen box, and with that box inset by the
   * close-space dimension on every side. Example: a 100x100 target at (490, 1500) with an inset of
   * 20 has an inner box of (510, 1520)-(570, 1580). A window spanning x 400 to 500 reaches the
   * outer box but not the inner one, which gives INTERSECT.
   */
  public IntersectResult checkIntersection(WindowManager.LayoutParams layoutParams) {
    IntersectResult result;
    if (contentView.getAlpha() != 0 && contentView.isEnabled()) {
      int closeSize = contentView.getWidth();
      int closeSpace = contentView.getHeight();

      Rect windowRect = new Rect(layoutParams.x, layoutParams.y,
          layoutParams.x + layoutParams.width, layoutParams.y + layoutParams.height);
      int[] location = new int[2];
      int edgeSpace =
          context.getResources().getDimensionPixelSize(R.dimen.durec_float_window_close_space);
      contentView.getLocationOnScreen(location);
      Rect closeRect =
          new Rect(location[0], location[1], location[0] + closeSize, location[1] + closeSpace);
      Rect spaceRect = new Rect(location[0] + edgeSpace, location[1] + edgeSpace,
          closeSize + location[0] - edgeSpace, closeSpace + location[1] - edgeSpace);
      if (closeRect.intersect(windowRect)) {
        if (spaceRect.intersect(windowRect)) {
          result = IntersectResult.INTERSECT_ENOUGH;
        } else {
          result = IntersectResult.INTERSECT;
        }
      } else {
        result = IntersectResult.NO_INTERSECT;
      }
    } else {
      result = IntersectResult.NO_INTERSECT;
    }
    return result;
  }

  /**
   * Shrinks the window to 1x1, then calls moveTo with half the screen width and the full screen
   * height.
   */
  public void resetToBottom() {
    applyOffset(1);
    moveTo(ScreenUtils.getScreenWidth(context) / 2, ScreenUtils.getScreenHeight(context));
  }

  /**
   * Slides the target from the bottom edge up to a height set by getSlideRatio, with x centered.
   * Example: on a 1080x1920 portrait screen with a 150 px target, it moves from y 1920 to 1920 *
   * 0.8 - 75 = 1461 over 400 ms.
   */
  public void animateIn() {
    int screenWidth = ScreenUtils.getScreenWidth(context);
    int screenHeight = ScreenUtils.getScreenHeight(context);
    int closeSize = context.getResources()
        .getDimensionPixelSize(R.dimen.durec_float_window_close_view_size);
    int startX = screenWidth / 2 - closeSize / 2;
    int endY = (int) (screenHeight * getSlideRatio() - closeSize / 2);
    Point start = new Point(startX, screenHeight);
    Point end = new Point(startX, endY);
    ValueAnimator animator =
        ValueAnimator.ofObject(new PointEvaluator(this), start, end).setDuration(400);
    animator.addUpdateListener(new PositionUpdateListener(this, screenHeight, closeSize));
    animator.addListener(new EnableOnEndListener(this));
    animator.start();
    // Cancelling first stops a running fade-out, so its end action cannot shrink the window after
    // the slide-in.
    contentView.animate().cancel();
    contentView.setAlpha(1.0f);
    contentView.setEnabled(false);
  }

  private float getSlideRatio() {
    WindowManager windowManager =
        (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    Display display = windowManager.getDefaultDisplay();
    int rotation = display.getRotation();
    // In landscape the target stops higher up, at 60% of the screen height instead of 80%.
    if (rotation != Surface.ROTATION_90 && rotation != Surface.ROTATION_270) {
      return 0.8f;
    } else {
      return 0.6f;
    }
  }

  public void animateOut() {
    ViewPropertyAnimator animator =
        contentView.animate().alpha(0.0f).setDuration(400);
    animator.withEndAction(new ReshowTask(this));
    animator.start();
  }

  /**
   * Width and height get the same value: 1 shrinks the window to a single pixel, and the slide-in
   * passes the full target size.
   */
  final void applyOffset(int offset) {
    setWidth(offset);
    setHeight(offset);
  }
}
