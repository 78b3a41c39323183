package com.milelia.rec.screen.main.videos.trim;

/**
 * 控制条监听器
 *
 */
public interface RangeSeekBarListener {
    /**
     * 左标志移动事件
     * 
     * @param rangeSeekBar   控制条
     * @param value          移动值
     * @param fromUser       左标志是否是用户拖动
     */
    public void onLeftCursorMoved(RangeSeekBar rangeSeekBar, long value, boolean fromUser);
    
    /**
     * 右标志移动事件
     * 
     * @param rangeSeekBar   控制条
     * @param value          移动值
     * @param fromUser       右标志是否是用户拖动 
     */
    public void onRightCursorMoved(RangeSeekBar rangeSeekBar, long value, boolean fromUser);
    
    /**
     * 播放指针移动事件
     * 
     * @param rangeSeekBar  控制条
     * @param value         移动值
     * @param fromUser      播放指针是否是用户拖动
     */
    public void onNeedleMoved(RangeSeekBar rangeSeekBar, long value, boolean fromUser);
    
}
