/*
 * Holds the shared-preference key marking that the bundled database was copied.
 */
package com.valmevo.meddictionary;

public class Constants {

    public static final String PREF_DB_COPIED = "pref_db_copied";

}
