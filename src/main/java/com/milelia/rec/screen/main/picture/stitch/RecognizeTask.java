/*
 * Finds where the lower part of bitmap A overlaps the upper part of bitmap B using per-row
 * signatures. run sums alpha, red and green of every other pixel per row, measures the leading and
 * trailing bands that match at equal indices in both, then tries every pair of start rows between
 * those bands, extending each run while tolerating a few mismatches and scoring it. The
 * best-scoring start pair and the longest run go to callback.onSuccess; unequal widths, no match
 * or an implausible position give onFailure. When cancelled is set, the next check between phases
 * ends the task with onError.
 */
package com.milelia.rec.screen.main.picture.stitch;

import android.graphics.Bitmap;

import com.milelia.rec.screen.util.RecordLog;

public class RecognizeTask implements Runnable {

    final BitmapRecognizer recognizer;
    Bitmap bitmapA;
    Bitmap bitmapB;
    RecognizeCallback callback;
    /**
     * Read only between phases, so setting it takes effect after the current phase finishes.
     */
    boolean cancelled;
    int[] rowSumsA;
    int[] rowSumsB;

    public RecognizeTask(BitmapRecognizer recognizer) {
        this.recognizer = recognizer;
        this.cancelled = false;
    }
    
    /**
     * Runs synchronously on the caller's thread; bitmaps and callback must be set first, and a
     * null one throws NullPointerException before any callback.
     */
    @Override
    public void run() {
        if (bitmapA == null || bitmapB == null) {
            throw new NullPointerException("Bitmap is null.");
        }

        if (callback == null) {
            throw new NullPointerException("Callback is null.");
        }

        int widthA = bitmapA.getWidth();
        int widthB = bitmapB.getWidth();

        // Rows are compared index for index across equal widths, so differing widths report
        // onFailure at once.
        if (widthA != widthB) {
            callback.onFailure();
            return;
        } else {
            int heightA = bitmapA.getHeight();
            int heightB = bitmapB.getHeight();
            rowSumsA = new int[heightA];
            rowSumsB = new int[heightB];
            // Sized to widthA and reused for bitmap B, which the equal-width check allows.
            int[] pixels = new int[widthA];
            // first, calculate each row's sum in bitmapA
            for (int rowOffset = 0; rowOffset < heightA; ++rowOffset) {
                bitmapA.getPixels(pixels, 0, widthA, 0, rowOffset, widthA, 1);
                int sum = 0;

                // 每隔一个像素取值，减少计算量
                for (int i = 0; i < widthA; i += 2) {
                    // pixel is packed as ALPHA, RED, GREEN, BLUE; the sum uses alpha, red and green
                    int a = (pixels[i] >> 24) & 0xFF;
                    int r = (pixels[i] >> 16) & 0xFF;
                    int g = (pixels[i] >> 8) & 0xFF;
                    sum += a + g + r;
                }

                rowSumsA[rowOffset] = sum;
            }
            if (this.cancelled) {
                callback.onError();
                return;
            }

            // calculate each row's sum in bitmapB
            for (int rowOffset = 0; rowOffset < heightB; ++rowOffset) {
                bitmapB.getPixels(pixels, 0, widthA, 0, rowOffset, widthA, 1);
                int sum = 0;

                // 每隔一个像素取值，减少计算量
                for (int i = 0; i < widthB; i += 2) {
                    int a = (pixels[i] >> 24) & 0xFF;
                    int r = (pixels[i] >> 16) & 0xFF;
                    int g = (pixels[i] >> 8) & 0xFF;
                    sum += a + g + r;
                }

                rowSumsB[rowOffset] = sum;
            }
            if (this.cancelled) {
                callback.onError();
                return;
            }

            // 偏差值必须小于这个阈值，才认为是匹配行
            int threhold = widthA * 2 / 2;
            int topAreaHeight = 0;
            // 计算top区域高度，top区域是指图片A，B top开始区域颜色差异很小的地方，top区域不进行行匹配，必须单独计算，
            // 遇到颜色差异超过阀值时，则停止计算，这一行不是top区域。
            for (int i = 0; i < Math.min(heightA, heightB); ++i) {
                if (rowSumsA[i] - rowSumsB[i] < threhold && rowSumsA[i] - rowSumsB[i] > -threhold) {
                    topAreaHeight++;
                } else {
                    break;
                }
            }

            int bottomAreaHeight = 0;
            // 计算bottom区域高度，计算方式和计算topAreaHeight相同，只不过计算顺序是从底部开始
            for (int i = 1; i <= Math.min(heightA, heightB); ++i) {
                if (rowSumsA[heightA - i] - rowSumsB[heightB - i] < threhold
                        && rowSumsA[heightA - i] - rowSumsB[heightB - i] > -threhold) {
                    bottomAreaHeight++;
                } else {
                    break;
                }
            }

            if (this.cancelled) {
                callback.onError();
                return;
            }

            int maxMatchLength = 0;
            int maxPosA = -1, maxPosB = -1;
            int totalScore = 0;
            // Lengths of the middle regions used to grade start rows, e.g. heights 2000 with bands
            // of 100 and 100 give 1800.
            int nearTopRange = (heightA - topAreaHeight - bottomAreaHeight);
            int nearBottomRange = (heightB - topAreaHeight - bottomAreaHeight);
            
            // 图片A从top到除去bottomArea作为起点
            for (int rowA = topAreaHeight; rowA < heightA - bottomAreaHeight; ++rowA) {
                // 图片B从top到除去bottomArea作为起点
                for (int rowB = topAreaHeight; rowB < heightB - bottomAreaHeight; ++rowB) {
                    // 确认两图中两行像素和相差不太多，才开始匹配计算
                    if (rowSumsA[rowA] - rowSumsB[rowB] < threhold
                            && rowSumsA[rowA] - rowSumsB[rowB] > -threhold) {
                        int length = 0;
                        int score = 0;
                        // Allowance of mismatched rows; each mismatch consumes one, yet a
                        // mismatched row still adds to length and score.
                        int deviceCount = 1;
                        // 为了容忍部分不匹配的行，允许跳过有限数量的不匹配行
                        while (true) {
                            // 如果有一张图到头了，退出计算，以最大的得分作为匹配答案
                            if (rowA + length >= heightA) {
                                break;
                            }

                            if (rowB + length >= heightB) {
                                break;
                            }

                            // 如果两行像素和相差过大，认为这一行是两图中的没有匹配的行
                            if (rowSumsA[rowA + length] - rowSumsB[rowB + length] > threhold
                                    || rowSumsA[rowA + length] - rowSumsB[rowB + length] < -threhold) {
                                if (deviceCount > 0) {
                                    deviceCount--;
                                } else {
                                    // 超过允许偏差的行数
                                    break;
                                }
                            }
                            int scoreStandard = 1;
                            // A的起点越靠下、B的起点越靠上，每行得分越高
                            if (rowA > nearTopRange * 7 / 8 + topAreaHeight) {
                                scoreStandard = 5;
                            } else if (rowA > nearTopRange * 3 / 4 + topAreaHeight) {
                                scoreStandard = 3;
                            } else if (rowA > nearTopRange / 2 + topAreaHeight) {
                                scoreStandard = 2;
                            }

                            if (rowB < nearBottomRange / 8 + topAreaHeight) {
                                scoreStandard += 4;
                            } else if (rowB < nearBottomRange / 4 + topAreaHeight) {
                                scoreStandard += 2;
                            } else if (rowB < nearBottomRange / 2 + topAreaHeight) {
                                ++scoreStandard;
                            }

                            score += scoreStandard;

                            // totalScore is the best running score over all start pairs; maxPosA
                            // and maxPosB remember the starts that reached it.
                            if (score > totalScore) {
                                totalScore = score;
                                maxPosA = rowA;
                                maxPosB = rowB;
                            }

                            ++length;
                            // The longest run from any start pair, tracked separately from the
                            // best-scoring start.
                            if (length > maxMatchLength) {
                                maxMatchLength = length;
                            }

                            // 匹配长度达到32行和75行时，各多容忍一个不匹配的行
                            if (length == 32 || length == 75) {
                                deviceCount++;
                            }
                        }
                    }
                }
            }

            RecordLog.logInfo(BitmapRecognizer.TAG, "topAreaHeight:" + topAreaHeight);
            RecordLog.logInfo(BitmapRecognizer.TAG, "bottomAreaHeight:" + bottomAreaHeight);
            RecordLog.logInfo(BitmapRecognizer.TAG, "maxMatchLength:" + maxMatchLength);
            RecordLog.logInfo(BitmapRecognizer.TAG, "maxPosA:" + maxPosA);
            RecordLog.logInfo(BitmapRecognizer.TAG, "maxPosB:" + maxPosB);

            if (this.cancelled) {
                callback.onError();

                return;
            }

            // 没有找到匹配
            if (maxPosA == -1 || maxPosB == -1) {
                callback.onFailure();
                return;
            }

            // 匹配起点不在预期范围内时，认为匹配不成功
            if (maxPosA < heightA / 3 || maxPosB > heightB * 2 / 3) {
                callback.onFailure();

                return;
            }

            MatchResult result = new MatchResult();
            // Positions are the middle of the run, e.g. maxPosA 1700, maxPosB 200 and length 200
            // give topPos 1800 and bottomPos 300.
            result.topPos = maxPosA + maxMatchLength / 2;
            result.bottomPos = maxPosB + maxMatchLength / 2;
            result.matchLength = maxMatchLength;

            callback.onSuccess(result);
        }
    }
}
