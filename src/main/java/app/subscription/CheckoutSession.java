/*
 * Holds the state of one checkout flow in a single shared object: the chosen plan and plan list,
 * an optional promotional code, payment method and type, a prepaid amount, add-ons, selected ids
 * and codes, the user profile being filled in, and confirmation, lock and authentication flags.
 * Screens get it through getInstance, fill it through setters, and read it back through getters
 * and getTotalPrice. Every caller sees the same instance, so a value one screen sets stays visible
 * to the next until it is overwritten or reset runs.
 */
package app.subscription;

import java.util.ArrayList;
import java.util.List;

import app.payment.PaymentType;

import app.account2.Country;
import app.account2.Subscription;
import app.account2.SubscriptionPlan;
import app.account2.User;

public class CheckoutSession {

    /**
     * Created lazily by getInstance; the private constructor leaves no other way to build the
     * class.
     */
    private static CheckoutSession instance;

    private SubscriptionPlan plan = null;
    private List<SubscriptionPlan> plans;
    private boolean feesApplicable = false;
    private User userProfile;
    private Country paymentMethod;
    private String planName = "";
    private String planCode = "";
    private PaymentType paymentType = PaymentType.UNKNOWN;
    private double amount = 0;
    private List<Country> addOns;
    private boolean confirmed;
    /**
     * Final and created once, so clearSelections and reset empty these lists rather than replacing
     * them, and references returned by the getters stay valid across a reset.
     */
    private final List<Integer> selectedIds;
    private final List<String> selectedCodes;
    private Subscription promotionalCode = null;
    private boolean promoApplied = false;
    private boolean locked;
    private boolean authenticated;

    public void setPaymentType(PaymentType paymentType) {
        this.paymentType = paymentType;
    }

    public void setAuthenticated(boolean authenticated) {
        this.authenticated = authenticated;
    }

    /**
     * Starts with a fresh User that has both notification flags on; reset sets up the same
     * defaults, so a change to one should be mirrored in the other.
     */
    private CheckoutSession() {
        userProfile = new User();
        userProfile.setNotificationsEnabled(true);
        userProfile.setMarketingNotificationsEnabled(true);
        selectedIds = new ArrayList<>();
        selectedCodes = new ArrayList<>();
    }

    public void setPromotionalCode(Subscription promotionalCode){
        this.promotionalCode = promotionalCode;
    }

    public void setPromoApplied(boolean promoApplied){
        this.promoApplied = promoApplied;
    }


    /**
     * Creates the session on the first call and returns that same object on every later call.
     */
    public static CheckoutSession getInstance() {
        if (instance == null) {
            instance = new CheckoutSession();
        }
        return instance;
    }

    public void setPaymentMethod(Country paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }

    public void setPlan(SubscriptionPlan plan) {
        this.plan = plan;
    }

    public void setPlans(List<SubscriptionPlan> plans){
        this.plans = plans;
    }

    public void setUserProfile(User userProfile) {
        this.userProfile = userProfile;
    }

    public void setFeesApplicable(boolean feesApplicable) {
        this.feesApplicable = feesApplicable;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    /**
     * Appends to the current selection and keeps earlier entries and duplicates; call
     * clearSelections first to replace the selection.
     */
    public void addSelectedIds(List<Integer> selectedIds) {
        this.selectedIds.addAll(selectedIds);
    }

    public void addSelectedCodes(List<String> selectedCodes) {
        this.selectedCodes.addAll(selectedCodes);
    }

    public void clearSelections() {
        this.selectedIds.clear();
        this.selectedCodes.clear();
    }

    public double getAmount() {
        return amount;
    }

    public List<Country> getAddOns() {
        return addOns;
    }

    /**
     * Returns the live list itself, so changes the caller makes alter the session's selection.
     */
    public List<Integer> getSelectedIds() {
        return selectedIds;
    }

    public List<String> getSelectedCodes() {
        return selectedCodes;
    }

    public String getPlanName() {
        return planName;
    }

    public String getPlanCode() {
        return planCode;
    }

    public PaymentType getPaymentType() {
        return paymentType;
    }

    public Subscription getPromotionalCode() {
        return promotionalCode;
    }

    public Country getPaymentMethod() {
        return paymentMethod;
    }

    public SubscriptionPlan getPlan() {
        return plan;
    }

    public List<SubscriptionPlan> getPlans(){
        return plans;
    }


    /**
     * Without a promo code the plan must be set. With a promo code, the plan price is skipped and
     * the promo price counts only when promoApplied is true.
     * The card fee is added only when no free card is included and fees apply. Example: plan total
     * 20, card 10, no free card, fees on, PREPAID amount 50 gives 80.
     */
    public double getTotalPrice() {
        double result = 0;
        if (promotionalCode != null) {
            if(promoApplied) {
                result += promotionalCode.getPrice();
            }
            // Under a promo the card fee uses the promo's card price and is waived if either the
            // promo or the plan, when one is set, includes a free card. Example: promo price 15
            // not yet applied, card price 5, no plan, fees on, type UNKNOWN gives 5.
            if(!promotionalCode.isFreeRfidCardIncluded() &&
                    (plan == null || plan.getNbFreeRfidCardIncluded() == 0) && feesApplicable)
            result += promotionalCode.getRfidCardPrice();
        } else {
            result += plan.getTotalPrice();
            if(plan.getNbFreeRfidCardIncluded() == 0 && feesApplicable)
                result += plan.getRfidCardPrice();
        }
        // Only a PREPAID payment adds the stored amount; for any other type a nonzero amount is
        // left out.
        if(paymentType == PaymentType.PREPAID) {
            result += amount;
        }
        return result;
    }

    public User getUserProfile() {
        return userProfile;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    public boolean isFeesApplicable() {
        return feesApplicable;
    }

    /**
     * Returns every field listed here to its starting value for a new checkout; the selection
     * lists are emptied in place through clearSelections.
     */
    public void reset() {
        plans = null;
        plan = null;
        feesApplicable = false;
        promotionalCode = null;
        userProfile = new User();
        userProfile.setNotificationsEnabled(true);
        userProfile.setMarketingNotificationsEnabled(true);
        paymentMethod = null;
        planName = "";
        planCode = "";
        paymentType = PaymentType.UNKNOWN;
        amount = 0;
        addOns = null;
        clearSelections();
        locked = false;
        authenticated = false;
        confirmed = false;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setAddOns(List<Country> addOns) {
        this.addOns = addOns;
    }

    public void setLocked(boolean locked){
        this.locked = locked;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public void setPlanCode(String planCode) {
        this.planCode = planCode;
    }
}
