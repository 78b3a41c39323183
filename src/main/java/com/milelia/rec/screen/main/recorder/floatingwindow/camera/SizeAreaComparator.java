/*
 * Orders raw Camera.Size objects by width times height. CameraPreview uses it with Collections.max
 * and min to pick the largest or smallest size, and equal areas compare as 0.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow.camera;

import android.hardware.Camera;

import java.util.Comparator;

// 按面积比较 Camera.Size（供 Collections.max/min 使用）
class SizeAreaComparator implements Comparator {
    @Override
    public int compare(Object obj1, Object obj2) {
        return compareArea((Camera.Size) obj1, (Camera.Size) obj2);
    }

    public int compareArea(Camera.Size size1, Camera.Size size2) {
        // 我们在这里强烈地转换为长，以确保它们不会溢出
        long left = (long)size1.width * size1.height;
        long right = (long)size2.width * size2.height;
        return left == right ? 0 : (left > right ? 1 : -1);
    }

}
