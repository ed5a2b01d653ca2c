/*
 * Single-method callback that implementers use to recount notifications.
 */
package app.galvozo.org;

public interface DhirNotificationCallback {
	void recountNotification();
}
