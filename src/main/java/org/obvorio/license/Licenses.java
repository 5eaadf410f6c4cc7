package org.obvorio.license;

import java.util.ArrayList;

/**
 * Registry of the licenses of the application.
 */
public final class Licenses {

    private static final ArrayList<License> licenses = new ArrayList<License>();

    private Licenses(){
    }

    public static synchronized void registerLicense(License license){
        // The same license can be added twice; unregisterLicense then removes only one entry.
        licenses.add(license);
    }

    public static synchronized void unregisterLicense(License license){
        licenses.remove(license);
    }

    /**
     * Find a registered license by its ID.
     * @return the license, null if no license with given ID is registered
     */
    public static synchronized License getLicense(Integer id){
        // When IDs repeat, the earliest registered license wins.
        for(License l : licenses)
            if(l.getId().equals(id))
                return l;
        return null;
    }
}
