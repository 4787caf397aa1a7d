/*
 * Runs when a preference changes and, for "log_size_warning", rebuilds that preference's summary
 * from the new value. With write permission it reads the log's length from the storage suited to
 * the Android version and adds a label in English or Italian. Returning true lets the preference
 * keep the new value.
 */
package com.zendeno.vagdpf_free;

import android.os.Build;
import android.preference.Preference;

/**
 * Sets the summary of "log_size_warning" to the chosen value, with the current log size when
 * known.
 */
class LogSizeWarningSummaryListener implements Preference.OnPreferenceChangeListener {
    LogSizeWarningSummaryListener() {
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (preference.getKey().equals("log_size_warning")) {
            // newValue is the value about to be stored and cannot yet be read from the
            // preferences, which is why the summary is built from it.
            String value = newValue.toString();
            // Without write permission the summary is the bare value.
            if (Main.writePermissions) {
                // Stays empty when no log file exists, which drops the "Current" line.
                String log_size = "";
                // API 30 and later read the document-file storage, older versions the file
                // storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // The null check comes before exists(), so a missing storage object and a
                    // missing file both leave log_size empty.
                    if (!(Main.getDocumentFileDataStorage() == null || !Main.getDocumentFileDataStorage().exists())) {
                        // Size in whole kilobytes, truncated: 2560 bytes gives "2".
                        log_size = String.valueOf(Main.getDocumentFileDataStorage().length() / 1024);
                    }
                } else if (!(Main.getFileDataStorage() == null || !Main.getFileDataStorage().exists())) {
                    log_size = String.valueOf(Main.getFileDataStorage().length() / 1024);
                }
                // Any other language shows the bare value.
                if (Main.getPreferenceDpfDataLanguage().equals("English")) {
                    // Example: value "2000" with a log of 3000 * 1024 bytes gives "Warning:
                    // 2000\nCurrent: 3000".
                    value = "Warning: " + value
                            + (!log_size.equals("") ? "\nCurrent: ".concat(log_size) : log_size);
                } else if (Main.getPreferenceDpfDataLanguage().equals("Italian")) {
                    value = "Avviso: " + value
                            + (!log_size.equals("") ? "\nAttuale: ".concat(log_size) : log_size);
                }
            }
            preference.setSummary(value);
        }
        // Always true, so the new value is stored whatever the key.
        return true;
    }
}
