package org.obvorio.unikeylicense;

import org.netbeans.core.startup.Main;
import org.obvorio.license.License;
import org.obvorio.license.Licenses;

/**
 * Starts the module system as the NetBeans host does, checks the UniKey
 * license as another module of the application does and shuts down.
 * Arguments: the modules to check.
 */
public class Example {

    public static void main(String[] args){
        Main.getModuleSystem();
        // Expects the started modules to have registered license 10, else getId below throws
        // NullPointerException.
        License license = Licenses.getLicense(10);
        System.out.println("License " + license.getId() + ": " + license.getState());
        // Each argument must parse as an int, else parseInt throws.
        for(String arg : args)
            System.out.println("Module " + arg + " licensed: " + license.isValid(Integer.parseInt(arg)));
        Main.getModuleSystem().shutDown(() -> {});
        System.out.println("License 10 registered after shutdown: " + (Licenses.getLicense(10) != null));
    }
}
