/*
 * Subclass of SettingsManager that getInstance_ creates anew on each call. It keeps the given
 * context, and init_ sets nothing else.
 */
package fr.zenberel.modules.common;

import android.content.Context;

public final class SettingsManager_
    extends SettingsManager
{
    private Context context_;

    private SettingsManager_(Context context) {
        context_ = context;
        init_();
    }

    public static SettingsManager_ getInstance_(Context context) {
        return new SettingsManager_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
