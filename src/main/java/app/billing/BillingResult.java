/*
 * Pairs a numeric billing response code with a message text.
 */
package app.billing;

public final class BillingResult {
    public int code;
    public String message;
}
