/*
 * Declares the authentication operations: login, fetching the user session, fetching an auth
 * token, and fetching credentials with a code. Each runs in the caller's CoroutineScope and
 * returns a Deferred whose Result holds either the value or an AppException, so a failure can be
 * read from the Result once awaited.
 */
package account;

import app.account.PaymentInformation;
import app.account.PaymentRequest;

import app.account2.User;
import app.account2.UserPreferences;

import kotlin.Pair;
import kotlin.Triple;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Deferred;

import app.exception.AppException;

import app.result.Result;

public interface AuthService {
    Deferred<Result<Triple<User, UserPreferences, Boolean>, AppException>> login(CoroutineScope coroutineScope, String username, String password);

    Deferred<Result<PaymentInformation, AppException>> getUserSession(CoroutineScope coroutineScope);

    Deferred<Result<PaymentRequest, AppException>> getAuthToken(CoroutineScope coroutineScope, boolean forceRefresh);

    Deferred<Result<Pair<String, String>, AppException>> getCredentials(CoroutineScope coroutineScope, String username, String password, String code);
}
