/*
 * Screens of the purchase flow; the constants carry no data.
 */
package app.payment;

public enum PurchaseScreen {
	Landing, PaymentOptions, SingleIssue;
}
