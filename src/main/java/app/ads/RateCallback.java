/*
 * Notified once a rate-dialog button has been handled and the dialog cancelled.
 */
package app.ads;

public interface RateCallback {
    void onFinished();
}
