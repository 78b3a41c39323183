/*
 * Maps between language display names and locale codes through one fixed table, and applies a
 * chosen language to the application's resources. getCurrentLanguage turns the code stored in a
 * string resource into a display name. setLanguage turns a display name back into language and
 * country codes and updates the resource configuration. Any lookup that finds no row falls back to
 * English.
 */
package com.milelia.rec.screen.main.storage;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.milelia.rec.screen.DuRecorderApplication;
import com.screenrecorderpro.recscreennorootfree.R;

import java.util.Locale;

public class LanguageUtils {

    /**
     * Each row holds a display name, a language code and a country code. Only the two zh rows
     * carry a country code, cn and tw, and that code is what tells them apart.
     */
    public static final String[][] LANGUAGES = new String[][]{{"Bahasa Indonesia", "in", ""}, {"Bahasa Melayu", "ms", ""},
            {"\u010de\u0161tina", "cs", ""}, {"Deutsch", "de", ""}, {"English", "en", ""}, {"Espa\u00f1ol", "es", ""},
            {"Filipino", "fil", ""}, {"Fran\u00e7ais", "fr", ""}, {"Italiano", "it", ""}, {"Nederlands", "nl", ""},
            {"Polski", "pl", ""}, {"Portugu\u00eas", "pt", ""}, {"Rom\u00e2n\u0103", "ro", ""},
            {"Ti\u1ebfng Vi\u1ec7t", "vi", ""}, {"T\u00fcrk\u00e7e", "tr", ""},
            {"\u0395\u03bb\u03bb\u03b7\u03bd\u03b9\u03ba\u03ac", "el", ""},
            {"\u0440\u0443\u0301\u0441\u0441\u043a\u0438\u0439", "ru", ""},
            {"\u0443\u043a\u0440\u0430\u0457\u043d\u0441\u044c\u043a\u0430", "uk", ""},
            {"\u0939\u093f\u0928\u094d\u0926\u0940", "hi", ""},
            {"\u0e20\u0e32\u0e29\u0e32\u0e44\u0e17\u0e22", "th", ""}, {"\u09ac\u09be\u0982\u09b2\u09be", "bn", ""},
            {"\ud55c\uad6d\uc5b4", "ko", ""}, {"\u65e5\u672c\u8a9e", "ja", ""},
            {"\u7b80\u4f53\u4e2d\u6587", "zh", "cn"}, {"\u7e41\u9ad4\u4e2d\u6587", "zh", "tw"}};

    public static String getCurrentLanguage() {
        String languageCode = DuRecorderApplication.getAppContext().getResources().getString(R.string.durec_current_language);
        return languageName(languageCode);
    }

    public static void setLanguage(String languageName) {
        String languageCode = languageCode(languageName);
        String countryCode = countryCode(languageName);
        Resources resources = DuRecorderApplication.getAppContext().getResources();
        Configuration config = resources.getConfiguration();
        // Example: the row with codes zh and tw gives new Locale("zh", "tw"); an unknown name
        // gives language en with an empty country.
        config.locale = new Locale(languageCode, countryCode);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    private static String languageCode(String name) {
        for (String[] item : LANGUAGES) {
            if (TextUtils.equals(item[0], name)) {
                return item[1];
            }
        }
        return "en";
    }

    private static String countryCode(String name) {
        for (String[] item : LANGUAGES) {
            if (TextUtils.equals(item[0], name)) {
                return item[2];
            }
        }
        return "";
    }

    private static String languageName(String code) {
        for (String[] item : LANGUAGES) {
            // Matches language code plus country code, so the resource string must hold zhtw for
            // the second zh row, or just en for a row without a country.
            if (TextUtils.equals(item[1] + item[2], code)) {
                return item[0];
            }
        }
        return "English";
    }
}
