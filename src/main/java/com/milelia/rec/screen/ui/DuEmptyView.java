/*
 * Shows an icon above a message as a placeholder view. All three constructors lead to the
 * three-argument one, which inflates the empty-view layout into this frame and binds the icon and
 * text views. Callers then set the icon from a resource or bitmap and the message from a resource
 * or string.
 */
package com.milelia.rec.screen.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.screenrecorderpro.recscreennorootfree.R;

public class DuEmptyView extends FrameLayout {
    private ImageView iconView;
    private TextView messageView;
    /**
     * Context kept from construction; it is used for inflating and for resolving message resource
     * IDs.
     */
    private Context mContext;

    public DuEmptyView(Context context) {
        this(context, null);
    }

    public DuEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DuEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initViews();
    }

    private void initViews() {
        // Inflates with this view as the root, so the layout's views become children of this
        // FrameLayout.
        inflate(mContext, R.layout.durec_empty_view, this);
        this.iconView = (ImageView) this.findViewById(R.id.durec_empty_icon);
        this.messageView = (TextView) this.findViewById(R.id.durec_empty_message);
    }

    public void setIcon(int resResId) {
        iconView.setImageResource(resResId);
    }

    public void setIcon(Bitmap bitmap) {
        iconView.setImageBitmap(bitmap);
    }

    /**
     * Resolves the resource ID with the construction context, then uses the string overload.
     */
    public void setMessage(int resId) {
        setMessage(mContext.getString(resId));
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }
}
