/*
 * Checks the static license registry: two stub licenses are registered, found by ID, then
 * unregistered, after which their IDs look up as null.
 */
package org.obvorio.license;

import static org.junit.Assert.*;

import org.junit.Test;

public class LicensesTest {

    /**
     * Only the ID matters here, as getLicense compares nothing else.
     */
    private static License license(final Integer id){
        return new License(){
            public boolean isValid(int module){
                return false;
            }
            public String getState(){
                return null;
            }
            public Integer getId(){
                return id;
            }
            public void setId(Integer i){
            }
        };
    }

    @Test
    public void licensesAreFoundByTheirId(){
        License one = license(1);
        License two = license(2);
        Licenses.registerLicense(one);
        Licenses.registerLicense(two);
        assertSame(one, Licenses.getLicense(1));
        assertSame(two, Licenses.getLicense(2));
        assertNull(Licenses.getLicense(3));
        Licenses.unregisterLicense(one);
        assertNull(Licenses.getLicense(1));
        assertSame(two, Licenses.getLicense(2));
        // Also unregistered so the shared static registry holds neither stub for later tests.
        Licenses.unregisterLicense(two);
    }
}
