/*
 * Draws a crop frame over a view and turns touch deltas into moves or resizes of it. setup must
 * run first: it stores the crop rectangle and the image rectangle that limits it, records the
 * aspect ratio and prepares the paints. getHandleAt turns a touch point into edge bit flags, and
 * moveHandle sends a drag either to moveBy or to resizeBy; both keep cropRect inside limitRect and
 * then invalidate the view. draw paints the dimmed surround, the border, an optional grid and
 * oval, and the corner handles from boundsRect, which each change recomputes by rounding cropRect.
 */
package com.milelia.rec.screen.main.picture.crop;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;

import com.milelia.rec.screen.Styleable;

public class CropController {
    /**
     * Length in dp that becomes handleSize. It sets both the length of each corner line and the
     * touch slop used by getHandleAt.
     */
    private final static int RADIUS = 15;

    /**
     * Minimum crop width in cropRect units. With keepAspect, the minimum height is this divided by
     * aspectRatio.
     */
    private final static float MIN_CROP_SIZE = 25.0f;

    /**
     * Handle values are bit flags combined with OR. getHandleAt keeps HANDLE_NONE set on every
     * edge result, so a top-left grab is 1|2|8 = 11. HANDLE_INSIDE is only ever returned alone.
     */
    public final static int HANDLE_NONE = 1;
    public final static int HANDLE_LEFT = 2;
    public final static int HANDLE_RIGHT = 4;
    public final static int HANDLE_TOP = 8;
    public final static int HANDLE_BOTTOM = 16;
    public final static int HANDLE_INSIDE = 32;

    private View view;

    /**
     * The float crop area passed to setup, changed in place so the caller's object sees every
     * move. boundsRect is its rounded copy, used for drawing and invalidation.
     */
    public RectF cropRect;
    public Rect boundsRect;
    /**
     * Width over height, fixed at setup; for example 400x300 gives 1.333. resizeBy uses it to
     * derive one axis delta from the other.
     */
    private float aspectRatio;

    /**
     * Copy of the image rectangle that every move and resize clamps cropRect into.
     */
    private RectF limitRect;
    private boolean keepAspect;

    private final Paint dimPaint = new Paint();
    private final Paint borderPaint = new Paint();
    private final Paint cornerPaint = new Paint();

    private int frameColor;
    private boolean showOval;
    private boolean showGrid;
    private float strokeWidth;
    private float handleStroke, handleSize;

    private CropMode mode = CropMode.None;
    private DrawMode drawMode = DrawMode.Changing;

    public CropController(View view) {
        this.view = view;

        readAttributes(view.getContext());
    }

    private void readAttributes(Context context) {
        TypedValue outValue = new TypedValue();
        int resourceId = outValue.resourceId;

        TypedArray defaultStyle = context.obtainStyledAttributes(resourceId, Styleable.CropImageView);

        try {
            showGrid = defaultStyle.getBoolean(1, true);
            showOval = defaultStyle.getBoolean(2, true);
            frameColor = defaultStyle.getColor(0, -33260);
            // The stored int indexes DrawMode.values(), so 0 is Changing, 1 Always and 2 Never;
            // reordering the enum changes what an attribute value selects.
            drawMode = DrawMode.values()[defaultStyle.getInt(3, 0)];
        } finally {
            // Recycling in finally releases the typed array even if one of the reads throws.
            defaultStyle.recycle();
        }
    }

    public void setup(Rect imageRect, RectF cropRect, boolean keepAspect) {
        this.cropRect = cropRect;
        this.limitRect = new RectF(imageRect);
        this.keepAspect = keepAspect;
        this.aspectRatio = this.cropRect.width() / this.cropRect.height();
        this.boundsRect = computeBounds();

        dimPaint.setARGB(125, 63, 63, 63);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        strokeWidth = dpToPx(2);

        cornerPaint.setColor(frameColor);
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setAntiAlias(true);
        handleSize = dpToPx(RADIUS);
        handleStroke = dpToPx(4);

        // Grow lets corner handles show under DrawMode.Changing as soon as the frame is set up.
        mode = CropMode.Grow;
    }

    private float dpToPx(float dp) {
        return dp * view.getResources().getDisplayMetrics().density;
    }

