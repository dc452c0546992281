/*
 * Sets up shared state at process start, before any activity runs. It prepares the key-value
 * store, loads the single Config instance and fills that instance's factory map, so later
 * Config.getInstance() and Source.getFactory() calls find them ready.
 */
package fr.zenberel.modules.common;

import android.app.Application;

import com.orhanobut.hawk.Hawk;

import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.dynamic.ModuleDynamicFactory;
import fr.zenberel.modules.favourites.ModuleFavouritesFactory;
import fr.zenberel.modules.inform.ModuleInformFactory;
import fr.zenberel.modules.municipalstaff.ModuleMunicipalStaffFactory;

import java.io.IOException;

/**
 * Starts the app: the Hawk store, the configuration of assets/config.json and the module
 * factories, registered by their key.
 */
public class ModulesApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Hawk.init(this).build();
        // A read failure is rethrown unchecked, which stops startup instead of leaving
        // Config.getInstance() null.
        try {
            Config.init(this);
        } catch (IOException e) {
            throw new IllegalStateException("assets/config.json can't be read", e);
        }
        Config config = Config.getInstance();
        // Each factory is stored under its getKey(), and a later factory with the same key
        // replaces an earlier one.
        config.registerFactory(new ModuleInformFactory());
        config.registerFactory(new ModuleMunicipalStaffFactory());
        config.registerFactory(new ModuleFavouritesFactory());
        config.registerFactory(new ModuleDynamicFactory());
    }
}
