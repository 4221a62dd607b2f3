package com.pelvavio.facecam;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The format of the saved pictures' file names.
 */
public class DateFormatHolder {
    /**
     * Locale.US keeps the digits ASCII whatever the device locale.
     */
    static final SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
}