    public void draw(Canvas canvas) {
        // The save is undone by restore before the border is drawn; otherwise the difference clip
        // would also cut away the border, grid, oval and corners, which lie on or inside
        // boundsRect.
        canvas.save();

        final Path path = new Path();

        borderPaint.setStrokeWidth(strokeWidth);
        Rect rect = new Rect();
        view.getDrawingRect(rect);
        path.addRect(new RectF(boundsRect), Path.Direction.CW);
        borderPaint.setColor(frameColor);

        //  Find out if we can support clipOutPath
        if (canUseClip(canvas)) {
            //  Draw 'dimmed' rectangle around the border
            canvas.clipPath(path, Region.Op.DIFFERENCE);
            // With the crop area clipped out, filling the whole drawing rect dims only the
            // surround.
            canvas.drawRect(rect, dimPaint);
        } else {
            //  Just draw four rectangles around the border
            drawDim(canvas);
        }

        canvas.restore();

        //  Draws rectangle
        canvas.drawPath(path, borderPaint);

        //  Draw 3x3 grid
        if (showGrid) {
            drawGrid(canvas);
        }

        if (showOval) {
            drawOval(canvas);
        }

        // Corners are drawn every time under Always, never under Never, and under Changing only
        // while mode is Grow.
        if (drawMode == DrawMode.Always || (drawMode == DrawMode.Changing && mode == CropMode.Grow)) {
            drawCorners(canvas);
        }
    }

    /**
     * The four bands cover the canvas outside boundsRect without overlapping: top and bottom run
     * the full width, while left and right span only from top to bottom.
     */
    private void drawDim(Canvas canvas) {

        //  Top rectangle
        canvas.drawRect(0, 0, canvas.getWidth(), boundsRect.top, dimPaint);

        //  Bottom rectangle
        canvas.drawRect(0, boundsRect.bottom, canvas.getWidth(), canvas.getHeight(), dimPaint);

        //  Left rectangle
        canvas.drawRect(0, boundsRect.top, boundsRect.left, boundsRect.bottom, dimPaint);

        //  Right rectangle
        canvas.drawRect(boundsRect.right, boundsRect.top, canvas.getWidth(), boundsRect.bottom, dimPaint);
    }

