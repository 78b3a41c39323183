package com.milelia.rec.screen.main.picture.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a picture fitted into the view and pixelates what the finger draws over it. One finger
 * paints the mosaic (along the path, or cell by cell in GRID shape); two fingers zoom and move the
 * picture. The painted mosaic is kept at the picture's own resolution, so getMosaicBitmap returns
 * a full-size result.
 */
public class MosaicView extends View {

    private Bitmap sourceBitmap;
    /**
     * The whole picture in mosaic style; strokes copy its pixels into the overlay.
     */
    private Bitmap mosaicLayer;
    /**
     * Transparent except where the mosaic has been painted.
     */
    private Bitmap overlayBitmap;
    private Canvas overlayCanvas;

    /**
     * Read only by buildMosaicLayer when a picture is set. mosaicColor matters only for COLOR.
     */
    private MosaicStyle mosaicStyle = MosaicStyle.GRID;
    private MosaicShape mosaicShape = MosaicShape.PATH;
    private TouchMode touchMode = TouchMode.NONE;
    private int mosaicColor = Color.GRAY;

    /**
     * Filtering smooths the picture when displayRect scales it.
     */
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Where the picture is drawn, in view pixels; null until both the picture and the size are
     * known.
     */
    private RectF displayRect;
    private RectF zoomStartRect;
    private float zoomStartDistance;
    private float zoomStartX;
    private float zoomStartY;

    private Path currentPath;
    private float lastX;
    private float lastY;
    /**
     * Measured in picture pixels and set per picture. Path strokes are twice this wide.
     */
    private int gridSize;
    /**
     * Set by every painted segment and cleared only by setImageBitmap. finishEditing leaves it as
     * it is.
     */
    private boolean changed = false;

    private RectListener rectListener;

    public MosaicView(Context context) {
        this(context, null);
    }

    public MosaicView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MosaicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setOnImageDisplayRectChangedListener(RectListener listener) {
        this.rectListener = listener;
    }

