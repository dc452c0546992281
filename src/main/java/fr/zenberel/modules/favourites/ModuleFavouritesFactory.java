/*
 * Answers to the key "favourites" and returns a fresh favourites list builder with no arguments
 * set, whatever context or source it is given, so every fragment built from it starts from that
 * fragment's defaults.
 */
package fr.zenberel.modules.favourites;

import android.content.Context;

import androidx.annotation.NonNull;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.favourites.ui.FavoriteListFragment_;

import org.androidannotations.api.builder.FragmentBuilder;

/**
 * Every source opens the user's favourites.
 */
public class ModuleFavouritesFactory extends BaseModuleFactory {

    @NonNull
    @Override
    public String getKey() {
        return "favourites";
    }

    @Override
    public FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(@NonNull Context context, @NonNull Source source) {
        return FavoriteListFragment_.builder();
    }
}