    /**
     * clipPath is avoided on API 17, and on API 14 to 16 when hardware accelerated. drawDim is
     * used there instead.
     */
    private boolean canUseClip(Canvas canvas) {
        boolean canUseClip = true;

        if (Build.VERSION.SDK_INT == 17) {
            canUseClip = false;
        } else if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT <= 16) {
            if (canvas.isHardwareAccelerated()) {
                canUseClip = false;
            }
        }
        return canUseClip;
    }

    private void drawCorners(Canvas canvas) {
        cornerPaint.setStrokeWidth(handleStroke);

        // Example: 2dp at density 2 gives strokeWidth 4px, so extra is 6 and width is 2. Each
        // handle line starts 6px beyond the corner and 2px outside the edge, which lays it over
        // the outer half of the border stroke.
        float extra = strokeWidth * 3 / 2;
        float width = strokeWidth / 2;

        //  Top left
        canvas.drawLine(boundsRect.left - extra, boundsRect.top - width, boundsRect.left - extra + handleSize, boundsRect.top - width, cornerPaint);
        canvas.drawLine(boundsRect.left - width, boundsRect.top - extra, boundsRect.left - width, boundsRect.top - extra + handleSize, cornerPaint);

        //  Top right
        canvas.drawLine(boundsRect.right + extra - handleSize, boundsRect.top - width, boundsRect.right + extra, boundsRect.top - width, cornerPaint);
        canvas.drawLine(boundsRect.right + width, boundsRect.top - extra, boundsRect.right + width, boundsRect.top - extra + handleSize, cornerPaint);

        //  Bottom left
        canvas.drawLine(boundsRect.left - extra, boundsRect.bottom + width, boundsRect.left - extra + handleSize, boundsRect.bottom + width, cornerPaint);
        // Bottom handles run upward by subtracting handleSize, and right handles run leftward, so
        // every handle points into the frame.
        canvas.drawLine(boundsRect.left - width, boundsRect.bottom + extra, boundsRect.left - width, boundsRect.bottom + extra - handleSize, cornerPaint);

        //  Bottom right
        canvas.drawLine(boundsRect.right + extra - handleSize, boundsRect.bottom + width, boundsRect.right + extra, boundsRect.bottom + width, cornerPaint);
        canvas.drawLine(boundsRect.right + width, boundsRect.bottom + extra, boundsRect.right + width, boundsRect.bottom + extra - handleSize, cornerPaint);
    }

    private void drawGrid(Canvas canvas) {
        // borderPaint is shared with the border, which is why draw resets its stroke width on
        // every call.
        borderPaint.setStrokeWidth(1);

        // Integer division: a 100px wide rect gives w = 33, so the last column is 34px wide.
        float w = (boundsRect.right - boundsRect.left) / 3;
        float h = (boundsRect.bottom - boundsRect.top) / 3;

        //  Vertical
        canvas.drawLine(boundsRect.left + w, boundsRect.top, boundsRect.left + w, boundsRect.bottom, borderPaint);
        canvas.drawLine(boundsRect.left + w * 2, boundsRect.top, boundsRect.left + w * 2, boundsRect.bottom, borderPaint);

        //  Horizontal
        canvas.drawLine(boundsRect.left, boundsRect.top + h, boundsRect.right, boundsRect.top + h, borderPaint);
        canvas.drawLine(boundsRect.left, boundsRect.top + h * 2, boundsRect.right, boundsRect.top + h * 2, borderPaint);
    }

    private void drawOval(Canvas canvas) {
        borderPaint.setStrokeWidth(1);
        canvas.drawOval(new RectF(boundsRect), borderPaint);
    }

    public void setMode(CropMode mode) {
        // Invalidating only on an actual change avoids a redraw when the same mode is set again.
        if (mode != this.mode) {
            this.mode = mode;
            view.invalidate();
        }
    }

    /**
     * Computes which edges of the crop rectangle are hit by the touch at (x, y).
     */
    public int getHandleAt(float x, float y) {
        int result = 0;

        // A fresh rounding of cropRect, equal to boundsRect whenever boundsRect is current.
        Rect cropRect = computeBounds();
        float radius = handleSize;
        // The ranges reach radius beyond the rect, so a touch slightly outside a corner still
        // counts for both of its edges.
        boolean yStretchInRange = y >= cropRect.top - radius && y < cropRect.bottom + radius;
        boolean xStretchInRange = x >= cropRect.left - radius && x < cropRect.right + radius;

        // Example: left 100, radius 30, x 120 gives |100-120| = 20 < 30, so LEFT is hit. A rect
        // narrower than 2*radius can report both LEFT and RIGHT.
        if (Math.abs(cropRect.left - x) < radius && yStretchInRange) {
            result = HANDLE_NONE | HANDLE_LEFT;
        } else {
            result = HANDLE_NONE;
        }

        if (Math.abs(cropRect.right - x) < radius && yStretchInRange) {
            result |= HANDLE_RIGHT;
        }

        if (Math.abs(cropRect.top - y) < radius && xStretchInRange) {
            result |= HANDLE_TOP;
        }

        if (Math.abs(cropRect.bottom - y) < radius && xStretchInRange) {
            result |= HANDLE_BOTTOM;
        }

        // INSIDE is returned only when no edge was hit and the truncated point lies in the rect.
        // Points outside with no edge hit return plain HANDLE_NONE.
        if (result == HANDLE_NONE) {
            if (cropRect.contains((int) x, (int) y)) {
                result = HANDLE_INSIDE;
            }
        }

        return result;
    }

    public void moveHandle(int handleIndex, float pixelsX, float pixelsY) {
        Rect cropRect = computeBounds();

        if (handleIndex == HANDLE_INSIDE) {
            // Scales the screen delta by the ratio of the float rect to its rounded copy, which
            // stays close to 1.
            float factorX = this.cropRect.width() / cropRect.width();
            float factorY = this.cropRect.height() / cropRect.height();
            moveBy(factorX * pixelsX, factorY * pixelsY);
        } else {
            // An axis with no grabbed edge does not change.
            if ((handleIndex & (HANDLE_LEFT | HANDLE_RIGHT)) == 0) {
                pixelsX = 0;
            }

            if ((handleIndex & (HANDLE_TOP | HANDLE_BOTTOM)) == 0) {
                pixelsY = 0;
            }

            // convert "square pixel" sizes (shown to user) to sizes for our UI:
            pixelsX *= this.cropRect.width() / cropRect.width();
            pixelsY *= this.cropRect.height() / cropRect.height();

            // The sign flip makes a positive value mean growth. Dragging the left edge by -10
            // passes +10, and resizeBy then moves left by 10 to the left.
            resizeBy(handleIndex, pixelsX * ((handleIndex & HANDLE_LEFT) != 0 ? -1 : 1), pixelsY * ((handleIndex & HANDLE_TOP) != 0 ? -1 : 1));
        }
    }

    protected void moveBy(float x, float y) {
        final Rect invalRect = new Rect(boundsRect);

        cropRect.offset(x, y);
        // Put the cropRect in the drawing limits
        cropRect.offset(Math.max(0, limitRect.left - cropRect.left), Math.max(0, limitRect.top - cropRect.top));
        cropRect.offset(Math.min(0, limitRect.right - cropRect.right), Math.min(0, limitRect.bottom - cropRect.bottom));
        boundsRect = computeBounds();
        invalRect.union(boundsRect);
        // Inflating by handleSize makes sure corner handles drawn outside the rect are repainted
        // at both the old and new place.
        invalRect.inset(-(int) handleSize, -(int) handleSize);
        view.invalidate(invalRect);
    }

    protected void resizeBy(int handle, float pixelsX, float pixelsY) {
        // Preserve aspect ratio when resizing
        if (keepAspect) {
            // With aspect 2, a pixelsX of 10 becomes a pixelsY of 5; the X delta takes precedence
            // when both are set.
            if (pixelsX != 0) {
                pixelsY = pixelsX / aspectRatio;
            } else if (pixelsY != 0) {
                pixelsX = pixelsY * aspectRatio;
            }
        }

        RectF originalRect = new RectF(cropRect);

        // if width is 100, we can modify the left or right by 50 pixels to
        // resize without changing the center
        if (pixelsX > 0 && (originalRect.width() + 2 * pixelsX) > limitRect.width()) {
            // Example: width 100, limit width 150, pixelsX 40 gives 180 > 150, so pixelsX drops to
            // 25.
            pixelsX = (limitRect.width() - originalRect.width()) / 2f;

            if (keepAspect) {
                pixelsY = pixelsX / aspectRatio;
            }
        }

        // same, to prevent the cropRect from extending out of the bounds of
        // the source image.
        if (pixelsY > 0 && (originalRect.height() + 2 * pixelsY) > limitRect.height()) {
            pixelsY = (limitRect.height() - originalRect.height()) / 2f;

            if (keepAspect) {
                pixelsX = pixelsY * aspectRatio;
            }
        }

        // Only the grabbed edges move, and each is clamped to limitRect. With keepAspect, an axis
        // with no grabbed edge grows on both sides by half of its derived delta.
        if (keepAspect && (handle & (HANDLE_LEFT | HANDLE_RIGHT)) == 0) {
            pixelsX /= 2f;
            handle |= HANDLE_LEFT | HANDLE_RIGHT;
        }

        if (keepAspect && (handle & (HANDLE_TOP | HANDLE_BOTTOM)) == 0) {
            pixelsY /= 2f;
            handle |= HANDLE_TOP | HANDLE_BOTTOM;
        }

        // Each grabbed edge is clamped to its own side of limitRect independently, so the aspect
        // ratio can drift once an edge hits a limit.
        if ((handle & HANDLE_LEFT) != 0) {
            originalRect.left = Math.max(originalRect.left - pixelsX, limitRect.left);
        }

        if ((handle & HANDLE_TOP) != 0) {
            originalRect.top = Math.max(originalRect.top - pixelsY, limitRect.top);
        }

        if ((handle & HANDLE_RIGHT) != 0) {
            originalRect.right = Math.min(pixelsX + originalRect.right, limitRect.right);
        }

        if ((handle & HANDLE_BOTTOM) != 0) {
            originalRect.bottom = Math.min(pixelsY + originalRect.bottom, limitRect.bottom);
        }

        // Example: width 20 is inset by -2.5 on each side, making it 25 around the same center.
        if (originalRect.width() < MIN_CROP_SIZE) {
            originalRect.inset(-(MIN_CROP_SIZE - originalRect.width()) / 2f, 0);
        }

        // With aspect 2 the minimum height is 12.5.
        float minHeight = keepAspect ? MIN_CROP_SIZE / aspectRatio : MIN_CROP_SIZE;

        if (originalRect.height() < minHeight) {
            originalRect.inset(0, -(minHeight - originalRect.height()) / 2f);
        }

        // Growth to the minimum size can push the rect past a limit, so it is shifted back inside
        // without changing its size.
        if (originalRect.left < limitRect.left) {
            originalRect.offset(limitRect.left - originalRect.left, 0);
        } else if (originalRect.right > limitRect.right) {
            originalRect.offset(-(originalRect.right - limitRect.right), 0);
        }

        if (originalRect.top < limitRect.top) {
            originalRect.offset(0, limitRect.top - originalRect.top);
        } else if (originalRect.bottom > limitRect.bottom) {
            originalRect.offset(0, -(originalRect.bottom - limitRect.bottom));
        }

        // set copies into the existing cropRect object rather than replacing it, and the whole
        // view is invalidated afterwards.
        cropRect.set(originalRect);
        boundsRect = computeBounds();
        view.invalidate();
    }

    public Rect getRect() {
        // Truncates, whereas computeBounds rounds: 10.7 becomes 10 here but 11 in boundsRect.
        return new Rect((int) cropRect.left, (int) cropRect.top, (int) cropRect.right, (int) cropRect.bottom);
    }

    private Rect computeBounds() {
        return new Rect(Math.round(cropRect.left), Math.round(cropRect.top), Math.round(cropRect.right), Math.round(cropRect.bottom));
    }
}
