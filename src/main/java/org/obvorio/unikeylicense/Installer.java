package org.obvorio.unikeylicense;

import org.obvorio.license.License;
import org.obvorio.license.Licenses;
import org.openide.modules.ModuleInstall;

public class Installer extends ModuleInstall {
    
    /**
     * One shared instance, so the object unregistered in close() is the one that was registered in
     * restored().
     */
    private static License INSTANCE = new UniKeyLicense();
    /**
     * Register the license when the module is restored.
     */
    @Override
    public void restored() {
        Licenses.registerLicense(INSTANCE);
    }
    
    /**
     * Unregister the lisence when the module is closed.
     */
    @Override
    public void close() {
        Licenses.unregisterLicense(INSTANCE);
    }
}
