/*
 * Shared strings: a log tag, a notification channel's id, name and description, and the name of a
 * broadcast action.
 */
package app.galvozo.org;

public class Constants {

    public static final String TAG = "logevent";

    public static final String CHANNEL_ID = "promo_notices";
    public static final String CHANNEL_NAME = "promo_notices";
    public static final String CHANNEL_DESCRIPTION = "promotional notifications";

    public static String NOTIF_BROADCAST_ACTION = "dhirnotification";
	
}
