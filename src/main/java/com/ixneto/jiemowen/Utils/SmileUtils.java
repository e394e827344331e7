/*
 * Turns emoji keys in text into inline images and detects html markup. getSmiledText scans for
 * keys with KEY, keeps those containsKey accepts, and spans each with the drawable named inside
 * the brackets. indexHtmlTag tells a caller whether text can skip html parsing.
 */
package com.ixneto.jiemowen.Utils;

import android.content.Context;
import android.text.Spannable;

import com.ixneto.jiemowen.common.Constant;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Emoji in text. Each emoji is written in the text as its key, "[ee_1]" to "[ee_35]", and shown
 * as the drawable of the same name (ee_1 to ee_35).
 */
public class SmileUtils {
    /**
     * The keys, one field per drawable and named after it. ViewUtils reads them by field name.
     */
    public static final String ee_1 = "[ee_1]", ee_2 = "[ee_2]", ee_3 = "[ee_3]", ee_4 = "[ee_4]", ee_5 = "[ee_5]",
            ee_6 = "[ee_6]", ee_7 = "[ee_7]", ee_8 = "[ee_8]", ee_9 = "[ee_9]", ee_10 = "[ee_10]",
            ee_11 = "[ee_11]", ee_12 = "[ee_12]", ee_13 = "[ee_13]", ee_14 = "[ee_14]", ee_15 = "[ee_15]",
            ee_16 = "[ee_16]", ee_17 = "[ee_17]", ee_18 = "[ee_18]", ee_19 = "[ee_19]", ee_20 = "[ee_20]",
            ee_21 = "[ee_21]", ee_22 = "[ee_22]", ee_23 = "[ee_23]", ee_24 = "[ee_24]", ee_25 = "[ee_25]",
            ee_26 = "[ee_26]", ee_27 = "[ee_27]", ee_28 = "[ee_28]", ee_29 = "[ee_29]", ee_30 = "[ee_30]",
            ee_31 = "[ee_31]", ee_32 = "[ee_32]", ee_33 = "[ee_33]", ee_34 = "[ee_34]", ee_35 = "[ee_35]";

    /**
     * Group 1 is the drawable name, e.g. "ee_7"; group 2 is just the number, "7", which
     * containsKey range-checks.
     */
    private static final Pattern KEY = Pattern.compile("\\[(ee_(\\d+))\\]");
    /**
     * A tag must start with "<" followed by a letter, "/" or "!", so text such as "a < b" is not
     * taken for a tag.
     */
    private static final Pattern TAG = Pattern.compile("<[a-zA-Z/!][^>]*>");

    /**
     * A copy of text with every emoji key shown as its image.
     */
    public static Spannable getSmiledText(Context context, CharSequence text) {
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);
        Matcher matcher = KEY.matcher(text);
        while (matcher.find()) {
            // Keys with numbers outside 1..Constant.SIZE_MAX_EMO, e.g. "[ee_99]", are left as
            // plain text.
            if (containsKey(matcher.group())) {
                // Looked up by name in this package's drawables; getIdentifier gives 0 when no
                // drawable has that name.
                int id = context.getResources().getIdentifier(matcher.group(1), "drawable", context.getPackageName());
                // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of the key out of the image
                // span.
                spannable.setSpan(new VerticalImageSpan(context, id), matcher.start(), matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    /**
     * Whether key is exactly one emoji key, e.g. "[ee_7]".
     */
    public static boolean containsKey(String key) {
        Matcher matcher = KEY.matcher(key);
        if (!matcher.matches()) {
            return false;
        }
        // The pattern allows any number of digits, so a number beyond int range, such as
        // "[ee_99999999999]", makes parseInt throw NumberFormatException, and getSmiledText passes
        // that on.
        int n = Integer.parseInt(matcher.group(2));
        return n >= 1 && n <= Constant.SIZE_MAX_EMO;
    }

    /**
     * Whether content is plain text whose only html tags are "<br/>", so it can be shown without
     * html parsing once those are removed.
     */
    public static boolean indexHtmlTag(String content) {
        // For example, "a<br/>b" gives true and "<p>a</p>" gives false. Other spellings such as
        // "<br>" or "<br />" are not removed, so they count as tags.
        return !TAG.matcher(content.replace("<br/>", "")).find();
    }
}
