/*
 * Checks SubscriptionEligibility.isEligible with dates computed from the current time, so the
 * cases hold on any day.
 */
package app.subscription;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;

import app.account2.Subscription2;

/** A subscription can be renewed from 30 days before it expires, unless renewed or cancelled. */
public class SubscriptionEligibilityTest {
    /**
     * Formats now plus whole days as a UTC timestamp with no zone suffix; negative days give past
     * dates.
     */
    private static String inDays(int days) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(System.currentTimeMillis() + days * 86_400_000L));
    }

    private static boolean renewable(String expiry, String renewal, String cancellation) {
        Subscription2 subscription = new Subscription2();
        subscription.setExpirationDate(expiry);
        subscription.setRenewalDate(renewal);
        subscription.setCancellationDate(cancellation);
        return SubscriptionEligibility.instance.isEligible(subscription);
    }

    @Test
    public void renewalWindow() {
        // Expiring in 10 days, or expired 5 days ago, is renewable; 100 days ahead is too early;
        // no expiry date, or any renewal or cancellation date, refuses it.
        assertTrue(renewable(inDays(10), null, null));
        assertTrue(renewable(inDays(-5), null, null));
        assertFalse(renewable(inDays(100), null, null));
        assertFalse(renewable(null, null, null));
        assertFalse(renewable(inDays(10), inDays(-1), null));
        assertFalse(renewable(inDays(10), null, inDays(-1)));
    }
}
