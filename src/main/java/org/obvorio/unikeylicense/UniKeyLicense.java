package org.obvorio.unikeylicense;

import Key.UniKey;

import java.awt.Dialog;
import java.util.ArrayList;

import org.obvorio.license.License;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.HelpCtx;

final class UniKeyLicense implements License{

    /** Interval to recheck the dongle in case no dongle is found 
     * after dongle was removed from USB port.
     * The number is approximately a number of recheck queries during which the 
     * dongle is not checked.
     */
    private static final int CHECK_FOR_DONGLE_INTERVAL = 1000;
    /**
     * Static, so setId on any instance changes the id returned by all of them.
     */
    private static Integer id = 10;
    /** Flag signaling that key is correctly logged on. */
    private static boolean key_logged_on = false;
    /** Last checked module ID. */
    private static int lastModuleChecked = 0;
    /** State information: serial number and owner of the dongle. */
    private static String licenseString = null;
    /** Software key ID. */
    private static int softID = -1;
    /** IDs of lost dongles */
    private final int[] lostDongles = {78901};
    /**
     * Static and filled by every constructor call; repeated entries do not change the result of
     * contains().
     */
    private static final ArrayList<Integer> ld = new ArrayList<Integer>();
    /** Flag for notification about wrong dongle */
    private static boolean problemNotified = false;
    /** Flag to avoid multiple-loading when Dongle is not connected */
    private static boolean dongleNotFound = false;
    /** Query count to recheck whether dongle is deattached in case the dongle is 
     * not found
     */
    private static int recheckDongleAfter = 0;
    
    public UniKeyLicense(){
        for(int i = 0; i<lostDongles.length; i++)
            ld.add(lostDongles[i]);
    }
    
    /**
     * Module 0 means no module check. A repeat of the last nonzero module that passed returns true
     * without reading the dongle.
     */
    public synchronized boolean isValid(int module){
        // Check whether given module was already checked and is OK
        if((lastModuleChecked == module) && (module != 0)) 
            return true;
        // read the dongle
        read_key(module);
        // check the flag signaling that all is in order
        if(!key_logged_on)
            return false;
        // Dongle found, but it`s a lost dongle or an unlicensed copy
        if(ld.contains(softID) || licenseString.contains("Unlicensed copy")){
            // Cleared so the next call reads the dongle again instead of taking the cached
            // shortcut.
            lastModuleChecked = 0;
            // The flag is never reset, so the dialog appears at most once per run.
            if(!problemNotified){
                problemNotified = true;
                this.notifyState();
            }
            return false;
        }
        // Dongle found and OK
        // Check whether requested module is OK
        if((module != 0) && key_logged_on)
            return (lastModuleChecked == module);
        else
            return key_logged_on;
    }

    @Override
    public synchronized String getState() {
        // While a missing dongle is waiting for its recheck, read_key returns early, so this can
        // still return null.
        if(licenseString == null)
            read_key(0);
        return licenseString;
    }
    
    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public void setId(Integer i) {
        id = i;
    }
    
