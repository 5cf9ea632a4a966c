/*
 * Formats prices as text with exactly two decimal places, and as styled spans whose parts use
 * separate dip font sizes. getPrice splits a rounded value into integer and decimal strings. The
 * span builders compute character offsets from those two parts.
 */
package com.garrorio.www.goudiwapp.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;

import java.math.BigDecimal;
import java.util.StringTokenizer;

public class PriceUtil {
    public static String getPriceString(Float price) {
        // Rounds half-up to two decimals, then goes back to float. For example, 3.456f gives 3.46,
        // and 12f gives 12.0.
        BigDecimal bd = new BigDecimal(price);
        Float pri = bd.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();

        String[] prices = new String[2];
        // Splits the float's text at the dot; "12.0" yields the tokens "12" and "0".
        StringTokenizer priceSt = new StringTokenizer(String.valueOf(pri),
                ".");
        if (priceSt.hasMoreTokens()) {
            prices[0] = priceSt.nextToken();
        }else {
            prices[0] = "0";
        }
        if (priceSt.hasMoreTokens()) {
            String prices1 = priceSt.nextToken();
            // Pads a one-digit fraction, so "0" becomes "00" and "5" becomes "50". The results are
            // 12.00 and 3.50.
            if (prices1.length()==1){
                prices1=prices1+"0";
            }
            prices[1]=prices1;
        }else {
            // Fallback used when the text has no second token.
            prices[1]="00";
        }
        return prices[0]+"."+prices[1];
    }
    /**
     * Same as getPriceString, but returns the two parts separately: index 0 is the integer part
     * and index 1 is the two-digit decimal part.
     */
    public static String[] getPrice(Float price) {
        BigDecimal bd = new BigDecimal(price);
        Float pri = bd.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();

        String[] prices = new String[2];
        StringTokenizer priceSt = new StringTokenizer(String.valueOf(pri),
                ".");
        if (priceSt.hasMoreTokens()) {
            prices[0] = priceSt.nextToken();
        }else {
            prices[0] = "0";
        }
        if (priceSt.hasMoreTokens()) {
            String prices1 = priceSt.nextToken();
            if (prices1.length()==1){
                prices1=prices1+"0";
            }
            prices[1]=prices1;
        }else {
            prices[1]="00";
        }
        return prices;
    }

    /**
     * For "￥12.50", the integer part "12" gives index 2. font1 styles the yuan sign (0–1), font2
     * styles "12" (1–3), and font3 styles ".50" (3–6).
     */
    public static Spannable getPriceSp(Float price, int font1, int font2, int font3) {
        String[] prices = getPrice(price);
        int index = prices[0].length();
        Spannable sp = new SpannableString("￥" + prices[0] + "." + prices[1]);
        sp.setSpan(new AbsoluteSizeSpan(font1, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        sp.setSpan(new AbsoluteSizeSpan(font2, true), 1, index + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        sp.setSpan(new AbsoluteSizeSpan(font3, true), index + 1, index + 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return sp;
    }

    /**
     * Has no currency sign. For "12.50", font2 covers "12" (0–2) and font3 covers ".50" (2–5).
     */
    public static Spannable getPriceSp(Float price, int font2, int font3) {
        String[] prices = getPrice(price);
        int index = prices[0].length();
        Spannable sp = new SpannableString(prices[0] + "." + prices[1]);
        sp.setSpan(new AbsoluteSizeSpan(font2, true), 0, index, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        sp.setSpan(new AbsoluteSizeSpan(font3, true), index, index + 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return sp;
    }
}
