/*
 * Checks how CheckoutSession.getTotalPrice combines the settings made on the instance from
 * getInstance(); reset() runs before each test so earlier settings do not carry over.
 */
package app.subscription;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

import app.account2.Subscription;
import app.account2.SubscriptionPlan;
import app.payment.PaymentType;

/** The price of a registration: plan, RFID card fee, promo code and prepaid credit. */
public class CheckoutSessionTest {
    private final CheckoutSession session = CheckoutSession.getInstance();

    /**
     * Every plan here charges 10 per RFID card, and freeCards sets how many cards the plan
     * includes.
     */
    private static SubscriptionPlan plan(double total, int freeCards) {
        SubscriptionPlan plan = new SubscriptionPlan();
        plan.setTotalPrice(total);
        plan.setRfidCardPrice(10);
        plan.setNbFreeRfidCardIncluded(freeCards);
        return plan;
    }

    @Before
    public void reset() {
        session.reset();
    }

    @Test
    public void planCardFeeAndPrepaidCredit() {
        session.setPlan(plan(20, 0));
        assertEquals(20, session.getTotalPrice(), 0.001);
        session.setFeesApplicable(true);
        assertEquals(30, session.getTotalPrice(), 0.001);
        session.setAmount(50);
        assertEquals(30, session.getTotalPrice(), 0.001);
        session.setPaymentType(PaymentType.PREPAID);
        // The 50 amount counts only with PREPAID: 20 plan + 10 card + 50 credit = 80; one free
        // card then drops the fee, giving 70.
        assertEquals(80, session.getTotalPrice(), 0.001);
        session.setPlan(plan(20, 1));
        assertEquals(70, session.getTotalPrice(), 0.001);
    }

    @Test
    public void promoCodeReplacesThePlanPrice() {
        Subscription promo = new Subscription();
        promo.setPrice(49.5);
        promo.setRfidCardPrice(5);
        session.setPromotionalCode(promo);
        session.setFeesApplicable(true);
        // The promo is set but not applied, and there is no plan, so only the promo's 5 card fee
        // counts.
        assertEquals(5, session.getTotalPrice(), 0.001);
        session.setPromoApplied(true);
        session.setPlan(plan(99, 0));
        // Once applied, the promo's 49.5 replaces the plan's 99 and its 5 card fee is added,
        // giving 54.5; a free card in the promo removes that fee.
        assertEquals(54.5, session.getTotalPrice(), 0.001);
        promo.setFreeRfidCardIncluded(true);
        assertEquals(49.5, session.getTotalPrice(), 0.001);
    }
}
