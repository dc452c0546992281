/*
 * Chooses which fragment opens the inform module from the source configuration, and identifies the
 * module by the key "inform".
 */
package fr.zenberel.modules.inform;

import android.content.Context;

import androidx.annotation.NonNull;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.inform.ui.InformCategoryFragment_;
import fr.zenberel.modules.inform.ui.InformListFragment_;

import org.androidannotations.api.builder.FragmentBuilder;

public class ModuleInformFactory extends BaseModuleFactory {
    @Override
    public FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(@NonNull final Context context, @NonNull final Source source) {
        // Only the exact mode "LIST_ISSUE" opens the issue list. A missing mode or any other value
        // falls through to the category screen, and calling equals on the literal copes with a
        // null mode.
        if ("LIST_ISSUE".equals(source.getString("mode"))) {
            return InformListFragment_.builder();
        }

        return InformCategoryFragment_.builder();
    }

    @NonNull
    @Override
    public String getKey() {
        return "inform";
    }
}
