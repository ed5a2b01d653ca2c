/*
 * Holds app-wide settings as static fields: the site host and start URL, feature flags, the list
 * of permitted domains, and four navigation entries plus a notification entry, each an enabled
 * flag, label, target URL and drawable resource id. Only the first two fields are final; the rest
 * can be reassigned at run time.
 */
package app;

import app.galvozo.org.R;

public class Config {

    /**
     * A bare host with no scheme, unlike HOMEPAGE, and listed as the first permitted domain.
     */
    public static final String BASEURL       = "webapp.example";
    public static final String HOMEPAGE      = "https://webapp.example/";

    public static boolean POLICY  = false;
    public static boolean TRIAL   = false;

    public static boolean LOCATIONENABLED    = false;
    public static int ONBOARDINGLIMIT    = 0;

    /**
     * Entries are fragments such as a brand name or a host, not full URLs.
     */
    public static String[] ALLOWED_DOMAINS  = new String[] {

            // whitelist main domain
            BASEURL,

            // add your third party domains below
            "paypal",
            "stripe",
            "accounts.google.com",
            "accounts.youtube.com",
    };

    public static boolean    NAV1_ENABLED = true;
    public static String     NAV1_LABEL   = "home";
    /**
     * Points at HOMEPAGE, so changing the start URL moves this entry too.
     */
    public static String     NAV1_PATH    = HOMEPAGE;
    public static int        NAV1_RES     = R.drawable.ic_home_filled;

    public static boolean    NAV2_ENABLED = false;
    public static String     NAV2_LABEL   = "contact";
    public static String     NAV2_PATH    = "https://webapp.example/contact";
    public static int        NAV2_RES     = R.drawable.ic_mail;
	
    public static boolean    NAV3_ENABLED = false;
    public static String     NAV3_LABEL   = "join";
    public static String     NAV3_PATH    = "https://webapp.example/my_account";
    public static int        NAV3_RES     = R.drawable.ic_add_box;

    public static boolean    NAV4_ENABLED = false;
    public static String     NAV4_LABEL   = "account";
    public static String     NAV4_PATH    = "https://webapp.example/login";
    public static int        NAV4_RES     = R.drawable.ic_person;

    public static boolean    NOTIF_ENABLED = true;
    public static String     NOTIF_LABEL   = "notification";
    public static int        NOTIF_RES     = R.drawable.ic_notif;
}
