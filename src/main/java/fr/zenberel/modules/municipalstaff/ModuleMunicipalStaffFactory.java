/*
 * Registers the municipal staff module under the key "municipalstaff" and supplies the builder for
 * its staff list fragment through the BaseModuleFactory contract.
 */
package fr.zenberel.modules.municipalstaff;

import android.content.Context;

import androidx.annotation.NonNull;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.municipalstaff.ui.MunicipalStaffListFragment_;

import org.androidannotations.api.builder.FragmentBuilder;

public class ModuleMunicipalStaffFactory extends BaseModuleFactory {

    @NonNull
    @Override
    public String getKey() {
        return "municipalstaff";
    }

    /**
     * Context and source are not read; every call returns a fresh builder for the same generated
     * fragment class.
     */
    @Override
    public FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(@NonNull Context context, @NonNull Source source) {
        return MunicipalStaffListFragment_.builder();
    }
}
