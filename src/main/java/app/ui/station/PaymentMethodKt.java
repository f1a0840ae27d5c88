/*
 * Extension on User.Companion reporting whether a user holds the superuser right; a null user or a
 * user without a UserInfo gives false.
 */
package app.ui.station;

import app.account2.User;
import app.account2.UserInfo;

import kotlin.jvm.internal.Intrinsics;

public final class PaymentMethodKt {
    public static final boolean isSuperuser(User.Companion $this$isSuperuser, User currentUser) {
        Intrinsics.checkNotNullParameter($this$isSuperuser, "<this>");
        boolean result = false;
        if (currentUser != null) {
            UserInfo userRight = currentUser.getUserRight();
            if (userRight != null) {
                result = userRight.superuser;
            }
        }

        return result;
    }
}
