/*
 * Builds the intent for MediaPreviewActivity, storing the path list, start index and source under
 * the extra keys it reads, and starts it either for a result or as a plain start. Setters return
 * the builder for chaining, and createIntent reuses one intent, merging the extras in again on
 * each call.
 */
package com.milelia.rec.screen.main.picture.picker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public class MediaPreviewBuilder {
    private Bundle extras = new Bundle();
    private Intent intent = new Intent();

    public MediaPreviewBuilder() {
    }

    public void startForResult(Activity activity) {
        // Uses the default request code 666.
        this.startForResultWithCode(activity, 666);
    }

    public void startForResultWithCode(Activity activity, int requestCode) {
        activity.startActivityForResult(this.createIntent(activity), requestCode);
    }

    public void start(Context context) {
        Intent i = this.createIntent(context);
        // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which lets a context that is not an activity
        // start the preview.
        i.addFlags(268435456);
        context.startActivity(i);
    }

    public Intent createIntent(Context context) {
        this.intent.setClass(context, MediaPreviewActivity.class);
        this.intent.putExtras(this.extras);
        return this.intent;
    }

    public MediaPreviewBuilder mediaItems(ArrayList mediaItems) {
        this.extras.putStringArrayList("mediaItems", mediaItems);
        return this;
    }

    public MediaPreviewBuilder currentItem(int currentItem) {
        this.extras.putInt("current_item", currentItem);
        return this;
    }

    public MediaPreviewBuilder fromSource(String source) {
        this.extras.putString("from",source);
        return this;
    }
}
