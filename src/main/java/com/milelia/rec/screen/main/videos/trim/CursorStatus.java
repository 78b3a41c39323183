package com.milelia.rec.screen.main.videos.trim;

/**
 * 光标位置枚举类
 *
 */
public enum CursorStatus {

    /** 左指针 */
    LEFT,

    /** 右指针 */
    RIGHT,
    
    /** 播放指针 */
    NEEDLE,

    /** 无 */
    NONE;
}
