/*
 * Constant preference key strings, plus the name of the private preferences file that every
 * PrefUtil helper opens.
 */
package com.nexus.soundmeter.level.settings;

public class PrefKeys {

    public static final String HIDE_KEY = "hide";

    public static final String KEEP_ON_KEY = "keep_on";

    public static final String COUNT_DB_KEY = "count_db";

    public static final String PREFS_FILE_NAME = "key_share_per";

    public static final String THEMES_KEY = "themes";

    public static final String SPEED_DB_KEY = "speed_db";

    public static final String TEXT_SPEED_DB_KEY = "text_speed_db";
}
