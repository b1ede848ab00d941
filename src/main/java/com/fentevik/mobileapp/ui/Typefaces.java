/*
 * Loads font files from the app's assets and keeps each resulting Typeface in a static cache keyed
 * by asset path, so each file is created at most once per process. The nested FontName enum maps
 * short names to asset paths for callers such as ShowHidePasswordEditText.
 */
package com.fentevik.mobileapp.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.util.Hashtable;

public class Typefaces {

    private static final String TAG = "Typefaces";

    private static final Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();

    public static Typeface get(Context c, String assetPath) {
        // All lookups and inserts run under one lock, so concurrent callers cannot create the same
        // typeface twice.
        synchronized (cache) {
            if (!cache.containsKey(assetPath)) {
                try {
                    Typeface t = Typeface.createFromAsset(c.getAssets(),
                            assetPath);
                    cache.put(assetPath, t);
                } catch (Exception e) {
                    Log.e(TAG, "Could not get typeface '" + assetPath
                            + "' because " + e.getMessage());
                    // A failed load is not cached, so the next call with the same path tries
                    // again.
                    return null;
                }
            }
            return cache.get(assetPath);
        }
    }

    @SuppressWarnings("unused")
    public static enum FontName {
        AVANT_BOLD("avant_bold", "fonts/ITCAvantGardeStd-Bold.otf"),
        AVANT_BOOK("avant_book", "fonts/ITCAvantGardeStd-Bk.otf"),
        AVANT_GOTHIC("avant_gothic_bold", "fonts/ITCAvantGardeGothic-Bold.otf"),
        AVANT_DEMI("avant_demi", "fonts/ITCAvantGardeStd-Demi.otf"),
        AVANT_MEDIUM("avant_medium", "fonts/ITCAvantGardeStd-Md.otf");

        public String name;
        public String fontFile;

        FontName(String name, String fontFile) {
            this.name = name;
            this.fontFile = fontFile;
        }

        /**
         * Linear scan over the constants; an unknown name returns an empty string rather than
         * null.
         */
        public static String getFontFileFromName(String name) {
            for (FontName f : FontName.values()) {
                if (f.name.equals(name))
                    return f.fontFile;
            }

            return "";
        }
    }
}
