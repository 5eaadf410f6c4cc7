package org.obvorio.unikeylicense;

import static org.junit.Assert.*;

import org.junit.Test;
import org.netbeans.core.startup.Main;
import org.obvorio.license.License;
import org.obvorio.license.Licenses;

public class InstallerTest {

    /** The module system starts once in a JVM: start, check and shut down in one test. */
    @Test
    public void moduleSystemRegistersAndUnregistersTheLicense(){
        Main.getModuleSystem();
        License license = Licenses.getLicense(10);
        // ID 10 must belong to the UniKey license once the module system is up.
        assertTrue(license instanceof UniKeyLicense);
        // No dongle attached
        assertFalse(license.isValid(0));
        assertFalse(license.isValid(3));
        assertNull(license.getState());
        assertTrue(Main.getModuleSystem().shutDown(() -> {}));
        // Shutdown must also unregister the license from the shared static registry.
        assertNull(Licenses.getLicense(10));
    }
}
