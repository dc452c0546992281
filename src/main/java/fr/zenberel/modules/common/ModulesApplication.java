package fr.zenberel.modules.common;

import android.app.Application;

import com.orhanobut.hawk.Hawk;

import fr.zenberel.modules.common.config.Config;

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
        try {
            Config.init(this);
        } catch (IOException e) {
            throw new IllegalStateException("assets/config.json can't be read", e);
        }
        Config config = Config.getInstance();
        config.registerFactory(new fr.zenberel.modules.inform.ModuleInformFactory());
        config.registerFactory(new fr.zenberel.modules.municipalstaff.ModuleMunicipalStaffFactory());
        config.registerFactory(new fr.zenberel.modules.favourites.ModuleFavouritesFactory());
        config.registerFactory(new fr.zenberel.modules.dynamic.ModuleDynamicFactory());
    }
}
