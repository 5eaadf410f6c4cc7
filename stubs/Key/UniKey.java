package Key;

/**
 * Stand-in for the Java driver of the UniKey USB dongle (a device).
 * It is the licence key itself: every call answers that no dongle is attached.
 */
public class UniKey {

    public static final long OK = 0;
    /** Error code: no dongle found. */
    private static final long NOT_FOUND = 200;

    public long UniKey_Find(short[] handle, int[] p1, int[] p2){
        return NOT_FOUND;
    }

    public long UniKey_Find_Next(short[] handle, int[] p1, int[] p2){
        return NOT_FOUND;
    }

    public long UniKey_User_Logon(short[] handle, short[] p1, short[] p2){
        return NOT_FOUND;
    }

    public long UniKey_Read_SoftID(short[] handle, int[] p1){
        return NOT_FOUND;
    }

    public long UniKey_Read_Memory(short[] handle, short[] p1, short[] p2, byte[] buffer){
        return NOT_FOUND;
    }

    public long UniKey_Decrypt(short[] handle, int[] p1, int[] p2, byte[] buffer){
        return NOT_FOUND;
    }

    public long UniKey_Check_Module(short[] handle, short[] p1, short[] p2, short[] p3){
        return NOT_FOUND;
    }

    public long UniKey_Logoff(short[] handle){
        return NOT_FOUND;
    }
}
