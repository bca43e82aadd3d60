package co.uk.torviro.testdataextractor;

public class GlobalPreferences {

    /**
     * Read once in the static block below; there is no setter, so these values are fixed for the
     * life of the JVM.
     */
    private static boolean IgnoreSystemUsers = false;
    private static boolean useSystemDictionaryViews = false;

    // read the system properties once when the class is loaded.
    static {
        // Only "Y" or "y" switches a flag on. A missing property defaults to "N", and any other
        // value leaves the flag false. Changing the property after the class has loaded has no
        // effect.
        if(System.getProperty("TedExIgnoreSystemUsers", "N").equalsIgnoreCase("Y")) IgnoreSystemUsers = true;
        if(System.getProperty("TedExuseSystemDictionaryViews", "N").equalsIgnoreCase("Y")) useSystemDictionaryViews = true;
    }

    /**
     * Constructor.
     */
    private  GlobalPreferences() {
    }

    /**
     * Whether system users should be ignored.
     * @return
     */
    public static boolean getIgnoreSystemUsers(){
        return IgnoreSystemUsers;
    }

    /**
     * Whether the system dictionary views should be used.
     * @return
     */
    public static boolean getUseSystemDictionaryViews(){
        return useSystemDictionaryViews;
    }
}
