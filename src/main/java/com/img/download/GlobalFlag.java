package com.img.download;

/**
 * State the old (v1) case screens hand to each other: the case being edited, the hospital just
 * picked, and whether a record's field list must be reloaded.
 */
public class GlobalFlag {

    /** The title typed on the case name step. */
    public static String cur_caseName;

    /** The id of the case created last, used when the name step is shown again. */
    public static int cur_caseid;

    /** The hospital picked by HospitalListActivity; read and cleared by the record editor. */
    public static String hospital_id;
    public static String hospital_name;

    /** Set by a field editor after a save, so the record editor reloads its fields. */
    public static boolean needRefresh;
}
