/*
 * Static helpers for dp and sp conversion from the display metrics, an MD5 hex digest reused under
 * several names, two-decimal money text and web view settings.
 */
package com.dralelia.control.util;

import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.math.BigDecimal;
import java.security.MessageDigest;

/**
 * 尺寸换算，以及校验串、金额和版本等文字
 */
public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 3 dp at density
        // 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int spToPx(Context context, float sp) {
        // scaledDensity also follows the user's font size setting.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * MD5 of the UTF-8 text as 32 lowercase hex digits; "" for null.
     */
    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                // Each byte gives two hex digits, high half first. Masking with 0xf drops the sign
                // extension of negative bytes, so 0xAB gives 'a' and then 'b'.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    // 校验串（商城链接的ckStr）
    public static String digest(String text) {
        return encode(text);
    }

    // 密文编码用的32位串
    public static String convert(String text) {
        return encode(text);
    }

    // 图片缓存文件名的前缀
    public static String getHashKey(String url) {
        return encode(url);
    }

    /**
     * 金额保留两位小数（四舍五入），如 12.5 -> "12.50"
     */
    public static String formatAmount(double amount) {
        // Double.toString keeps the short decimal text, so 2.675 rounds up to 2.68. new
        // BigDecimal(2.675) would see 2.67499… and give 2.67.
        return new BigDecimal(Double.toString(amount)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * 网页按屏幕宽度显示
     */
    public static void adaptWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Text shown after the version name; a release build has none.
     */
    public static String getVersionSuffix() {
        return "";
    }
}
