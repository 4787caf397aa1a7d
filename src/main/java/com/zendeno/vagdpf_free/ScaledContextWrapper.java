/*
 * Wraps a context so its resources use a font scale of 1.0, making sp sizes independent of the
 * system font-size setting.
 */
package com.zendeno.vagdpf_free;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

/**
 * Gives the app its own font scale (1.0) whatever the system font size is, so the system setting
 * cannot push the text of the fixed layouts out of their boxes.
 */
public class ScaledContextWrapper extends ContextWrapper {
    /** The font scale the app's resources use. */
    public static final float APP_FONT_SCALE = 1.0f;

    private ScaledContextWrapper(Context base) {
        super(base);
    }

    /** Returns a context like base, whose configuration has the app's font scale. */
    public static ContextWrapper wrap(Context base) {
        Configuration configuration = base.getResources().getConfiguration();
        // When the system scale is already 1.0, the base context is wrapped as it is, without
        // building a new configuration context.
        if (configuration.fontScale == APP_FONT_SCALE) {
            return new ScaledContextWrapper(base);
        }
        // The configuration is copied before fontScale is changed, so the base context's own
        // configuration is left as it was; createConfigurationContext then builds resources for
        // the copy.
        Configuration scaled = new Configuration(configuration);
        scaled.fontScale = APP_FONT_SCALE;
        return new ScaledContextWrapper(base.createConfigurationContext(scaled));
    }
}
