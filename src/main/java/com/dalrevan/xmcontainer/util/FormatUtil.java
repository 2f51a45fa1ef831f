/*
 * Formats a byte count with one decimal, dividing by 1024 until the value is below 1024 or the
 * unit is TB. For example, 1536 gives "1.5KB", 2048 gives "2KB", and a negative size gives "?".
 */
package com.dalrevan.xmcontainer.util;

import java.util.Locale;

public class FormatUtil {
    private static String[] sizeUnits = new String[]{"B", "KB", "MB", "GB", "TB",};

    public static String formatFileLength(float size){
        String UnKnown = "?";
        if(size<0) return UnKnown;

        for(int i=0;i<sizeUnits.length-1;i++){
            if(size<1024) return formatLengthValueText(size) + sizeUnits[i];
            size = size/1024;
        }
        return formatLengthValueText(size) + sizeUnits[sizeUnits.length-1];
    }

    private static String formatLengthValueText(float length){
        String str = String.format(Locale.getDefault(), "%.1f", length);
        // Trims a zero decimal whether the locale writes a point or a comma.
        if(str.endsWith(".0") || str.endsWith(",0")) str = str.substring(0, str.length()-2);
        return str;
    }
}
