package com.welranor.util;

import java.text.DateFormat;
import java.util.Date;

/**
 * Common utils, such as number-conversion.
 *
 */
public class CommonUtils {
    
    /**
     * Returns a String with a date & time representation of the long.
     * 
     * @param datetime time in milliseconds
     * @return date- & time string, empty for 0
     */
    public static String createDatestring(long datetime) {        
        // Zero is taken to mean no time set, not the epoch.
        if (datetime == 0) return "";
        // Output follows the default locale and time zone.
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(new Date(datetime));        
    }
    

    /**
     * Formats a byte count as a human readable string, with SI (1000)
     * or binary (1024, "i"-suffixed) units.
     */
    public static String bytesToOther(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) return bytes + " B";
        // Example: 1536 bytes in binary gives exp 1 and "1.5 KiB". No long reaches exp 7, so the
        // index stays within the unit letters.
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp-1) + (si ? "" : "i");
        return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }
    
    /**
     * Parses float-values from strings like "12,123" and "45.6789"
     * as well as "123 cm" and "-2.4 mm".
     * 
     * @param strValueInSm string with float.
     * @return parsed value in mm
     */
    public static Float parseFloatWithSpaceAndSuffixSm(String strValueInSm) {
        
        // This accepts a comma as the decimal separator, so "12,5 cm" gives 125.0.
        String replStr = strValueInSm.replace(',', '.');
        
        String floatPart;
        float multipl;
        int idx = replStr.indexOf(" cm");
        // Requires at least one character before the unit.
        if (idx > 0) {
            // cm: convert to mm
            floatPart = replStr.substring(0, idx);
            multipl = 10.0f;
        } else {
            // mm or no unit
            idx = replStr.indexOf(" mm");
            if (idx > 0) floatPart = replStr.substring(0, idx);
            else floatPart = replStr;
            multipl = 1.0f;
        }
        
        // Any other suffix makes parseFloat throw NumberFormatException.
        return Float.parseFloat(floatPart) * multipl;
    }

    
}