    /**
     * Sets the picture to edit; earlier mosaic strokes are dropped.
     */
    public void setImageBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
        changed = false;
        currentPath = null;
        displayRect = null;
        if (bitmap != null) {
            // A cell is 1/40 of the longer side, at least 4 pixels.
            gridSize = Math.max(4, Math.max(bitmap.getWidth(), bitmap.getHeight()) / 40);
            // Must follow the gridSize line, since the layer's cells are gridSize wide. For
            // example, 1080x1920 gives gridSize 48 and a 22x40 small bitmap.
            mosaicLayer = buildMosaicLayer(bitmap);
            overlayBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            overlayCanvas = new Canvas(overlayBitmap);
            // Neither the shader nor the overlay canvas has a matrix, so a stroke at a given
            // overlay pixel copies the mosaicLayer pixel at the same place.
            strokePaint.setShader(new BitmapShader(mosaicLayer, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            // For example, 96 pixels wide for gridSize 48.
            strokePaint.setStrokeWidth(gridSize * 2);
            // Does nothing until the view has a size; onSizeChanged fits the picture later.
            fitDisplayRect(getWidth(), getHeight());
        }
        post(new MosaicRefreshTask(this));
    }

    /**
     * Always returns a picture-sized layer. smallW and smallH are at least 1, so a picture
     * narrower than one cell still scales.
     */
    private Bitmap buildMosaicLayer(Bitmap source) {
        int w = source.getWidth();
        int h = source.getHeight();
        int smallW = Math.max(1, w / gridSize);
        int smallH = Math.max(1, h / gridSize);
        switch (mosaicStyle) {
            case COLOR: {
                // A flat mosaicColor that ignores the picture's content.
                Bitmap layer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                layer.eraseColor(mosaicColor);
                return layer;
            }
            case BLUR: {
                Bitmap small = Bitmap.createScaledBitmap(source, smallW, smallH, true);
                // Scaling back up with filtering blends the cells into a blur instead of blocks.
                return Bitmap.createScaledBitmap(small, w, h, true);
            }
            case OVAL: {
                Bitmap small = Bitmap.createScaledBitmap(source, smallW, smallH, true);
                // Starts from a copy of the picture, so the corners between ovals and any strip
                // past the last whole cell show original pixels.
                Bitmap layer = source.copy(Bitmap.Config.ARGB_8888, true);
                Canvas canvas = new Canvas(layer);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                for (int y = 0; y < smallH; y++) {
                    for (int x = 0; x < smallW; x++) {
                        paint.setColor(small.getPixel(x, y));
                        canvas.drawOval(new RectF(x * gridSize, y * gridSize, (x + 1) * gridSize, (y + 1) * gridSize), paint);
                    }
                }
                return layer;
            }
            case GRID:
            default: {
                // Averaged down to one pixel per cell, then blown up without filtering: square
                // blocks.
                Bitmap small = Bitmap.createScaledBitmap(source, smallW, smallH, true);
                return Bitmap.createScaledBitmap(small, w, h, false);
            }
        }
    }

    /**
     * Fits the picture into the view, centred, keeping its aspect ratio.
     */
    private void fitDisplayRect(int viewWidth, int viewHeight) {
        if (sourceBitmap == null || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        // For example, a 1000x500 picture in a 500x500 view gives scale 0.5 and the rect
        // (0,125)-(500,375). Any zoom is dropped.
        float scale = Math.min((float) viewWidth / sourceBitmap.getWidth(), (float) viewHeight / sourceBitmap.getHeight());
        float w = sourceBitmap.getWidth() * scale;
        float h = sourceBitmap.getHeight() * scale;
        float left = (viewWidth - w) / 2;
        float top = (viewHeight - h) / 2;
        setDisplayRect(new RectF(left, top, left + w, top + h));
    }

    private void setDisplayRect(RectF rect) {
        // Every change, including each zoom step, reaches the listener as a new rounded Rect.
        displayRect = rect;
        if (rectListener != null) {
            rectListener.onRectChanged(getImageDisplayRect());
        }
        invalidate();
    }

    /**
     * The picture's place in the view, in view pixels, or null before it is known.
     */
    public Rect getImageDisplayRect() {
        if (displayRect == null) {
            return null;
        }
        Rect rect = new Rect();
        displayRect.round(rect);
        return rect;
    }

    public boolean hasChanges() {
        return changed;
    }

    /**
     * Ends a stroke or zoom in progress.
     */
    public void finishEditing() {
        // The painted overlay and changed stay as they are.
        currentPath = null;
        touchMode = TouchMode.NONE;
    }

    /**
     * A new full-size picture with the painted mosaic applied; the caller owns it and may recycle
     * it.
     */
    public Bitmap getMosaicBitmap() {
        if (sourceBitmap == null) {
            return null;
        }
        // The overlay is drawn at 0,0 without scaling because it has the picture's exact size.
        Bitmap result = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(result).drawBitmap(overlayBitmap, 0, 0, null);
        return result;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitDisplayRect(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (sourceBitmap == null || displayRect == null) {
            return;
        }
        canvas.drawBitmap(sourceBitmap, null, displayRect, bitmapPaint);
        // Drawn second and into the same rect, so painted pixels cover the same picture pixels.
        canvas.drawBitmap(overlayBitmap, null, displayRect, bitmapPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on ACTION_DOWN means the rest of that gesture is not delivered to this
        // view.
        if (!isEnabled() || sourceBitmap == null || displayRect == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Every gesture starts as a stroke; only a second finger turns it into a zoom.
                touchMode = TouchMode.NONE;
                startStroke(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a zoom, so a third one does not restart it.
                if (event.getPointerCount() == 2) {
                    // A second finger turns the gesture into zooming; the stroke so far stays.
                    currentPath = null;
                    touchMode = TouchMode.START_ZOOM;
                    zoomStartDistance = distance(event);
                    zoomStartX = (event.getX(0) + event.getX(1)) / 2;
                    zoomStartY = (event.getY(0) + event.getY(1)) / 2;
                    zoomStartRect = new RectF(displayRect);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves paint only in NONE mode. Once a zoom has started, nothing paints until all
                // fingers lift. A zero start distance, with both fingers on one point, is skipped
                // to avoid dividing by zero.
                if (touchMode == TouchMode.NONE) {
                    continueStroke(event.getX(), event.getY());
                } else if (event.getPointerCount() >= 2 && zoomStartDistance > 0) {
                    touchMode = TouchMode.ZOOM_AND_MOVE;
                    zoomAndMove(event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                finishEditing();
                break;
        }
        // Consumes every event while a picture is shown.
        return true;
    }

    private void startStroke(float x, float y) {
        currentPath = new Path();
        float bx = toBitmapX(x);
        float by = toBitmapY(y);
        currentPath.moveTo(bx, by);
        lastX = bx;
        lastY = by;
        // Paints at once, so a tap leaves a mark.
        paintAt(bx, by, bx, by);
    }

    private void continueStroke(float x, float y) {
        if (currentPath == null) {
            return;
        }
        float bx = toBitmapX(x);
        float by = toBitmapY(y);
        paintAt(lastX, lastY, bx, by);
        lastX = bx;
        lastY = by;
    }

    /**
     * Copies mosaic pixels into the overlay from (x0, y0) to (x1, y1), in picture pixels.
     */
    private void paintAt(float x0, float y0, float x1, float y1) {
        if (mosaicShape == MosaicShape.GRID) {
            // Whole cells under the finger, stepping along the segment.
            int steps = (int) Math.max(1, Math.hypot(x1 - x0, y1 - y0) / gridSize);
            // A copy keeps the mosaic shader while the shared strokePaint stays a stroke.
            Paint fill = new Paint(strokePaint);
            fill.setStyle(Paint.Style.FILL);
            for (int i = 0; i <= steps; i++) {
                float x = x0 + (x1 - x0) * i / steps;
                float y = y0 + (y1 - y0) * i / steps;
                // Snaps to the cell grid: x 100 with gridSize 48 fills the cell starting at 96.
                int cx = (int) (x / gridSize) * gridSize;
                int cy = (int) (y / gridSize) * gridSize;
                overlayCanvas.drawRect(cx, cy, cx + gridSize, cy + gridSize, fill);
            }
        } else {
            Path segment = new Path();
            segment.moveTo(x0, y0);
            // A tap without movement still leaves a dot.
            segment.lineTo(x1 == x0 && y1 == y0 ? x1 + 0.1f : x1, y1);
            overlayCanvas.drawPath(segment, strokePaint);
            currentPath.lineTo(x1, y1);
        }
        changed = true;
        invalidate();
    }

    private void zoomAndMove(MotionEvent event) {
        float scale = distance(event) / zoomStartDistance;
        float midX = (event.getX(0) + event.getX(1)) / 2;
        float midY = (event.getY(0) + event.getY(1)) / 2;
        // Never smaller than the fitted picture's width.
        float minWidth = Math.min(getWidth(), zoomStartRect.width());
        if (zoomStartRect.width() * scale < minWidth) {
            scale = minWidth / zoomStartRect.width();
        }
        // Scales each edge's distance from the first midpoint, so the picture point under the
        // starting midpoint follows the current midpoint.
        RectF rect = new RectF(
                midX - (zoomStartX - zoomStartRect.left) * scale,
                midY - (zoomStartY - zoomStartRect.top) * scale,
                midX + (zoomStartRect.right - zoomStartX) * scale,
                midY + (zoomStartRect.bottom - zoomStartY) * scale);
        setDisplayRect(rect);
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private float toBitmapX(float x) {
        // Maps view x to picture x. For example, with displayRect left 0 and width 500 and a
        // 1000-wide picture, x 250 gives 500. Points off the picture map outside the overlay.
        return (x - displayRect.left) * sourceBitmap.getWidth() / displayRect.width();
    }

    private float toBitmapY(float y) {
        return (y - displayRect.top) * sourceBitmap.getHeight() / displayRect.height();
    }
}
