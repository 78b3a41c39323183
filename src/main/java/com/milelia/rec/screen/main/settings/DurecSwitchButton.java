/*
 * On/off switch built from an inflated track and thumb. A click anywhere flips the state, slides
 * the thumb over 250 ms and passes the new value to the registered listener. The thumb's travel
 * distance is only known after layout, so onLayout recomputes it and re-applies the checked
 * position. animateThumb does nothing while that distance is zero. SwitchAnimatorListener is given
 * each animation's target value.
 */
package com.milelia.rec.screen.main.settings;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.screenrecorderpro.recscreennorootfree.R;

public class DurecSwitchButton extends FrameLayout implements View.OnClickListener {

    View track;

    View thumb;

    private SwitchCheckListener checkedListener; // listener for switch state changes
    private boolean checked; // current switch state
    private float thumbTravel; // the distance thumb moves on from check state to uncheck state
    private ObjectAnimator animator; // do the thumb animation
    
    public DurecSwitchButton(Context context) {
        this(context, null);
    }

    public DurecSwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DurecSwitchButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView();
    }

    private void initView() {
        // Inflated without a parent and then added, so the XML root's layout attributes are
        // dropped and addView applies FrameLayout's default params.
        View switchView = LayoutInflater.from(getContext()).inflate(R.layout.durec_switch_btn_layout, null);
        track = switchView.findViewById(R.id.durec_switch_track);
        thumb = switchView.findViewById(R.id.durec_switch_thumb);
        thumb.setOnClickListener(this); // click on the thumb
        setOnClickListener(this); // click anywhere else on the switch
        addView(switchView);
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        
        // Example: a 120 px wide switch with a 50 px thumb gives thumbTravel 70, the thumb's
        // translation when checked.
        thumbTravel = getWidth() - thumb.getWidth();

        // animate thumb
        if (thumbTravel != 0 && checked) {
            animateThumb(checked);
        }
    }

    public void setOnCheckedChangeListener(SwitchCheckListener listener) {
        checkedListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Cancelling first lets the new animation start from wherever the thumb has got to.
        if (animator != null && animator.isStarted()) {
            animator.cancel(); // cancel running animation
        }
        
        animateThumb(!checked);
        if (checkedListener != null) {
            // The listener is given !checked, the new value, because the field is only flipped on
            // the line after.
            checkedListener.onCheckedChanged(!checked);
        }

        checked = !checked;
    }

    /**
     * Unlike a click, this does not notify the listener and does not cancel a running animation.
     */
    public void setChecked(boolean value) {
        animateThumb(value);
        
        checked = value;
    }

    private void animateThumb(boolean value) {
        if (thumbTravel != 0) {
            // Unchecked is translation 0; checked is the full travel measured in onLayout.
            float end = value ? thumbTravel : 0f;
            animator = ObjectAnimator.ofFloat(thumb, View.TRANSLATION_X, end);
            animator.setDuration(250);
            animator.addListener(new SwitchAnimatorListener(this, value));
            animator.start();
        }
    }
}
