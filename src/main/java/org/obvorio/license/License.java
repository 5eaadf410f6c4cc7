package org.obvorio.license;

/**
 * A license of the application, checked by the modules that need it.
 */
public interface License {

    /**
     * Check whether the given module is licensed.
     * @param module module to check, 0 if no module is checked
     */
    boolean isValid(int module);

    /** State information of the license. */
    String getState();

    /**
     * Licenses.getLicense calls equals on this value, so it must not be null.
     */
    Integer getId();

    void setId(Integer i);
}
