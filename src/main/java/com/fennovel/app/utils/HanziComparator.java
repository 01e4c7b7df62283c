package com.fennovel.app.utils;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Orders names with Chinese and Latin letters together, Chinese by pinyin.
 */
public class HanziComparator implements Comparator<String> {

    private final Collator mCollator = Collator.getInstance(Locale.CHINA);

    @Override
    public int compare(String a, String b) {
        // Neither name may be null; the platform collation for the China locale decides the order.
        return mCollator.compare(a, b);
    }
}