    /** Read UniKey dongle, its software ID, owner data and the requested module. 
     * @param module_flag module to check, 0 if no module is checked
     */
    private static synchronized void read_key(int module_flag){
        UniKey u = new UniKey();
        short handle[] = new short[1];
        int found_dongles[] = new int[1];
        int user_id[] = new int[2];
        short mem_addr_s[] = new short [1];
        short mem_length_s[] = new short[1];
        short module_flags[] = new short[1];
        short current_module[] = new short[1];
        byte password[] = new byte [1024];
        byte password_l18[] = new byte [32];
        long lError;
        boolean login = false;
        short SoftKey_ID[] = new short[4];
        
        // Cleared first so that every early return leaves the key invalid and the state null.
        key_logged_on = false;
        licenseString = null;
        
        // After a failed search, the next CHECK_FOR_DONGLE_INTERVAL calls (1000) report invalid
        // without querying hardware, even if a dongle is plugged back in.
        if(dongleNotFound && (recheckDongleAfter > 0)){
            recheckDongleAfter --;
            return;
        }
        
        lError = u.UniKey_Find(handle, found_dongles,user_id);
        // No key found
        if (lError != u.OK)
            return;
        // Login with password
        login = false;
        // Tries each found dongle in turn until one accepts the logon. Running out starts the
        // recheck interval.
        while(!login){
            mem_addr_s[0] = (short) 0x9E74;  // Logon password 1
            mem_length_s[0] = (short) 0x89AF;  // Logon password 2
            lError = u.UniKey_User_Logon(handle,mem_addr_s,mem_length_s);
            if (lError != u.OK) {
                // Find other dongle
                lError = u.UniKey_Find_Next(handle,found_dongles,user_id);
                // No other dongle found
                if(lError != u.OK){
                    dongleNotFound = true;
                    // Set interval after that the check for the dongle will 
                    // be repeated if the dongle in previous query was not found.
                    recheckDongleAfter = CHECK_FOR_DONGLE_INTERVAL;
                    return;
                }
            }else
                login = true; // Logged on
        }//while
        // Read the software ID number
        found_dongles[0] = 0;
        // found_dongles is reused here as the output for the software ID.
        lError = u.UniKey_Read_SoftID(handle,found_dongles);
        if (lError != u.OK) {
            // Log off
            lError = u.UniKey_Logoff(handle);
            return;
        }
        // Add software ID number to the state string
        softID = found_dongles[0];
         
        // Read owner data
        mem_addr_s[0] = 2*0x700;
        mem_length_s[0] = 32;
        // Reset 32 byte array
        for(int i = 0; i<32; i++)
            password_l18[i] = 0;
        //Read owner`s data 
        lError = u.UniKey_Read_Memory(handle, mem_addr_s, mem_length_s, password_l18);
        if (lError != u.OK) {
            // Log off
            lError = u.UniKey_Logoff(handle);
            return;
        }
        // Decription of owner's data
        found_dongles[0] = 32;
        // found_dongles now carries the length, 32, matching the bytes read above.
        user_id[0] = 1;
        lError = u.UniKey_Decrypt(handle,found_dongles,user_id,password_l18);
        if (lError != u.OK) {
            // Log off
            lError = u.UniKey_Logoff(handle);
            return;
        }
        // Add owner`s data to the state string
        String str = new String(password_l18);
        // Module flag was passed as argument
        if(module_flag != 0){ 
            // Query state of requested module  
            mem_addr_s[0] = (short) module_flag;
            lError = u.UniKey_Check_Module(handle, mem_addr_s, mem_length_s, module_flags);
            if (lError != u.OK) {
                lastModuleChecked = 0;
                // Log off
                lError = u.UniKey_Logoff(handle);
                return;
            }
            // Test on module flag
            if((mem_length_s[0] == 0) || ld.contains(softID)){
                lastModuleChecked = 0;
                // Log off
                lError = u.UniKey_Logoff(handle);
                return;
            }
            lastModuleChecked = module_flag;
        }
        // Log off
        lError = u.UniKey_Logoff(handle);
        // License is valid; prepare state string
        key_logged_on = true;
        licenseString = "S/N " + String.valueOf(softID)+ " licensed to "+str;
        // Remove unused spaces from the state
        licenseString = licenseString.trim();
        // Only a full successful read ends the recheck interval.
        dongleNotFound = false;
    }
    
    /**
     * A modal dialog. It is called from isValid while that method holds the lock, so other isValid
     * and getState callers wait until the dialog is dismissed.
     */
    private void notifyState(){
        DialogDescriptor dd;
        Dialog dlg;
        dd = new DialogDescriptor("License " + licenseString + " is invalid. " 
                + "Please contact us.",
                "Invalid license",
                true,
                new Object[] {DialogDescriptor.OK_OPTION},
                null,
                DialogDescriptor.DEFAULT_ALIGN,
                new HelpCtx("org.obvorio.surveyui.invalidLicense"),
                null);
        dd.setMessageType(DialogDescriptor.ERROR_MESSAGE);
        dlg = null;
        try{
            dlg = DialogDisplayer.getDefault().createDialog(dd);
            dlg.setResizable(false);
            dlg.setVisible(true);
        }finally{
            // The dialog is disposed even if showing it throws.
            if (dlg != null){
                dlg.dispose();
            }
        }
    }
}
