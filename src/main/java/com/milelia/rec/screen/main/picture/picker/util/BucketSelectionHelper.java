package com.milelia.rec.screen.main.picture.picker.util;

import android.support.v4.util.Pair;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns directory paths into the MediaStore bucket ids (hash of the lower-cased path) and bucket
 * names (last path segment), each joined with "','" so they fit between the quotes of an IN list.
 */
public class BucketSelectionHelper {
    /**
     * Takes a raw List: non-null elements must be Strings or the cast throws ClassCastException.
     * An empty list gives two empty strings.
     */
    public static Pair<String, String> buildSelection(List dirs) {
        List<String> ids = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (Object dir : dirs) {
            if (dir == null) {
                continue;
            }
            String path = (String) dir;
            ids.add(String.valueOf(path.toLowerCase().hashCode()));
            names.add(new File(path).getName());
        }
        // Callers add the outer quotes. For example, dirs "/x/A" and "/y/B" give the names string
        // A','B.
        return new Pair<>(TextUtils.join("','", ids), TextUtils.join("','", names));
    }
}
