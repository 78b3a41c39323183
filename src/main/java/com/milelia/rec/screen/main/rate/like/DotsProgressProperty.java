package com.milelia.rec.screen.main.rate.like;

import android.util.Property;

/**
 * Animates DotsView through its current progress.
 */
class DotsProgressProperty extends Property<DotsView, Float> {

    /**
     * The name only labels the property; animators go through get and set.
     */
    DotsProgressProperty(Class<Float> type, String name) {
        super(type, name);
    }

    @Override
    public Float get(DotsView view) {
        return view.getCurrentProgress();
    }

    @Override
    public void set(DotsView view, Float value) {
        view.setCurrentProgress(value);
    }
}
