/*
 * Draws a horizontal trim bar: up to ten thumbnails framed by a left and a right cursor that bound
 * a range of values from 0 to maxValue, plus a needle held inside that range. Each cursor keeps
 * both a value and a pixel x. Setters go from value to x, push the x into bounds, re-derive the
 * value if it moved, then clamp the value; drags go from x to value. cursorStatus selects which
 * cursor the value accessors act on, which one a touch may grab and how the cursors are drawn.
 * Moves are reported to registered listeners, and lifting or cancelling a touch calls the
 * interaction listener.
 */
package com.milelia.rec.screen.main.videos.trim;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.screenrecorderpro.recscreennorootfree.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RangeSeekBar extends View {
    /**
     * Extra pixels around a cursor in which a touch still grabs it, computed once from system
     * display metrics as 4 dp plus 6 px, e.g. 14 px at density 2.
     */
    private static final int touchSlop;

    static {
        touchSlop = dpToPx(4) + 6;
    }

    /**
     * Its intrinsic width is the width of both side cursors and so the track's inset on each side;
     * with no drawable the inset is zero.
     */
    private Drawable cursorNormal;
    private Drawable cursorPressed;
    private Drawable needleCursorDrawable;
    private Paint bitmapPaint;
    private Paint maskPaint;
    private Paint linePaint;

    private int viewWidth;

    /**
     * When set, the next onDraw resets the cursors to 0 and maxValue; the constructor and any
     * change of maxValue set it.
     */
    private boolean needsInit = false;
    /**
     * setMax keeps this at least 1, so the divisions by it in the gap checks do not hit zero.
     */
    private long maxValue = 60000;
    private CursorStatus cursorStatus = CursorStatus.LEFT;

    private int leftCursorValue;
    private int rightCursorValue;
    private int leftCursorX;
    private int rightCursorX;
    private int needleCursorValue;
    private int needleCursorX;

    /**
     * Cursor hit by the last down event, in the codes of touchedCursorAt; move events keep
     * steering that cursor until the next down.
     */
    private int touchedCursor = 0;
    private PlaybackFinishListener interactionListener;

    /**
     * Bitmaps in the order added; only the first ten are drawn.
     */
    private List thumbnails = new ArrayList();

    private RectF thumbRect = new RectF();
    private RectF leftCursorRect = new RectF();
    private RectF rightCursorRect = new RectF();
    private RectF needleCursorRect = new RectF();

    private List listeners = new ArrayList();

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attributeset) {
        this(context, attributeset, 0);
    }

    public RangeSeekBar(Context context, AttributeSet attributeset, int i) {
        super(context, attributeset, i);
        initCursors(context);
    }

    private void initCursors(Context context) {
        Resources res = context.getApplicationContext().getResources();
        cursorNormal = res.getDrawable(R.drawable.durec_cut_rangebar_cursor_normal);
        cursorPressed = res.getDrawable(R.drawable.durec_cut_rangebar_cursor_press);
        needleCursorDrawable = res.getDrawable(R.drawable.durec_cut_rangebar_cursor_needle);
        needsInit = true;
    }

    /**
     * A new maximum does not move the cursors here; it only flags a reset that the next onDraw
     * performs, and only when the value changed.
     */
    public void setMax(int i) {
        if (i < 1) {
            i = 1;
        }
        if (i != maxValue) {
            needsInit = true;
        }
        maxValue = i;
    }

    public long getMax() {
        return maxValue;
    }

    /**
     * Moves the selected cursor by a delta through its setter, so the same bounds apply; e.g. LEFT
     * at 5000 with -2000 gives 3000. With any other status nothing changes and no redraw is
     * posted.
     */
    public void setCurrentSelectedCursorValue(int i) {
        if (CursorStatus.LEFT.equals(cursorStatus)) {
            setLeftCursorValue(getLeftCursorValue() + i);
        } else if (CursorStatus.RIGHT.equals(cursorStatus)) {
            setRightCursorValue(getRightCursorValue() + i);
        } else if (CursorStatus.NEEDLE.equals(cursorStatus)) {
            setNeedleCursorValue(getNeedleCursorValue() + i);
        } else {
            return;
        }
        postInvalidate();
    }

    public void setSelectedCursorValue(int i) {
        if (CursorStatus.LEFT.equals(cursorStatus)) {
            setLeftCursorValue(i);
        } else if (CursorStatus.RIGHT.equals(cursorStatus)) {
            setRightCursorValue(i);
        } else if (CursorStatus.NEEDLE.equals(cursorStatus)) {
            setNeedleCursorValue(i);
        } else {
            return;
        }
        postInvalidate();
    }

    /**
     * Returns -1 when the status matches none of the three cursors.
     */
    public int getSelectedCursorValue() {
        int i;
        if (CursorStatus.LEFT.equals(cursorStatus)) {
            i = getLeftCursorValue();
        } else if (CursorStatus.RIGHT.equals(cursorStatus)) {
            i = getRightCursorValue();
        } else if (CursorStatus.NEEDLE.equals(cursorStatus)) {
            i = getNeedleCursorValue();
        } else {
            i = -1;
        }
        return i;
    }

    public void setCursorStatus(CursorStatus cursorstatus) {
        cursorStatus = cursorstatus;
        postInvalidate();
    }

    public CursorStatus getCursorStatus() {
        return cursorStatus;
    }

    /**
     * The right cursor is placed first so the left cursor's gap checks compare against its new
     * position and value rather than the previous ones.
     */
    private void setLeftAndRightCursorValues(int i, int j) {
        setRightCursorValue(j);
        setLeftCursorValue(i);
    }

    /**
     * Converts the value to an x, pushes that x into bounds and, if it moved, re-derives the value
     * from it; then the value is clamped on its own, and listeners get false to mark a
     * programmatic move.
     */
    public void setLeftCursorValue(int i) {
        leftCursorValue = i;
        leftCursorX = leftCursorXFromValue(i);
        if (fixLeftCursorBounds()) {
            leftCursorValue = leftValueFromX(leftCursorX);
        }
        clampLeftCursorValue();
        notifyLeftCursorChanged(false);
    }

    /**
     * Keeps the left x at least the pixel width of 1000 value units left of the right x and never
     * inside the left cursor's slot. E.g. track 900 px and maxValue 60000 give a gap of
     * 900*1000/60000 = 15 px. Returns whether the x was moved.
     */
    private boolean fixLeftCursorBounds() {
        boolean flag = false;
        int i = (int) (getTrackWidth() * 1000L / maxValue);
        if (leftCursorX > rightCursorX - i) {
            leftCursorX = rightCursorX - i;
            flag = true;
        }
        if (leftCursorX < getCursorWidth()) {
            leftCursorX = getCursorWidth();
            flag = true;
        }
        return flag;
    }

    /**
     * The same rule in value space: at least 1000 below the right value and never negative.
     */
    private void clampLeftCursorValue() {
        if ((long) leftCursorValue > rightCursorValue - 1000L)
            leftCursorValue = (int) (rightCursorValue - 1000L);
        if (leftCursorValue < 0)
            leftCursorValue = 0;
    }

    private void notifyLeftCursorChanged(boolean flag) {
        for (Iterator iterator = listeners.iterator(); iterator.hasNext(); ) {
            RangeSeekBarListener rangeseekbarlistener = (RangeSeekBarListener) iterator.next();
            rangeseekbarlistener.onLeftCursorMoved(this, leftCursorValue, flag);
        }
    }

    public int getLeftCursorValue() {
        return leftCursorValue;
    }

    public int getLeftCursorX() {
        return leftCursorX;
    }

    /**
     * Mirrors setLeftCursorValue; both side cursors share the value-to-x mapping of
     * leftCursorXFromValue.
     */
    public void setRightCursorValue(int i) {
        rightCursorValue = i;
        rightCursorX = leftCursorXFromValue(i);
        if (fixRightCursorBounds()) {
            rightCursorValue = leftValueFromX(rightCursorX);
        }
        clampRightCursorValue();
        notifyRightCursorChanged(false);
    }

    /**
     * Keeps the right x at least the 1000-unit gap past the left x and no further than the start
     * of the right cursor's slot, one cursor width before the full width.
     */
    private boolean fixRightCursorBounds() {
        boolean flag = false;
        int i = (int) (getTrackWidth() * 1000L / maxValue);
        if (rightCursorX < leftCursorX + i) {
            rightCursorX = leftCursorX + i;
            flag = true;
        }
        if (rightCursorX > getTotalWidth() - getCursorWidth()) {
            rightCursorX = getTotalWidth() - getCursorWidth();
            flag = true;
        }
        return flag;
    }

    /**
     * If left plus 1000 exceeds maxValue, the second check runs last, so maxValue wins.
     */
    private void clampRightCursorValue() {
        if (rightCursorValue < leftCursorValue + 1000L)
            rightCursorValue = (int) (leftCursorValue + 1000L);
        if (rightCursorValue > maxValue)
            rightCursorValue = (int) maxValue;
    }

    public int getRightCursorValue() {
        return rightCursorValue;
    }

    public int getRightCursorX() {
        return rightCursorX;
    }

    /**
     * Maps a value linearly onto the track and shifts it by one cursor width, the track's left
     * inset. E.g. width 1000, cursor 50, track 900, maxValue 60000: value 30000 gives
     * 900*30000/60000 + 50 = 500.
     */
    private int leftCursorXFromValue(long l) {
        int i;
        if (maxValue <= 0) {
            i = 0;
        } else {
            i = (int) (getTrackWidth() * l / maxValue);
            i += getCursorWidth();
        }
        return i;
    }

    /**
     * Inverse of the mapping above: x 500 in the same example gives (500 - 50) * 60000 / 900 =
     * 30000. Integer division truncates, so a round trip can lose a little; a zero track width
     * yields 0.
     */
    private int leftValueFromX(int i) {
        int j;
        int k = getTrackWidth();
        if (k == 0) {
            j = 0;
        } else {
            j = (int) ((i - getCursorWidth()) * maxValue / k);
        }
        return j;
    }

    private void notifyRightCursorChanged(boolean flag) {
        for (Iterator iterator = listeners.iterator(); iterator.hasNext(); ) {
            RangeSeekBarListener rangeseekbarlistener = (RangeSeekBarListener) iterator.next();
            rangeseekbarlistener.onRightCursorMoved(this, rightCursorValue, flag);
        }
    }

    /**
     * Clamps the value into the current left-to-right range, then the x into the cursors' pixel
     * span, re-deriving the value only if the x moved. Unlike the side setters it notifies no
     * listeners and posts no redraw.
     */
    public void setNeedleCursorValue(int i) {
        needleCursorValue = i;
        if (needleCursorValue < leftCursorValue) {
            needleCursorValue = leftCursorValue;
        }
        if (needleCursorValue > rightCursorValue) {
            needleCursorValue = rightCursorValue;
        }
        needleCursorX = needleCursorXFromValue(needleCursorValue);
        if (fixNeedleCursorBounds()) {
            needleCursorValue = needleValueFromX(needleCursorX);
        }
    }

    /**
     * Returns false only when the x already lay within the span.
     */
    private boolean fixNeedleCursorBounds() {
        boolean flag = true;
        if (needleCursorX < leftCursorX) {
            needleCursorX = leftCursorX;
        } else if (needleCursorX > rightCursorX) {
            needleCursorX = rightCursorX;
        } else {
            flag = false;
        }
        return flag;
    }

    /**
     * Same linear mapping as the side cursors, but offset by the needle's own width instead of the
     * cursor width.
     */
    private int needleCursorXFromValue(long l) {
        int i;
        if (maxValue <= 0) {
            i = 0;
        } else {
            i = (int) (getTrackWidth() * l / maxValue);
            i += getNeedleCursorWidth();
        }
        return i;
    }

    private int needleValueFromX(int i) {
        int j;
        int k = getTrackWidth();
        if (k == 0) {
            j = 0;
        } else {
            j = (int) ((i - getNeedleCursorWidth()) * maxValue / k);
        }
        return j;
    }

    private int getNeedleCursorWidth() {
        return needleCursorDrawable == null ? 0 : needleCursorDrawable.getIntrinsicWidth();
    }

    public int getNeedleCursorValue() {
        return needleCursorValue;
    }

    public int getNeedleCursorX() {
        return needleCursorX;
    }

    private void notifyNeedleCursorChanged(boolean flag) {
        for (Iterator iterator = listeners.iterator(); iterator.hasNext(); ) {
            RangeSeekBarListener rangeseekbarlistener = (RangeSeekBarListener) iterator.next();
            rangeseekbarlistener.onNeedleMoved(this, needleCursorValue, flag);
        }
    }

    /**
     * Equals viewWidth, since the track width is viewWidth minus both cursor widths.
     */
    private int getTotalWidth() {
        return getCursorWidth() * 2 + getTrackWidth();
    }

    /**
     * viewWidth is only updated in onDraw, so conversions made before the first draw see a zero
     * view width.
     */
    private int getTrackWidth() {
        return viewWidth - getCursorWidth() * 2;
    }

    private int getCursorWidth() {
        return cursorNormal == null ? 0 : cursorNormal.getIntrinsicWidth();
    }

    /**
     * Always consumes the event and requests a redraw. The down event decides which cursor the
     * gesture steers; moves repeat x, bounds, value, clamp in that order so the value follows the
     * corrected x; up and cancel both end the interaction.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean flag = true;
        float x = ((MotionEvent) event).getX();
        ((MotionEvent) event).getY();
        switch (((MotionEvent) event).getAction()) {
            default:
                break;

            case MotionEvent.ACTION_DOWN:
                touchedCursor = touchedCursorAt((int) x);
                if (1 == touchedCursor) {
                    cursorStatus = CursorStatus.LEFT;
                    // The left cursor is drawn to the left of its x, so adding half a cursor width
                    // centres it under the finger; the right cursor is drawn to the right of its
                    // x, hence the subtraction below.
                    leftCursorX = (int) x + getCursorWidth() / 2;
                } else if (2 == touchedCursor) {
                    cursorStatus = CursorStatus.RIGHT;
                    rightCursorX = (int) x - getCursorWidth() / 2;
                } else if (3 == touchedCursor) {
                    // A needle hit only occurs in NEEDLE status, so cursorStatus already matches.
                    // Down only moves the x; bounds and value are recomputed on the next move.
                    needleCursorX = (int) x;
                }
                break;

            case MotionEvent.ACTION_UP:
                if (interactionListener != null) {
                    interactionListener.onFinish();
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                if (interactionListener != null) {
                    interactionListener.onFinish();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (touchedCursor == 1) {
                    leftCursorX = (int) x + getCursorWidth() / 2;
                    fixLeftCursorBounds();
                    leftCursorValue = leftValueFromX(leftCursorX);
                    clampLeftCursorValue();
                    // Listeners get true here against false from the setters, so they can tell a
                    // drag from a programmatic change.
                    notifyLeftCursorChanged(flag);
                } else if (touchedCursor == 2) {
                    rightCursorX = (int) x - getCursorWidth() / 2;
                    fixRightCursorBounds();
                    rightCursorValue = leftValueFromX(rightCursorX);
                    clampRightCursorValue();
                    notifyRightCursorChanged(flag);
                } else if (3 == touchedCursor) {
                    // The needle value needs no clamp of its own, because its x is already held
                    // between the side cursors' x values.
                    needleCursorX = (int) x;
                    fixNeedleCursorBounds();
                    needleCursorValue = needleValueFromX(needleCursorX);
                    notifyNeedleCursorChanged(flag);
                }
                break;
        }
        invalidate();
        return true;
    }

    // Returns 1 for the left cursor, 2 for the right cursor, 3 for the needle and 0 for none.
    private int touchedCursorAt(int i) {
        // In NEEDLE status only the needle can be grabbed, within half its width or the slop of
        // its centre. Otherwise cursor bodies are tested before the slop zones, so when close
        // cursors' zones overlap a touch on a body picks that cursor, and in the remaining overlap
        // the left cursor wins.
        if (CursorStatus.NEEDLE.equals(cursorStatus)) {
            int j = getNeedleCursorWidth();
            if (isBetween(i, needleCursorX - j / 2, j / 2 + needleCursorX)
                    || isBetween(i, needleCursorX - touchSlop, needleCursorX + touchSlop)) {
                return 3;
            }
        } else {
            int j = getCursorWidth();
            if (isBetween(i, leftCursorX - j, leftCursorX)) {
                return 1;
            }
            if (isBetween(i, rightCursorX, rightCursorX + j)) {
                return 2;
            }
            if (isBetween(i, leftCursorX - j - touchSlop, leftCursorX + touchSlop)) {
                return 1;
            }
            if (isBetween(i, rightCursorX - touchSlop, j + rightCursorX + touchSlop)) {
                return 2;
            }
        }
        return 0;
    }

    /**
     * Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so this scales by the system display density and
     * truncates; system resources let it run from the static initializer without a context.
     */
    private static int dpToPx(int i) {
        int j;
        float f = i;
        Resources resources = Resources.getSystem();
        DisplayMetrics displaymetrics = resources.getDisplayMetrics();
        int k = 1;
        j = (int) TypedValue.applyDimension(k, f, displaymetrics);
        return j;

    }

    /**
     * Both ends are exclusive, so a touch exactly on a boundary counts as outside.
     */
    public static boolean isBetween(int i, int j, int k) {
        return i > j && i < k;
    }

    /**
     * Rounds the width left for the track down to a multiple of ten and adds both cursor widths
     * back, keeping the measure mode; e.g. 1007 px with 50 px cursors gives 907, then 900, then
     * 1000. This matches the ten equal thumbnail slices; height passes through unchanged.
     */
    @Override
    protected void onMeasure(int i, int j) {
        int k = MeasureSpec.getMode(i);
        int l = MeasureSpec.getSize(i);
        int i1 = getCursorWidth() * 2;
        l = l - i1;
        i = l / 10;
        i = i * 10 + i1;
        l = MeasureSpec.makeMeasureSpec(i, k);
        super.onMeasure(l, j);
    }

    /**
     * Captures the width before anything converts values, performs a pending cursor reset, then
     * paints back to front.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        viewWidth = getWidth();
        if (needsInit) {
            needsInit = false;
            setLeftAndRightCursorValues(0, (int) maxValue);
        }
        drawThumbnails(canvas);
        drawDimmedRegions(canvas);
        drawSelectionLines(canvas);
        drawCursors(canvas);
    }

    /**
     * Null bitmaps are ignored.
     */
    public void addThumbnail(Bitmap bitmap) {
        if (bitmap != null) {
            thumbnails.add(bitmap);
            postInvalidate();
        }
    }

    public void clearThumbnails() {
        thumbnails.clear();
        postInvalidate();
    }

    private int getContentTop() {
        return getPaddingTop();
    }

    private int getContentBottom() {
        return getHeight() - getPaddingBottom();
    }

    /**
     * Lays up to ten bitmaps side by side from the left inset, each scaled into a slice one tenth
     * of the track wide and inset 2 dp top and bottom; a 900 px track gives 90 px slices.
     * bitmapPaint is created by the cursor drawing that follows, so the first frame passes a null
     * paint, which Canvas accepts.
     */
    private void drawThumbnails(Canvas canvas) {
        int i = 10;
        int j;
        int k;
        int l;
        int i1;
        j = thumbnails.size();
        if (j != 0) {
            k = getTrackWidth() / 10;
            l = getCursorWidth();
            int indicator = 0;
            for (i1 = Math.min(j, i); indicator < i1; indicator++) {
                Bitmap bitmap = (Bitmap) thumbnails.get(indicator);
                int k1 = l + k;
                thumbRect.left = l;
                thumbRect.right = k1;
                thumbRect.top = getContentTop() + dpToPx(2);
                thumbRect.bottom = getContentBottom() - dpToPx(2);
                canvas.drawBitmap(bitmap, null, thumbRect, bitmapPaint);
                l = k1;
            }
        }
    }

    /**
     * Covers the track outside the selection with translucent black: from the left inset to
     * leftCursorX and from rightCursorX to the track's right end.
     */
    private void drawDimmedRegions(Canvas canvas) {
        if (maskPaint == null) {
            maskPaint = new Paint();
            maskPaint.setColor(0xA0000000);
        }
        canvas.drawRect(getCursorWidth(), getContentTop() + dpToPx(2), leftCursorX,
                getContentBottom() - dpToPx(2), maskPaint);
        canvas.drawRect(rightCursorX, getContentTop() + dpToPx(2), getTrackWidth() +
                getCursorWidth(), getContentBottom() - dpToPx(2), maskPaint);
    }

    /**
     * Skipped in NEEDLE status. Draws the top and bottom edges of the selection 1 dp inside the
     * content area, each reaching 1 px past both cursor x values.
     */
    private void drawSelectionLines(Canvas canvas) {
        if (CursorStatus.NEEDLE.equals(cursorStatus))
            return;
        if (linePaint == null) {
            linePaint = new Paint();
            linePaint.setColor(getResources().getColor(R.color.durec_colorPrimary));
            linePaint.setStrokeWidth(dpToPx(2) - 1);
            linePaint.setStyle(android.graphics.Paint.Style.STROKE);
            linePaint.setStrokeCap(android.graphics.Paint.Cap.SQUARE);
            linePaint.setAntiAlias(true);
        }
        canvas.drawLine(leftCursorX - 1, getContentTop() + dpToPx(1), rightCursorX + 1, getContentTop() + dpToPx(1), linePaint);
        canvas.drawLine(leftCursorX - 1, getContentBottom() - dpToPx(1), rightCursorX + 1, getContentBottom() - dpToPx(1), linePaint);
    }

    private void drawCursors(Canvas canvas) {
        if (CursorStatus.NEEDLE.equals(cursorStatus)) {
            drawNeedleCursor(canvas);
        } else {
            drawTrackCursors(canvas);
        }
    }

    /**
     * The cursor named by cursorStatus uses the pressed image. Only BitmapDrawable images are
     * drawn, since any other drawable yields null and is skipped. Each side cursor spans the full
     * content height, the left ending at its x and the right starting at it.
     */
    private void drawTrackCursors(Canvas canvas) {
        int i;
        android.graphics.drawable.Drawable drawable = CursorStatus.LEFT.equals(cursorStatus) ? cursorPressed : cursorNormal;
        android.graphics.drawable.Drawable drawable1 = CursorStatus.RIGHT.equals(cursorStatus) ? cursorPressed : cursorNormal;
        Bitmap bitmap = drawableToBitmap(drawable);
        android.graphics.Bitmap bitmap1 = drawableToBitmap(drawable1);
        if (bitmapPaint == null) {
            bitmapPaint = new Paint();
        }
        if (bitmap != null) {
            i = getCursorWidth();
            leftCursorRect.left = leftCursorX - i;
            leftCursorRect.right = leftCursorX;
            leftCursorRect.top = getContentTop();
            leftCursorRect.bottom = getContentBottom();
            canvas.drawBitmap(bitmap, null, leftCursorRect, bitmapPaint);
        }
        if (bitmap1 != null) {
            i = getCursorWidth();
            rightCursorRect.left = rightCursorX;
            rightCursorRect.right = rightCursorX + i;
            rightCursorRect.top = getContentTop();
            rightCursorRect.bottom = getContentBottom();
            canvas.drawBitmap(bitmap1, null, rightCursorRect, bitmapPaint);
        }
    }

    /**
     * Centred on needleCursorX at its intrinsic width and inset 2 dp like the thumbnails.
     */
    private void drawNeedleCursor(Canvas canvas) {
        int i;
        android.graphics.Bitmap bitmap;
        bitmap = drawableToBitmap(needleCursorDrawable);
        if (bitmapPaint == null) {
            bitmapPaint = new Paint();
        }
        if (bitmap != null) {
            i = getNeedleCursorWidth();
            needleCursorRect.left = needleCursorX - i / 2;
            needleCursorRect.right = needleCursorX + i / 2;
            needleCursorRect.top = getContentTop() + dpToPx(2);
            needleCursorRect.bottom = getContentBottom() - dpToPx(2);
            canvas.drawBitmap(bitmap, null, needleCursorRect, bitmapPaint);
        }
    }

    /**
     * Listeners are notified in registration order, and no method here removes them; adding one
     * twice makes it hear each move twice.
     */
    public void addListener(RangeSeekBarListener rangeseekbarlistener) {
        listeners.add(rangeseekbarlistener);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        return (drawable instanceof BitmapDrawable) ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    /**
     * Its onFinish runs on every up or cancel event, whichever cursor, if any, was touched.
     */
    public void setInteraction(PlaybackFinishListener interaction) {
        interactionListener = interaction;
    }
}
