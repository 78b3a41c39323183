/*
 * Plain holder for one Easy row, filled by FeedbackDatabase.queryAll.
 */
package com.milelia.rec.screen.main.settings;

class FeedbackRecord {
    int id;
    String appName;
    String appVersion;
    String message;
}
