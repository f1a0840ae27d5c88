/*
 * Declares callbacks that receive the outcomes of the authentication operations: an auth token,
 * credentials, a login together with the credentials used, and a user session. Each outcome is
 * wrapped in a Result carrying either a value or a Throwable. Every callback has a default body
 * that forwards to a static helper in DefaultImpls. Those helpers only reject null arguments and
 * otherwise ignore the result, so an implementer overrides just the callbacks it needs.
 */
package account;

import kotlin.jvm.internal.Intrinsics;

import app.account.PaymentInformation;
import app.account.PaymentRequest;

import app.account2.User;
import app.account2.UserPreferences;

import auth.AuthCallback;

import kotlin.Pair;
import kotlin.Triple;

import app.result.Result;

public interface AuthCallbacks extends AuthCallback {
    default void deliverAuthToken(Result<PaymentRequest, ? extends Throwable> result) {
        DefaultImpls.deliverAuthToken(this, result);
    }

    default void deliverCredentials(Result<Pair<String, String>, ? extends Throwable> result) {
        DefaultImpls.deliverCredentials(this, result);
    }

    /**
     * Unlike the other callbacks, this one also receives the credentials pair along with the login
     * result, and both must be non-null.
     */
    default void deliverLogin(Pair<String, String> credentials, Result<? extends Triple<User, ? extends UserPreferences, Boolean>, ? extends Throwable> result) {
        DefaultImpls.deliverLogin(this, credentials, result);
    }

    default void deliverUserSession(Result<PaymentInformation, ? extends Throwable> result) {
        DefaultImpls.deliverUserSession(this, result);
    }

    /**
     * Static default bodies that take the interface instance as an explicit first argument. Each
     * throws from checkNotNullParameter when a parameter is null and has no other effect.
     */
    final class DefaultImpls {
        public static void deliverUserSession(AuthCallbacks $this, Result<PaymentInformation, ? extends Throwable> result) {
            Intrinsics.checkNotNullParameter($this, "this");
            Intrinsics.checkNotNullParameter(result, "result");
        }

        public static void deliverLogin(AuthCallbacks $this, Pair<String, String> credentials, Result<? extends Triple<User, ? extends UserPreferences, Boolean>, ? extends Throwable> result) {
            Intrinsics.checkNotNullParameter($this, "this");
            Intrinsics.checkNotNullParameter(credentials, "credentials");
            Intrinsics.checkNotNullParameter(result, "result");
        }

        public static void deliverCredentials(AuthCallbacks $this, Result<Pair<String, String>, ? extends Throwable> result) {
            Intrinsics.checkNotNullParameter($this, "this");
            Intrinsics.checkNotNullParameter(result, "result");
        }

        public static void deliverAuthToken(AuthCallbacks $this, Result<PaymentRequest, ? extends Throwable> result) {
            Intrinsics.checkNotNullParameter($this, "this");
            Intrinsics.checkNotNullParameter(result, "result");
        }
    }
}
