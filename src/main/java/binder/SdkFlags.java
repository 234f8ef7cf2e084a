package binder;

import android.os.Build;

/**
 * SDK-version-dependent flags.
 */
public abstract class SdkFlags {

    /** Bit 25 (0x02000000) on API 31 and newer or on an S-or-later preview, 0 otherwise. */
    public static final int mutableFlag;

    static {
        // An API 30 build whose codename is a single letter from S to Z also gets the flag. For
        // example, "S" gives 0x02000000 and "REL" gives 0.
        int sdk = Build.VERSION.SDK_INT;
        int flag = 0x02000000;
        if (sdk < Build.VERSION_CODES.S) {
            if (sdk >= Build.VERSION_CODES.R) {
                // Preview builds report a single-letter codename
                String codename = Build.VERSION.CODENAME;
                if (codename.length() != 1 || codename.charAt(0) < 'S' || codename.charAt(0) > 'Z') {
                    flag = 0x00000000;
                }
            } else {
                flag = 0x00000000;
            }
        }
        mutableFlag = flag;
    }
}
