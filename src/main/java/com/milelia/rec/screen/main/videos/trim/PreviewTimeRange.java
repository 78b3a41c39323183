/*
 * Holds an index plus a pair of abstract and a pair of real time bounds for PreviewVideoPlayer,
 * with a membership test for each pair.
 */
package com.milelia.rec.screen.main.videos.trim;

class PreviewTimeRange {
    final PreviewVideoPlayer player;
    int currentIndex;
    int abstractStart;
    int abstractEnd;
    int realStart;
    int realEnd;

    PreviewTimeRange(PreviewVideoPlayer player){
        this.player = player;
    }

    /**
     * Both ranges are half-open: with abstractStart 0 and abstractEnd 5000, 0 and 4999 are inside
     * and 5000 is not.
     */
    boolean isInAbstractRange(int time) {
        return time >= abstractStart && time < abstractEnd;
    }

    boolean isInRealRange(int time) {
        return time >= realStart && time < realEnd;
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append("abstract Time:")
                .append(abstractStart)
                .append("/")
                .append(abstractEnd)
                .append(" \n real Time")
                .append(realStart)
                .append("/")
                .append(realEnd).toString();
    }
}
