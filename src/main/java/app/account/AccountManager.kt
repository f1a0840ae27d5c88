/*
 * Coordinates the signed-in account. Each async call runs a repository request on the IO
 * dispatcher and hands the result to every registered AuthCallbacks observer, including this
 * object, which registers itself in its init block. Its own callbacks update the shared login
 * state and the stored credentials. The username and password getters return values only while
 * isLoggedIn is true. A successful login also refreshes settings, favorites, charges and bookings,
 * then registers the FCM token.
 */
package app.account

import android.util.Log
import ch.syvifen.syvifen.base.SyvifenApplication
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import app.account2.User
import app.account2.UserPreferences
import account.AccountService
import account.AuthCallbacks
import account.AuthService
import app.booking.BookingManager
import app.charge.ChargeManager
import app.config.SettingsRepository
import app.exception.MissingCredentialsException
import app.listener.ResultListener
import app.result.Failure
import app.result.Result
import app.result.Success
import app.session.SessionManager
import app.state.FavoritesManager
import app.subscription.CheckoutSession
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import java.util.concurrent.CopyOnWriteArrayList

object AccountManager : ResultListener<AuthCallbacks>, AuthCallbacks {
    private val repository: AuthService = AccountService()

    private val credentialsStore = CredentialStore.instance

    /**
     * CopyOnWriteArrayList lets observers add or remove themselves during the notification loops
     * without a ConcurrentModificationException. It is initialized before the init block at the
     * end of the object, which adds this object to it.
     */
    private var observers: MutableList<AuthCallbacks> = CopyOnWriteArrayList()

    var currentUser: User? = null
    var isLoggedIn = false
    var isCreditCardValid = false
        private set

    /**
     * Reads the stored pair on every access: second is the password and first is the username.
     */
    val password: String?
        get() = if (isLoggedIn) credentialsStore.loadCredentials().second else null

    val username: String?
        get() = if (isLoggedIn) credentialsStore.loadCredentials().first else null

    fun loginAsync(
        coroutineScope: CoroutineScope,
        username: String?, password: String?,
        error: Throwable?
    ) = coroutineScope.async(Dispatchers.IO) {
        // Checks run in order: a supplied error wins over missing credentials, and the repository
        // is called only when both username and password are non-null.
        val result = when {
            error != null
            -> Failure(error)
            username == null || password == null -> Failure(MissingCredentialsException())
            else -> repository.login(coroutineScope, username, password).await()
        }
        // Null credentials are forwarded as empty strings, so a MissingCredentialsException
        // failure reaches observers with ("", "").
        for (l in observers) l.deliverLogin(Pair(username ?: "", password ?: ""), result)
    }

    /**
     * True only when both values exist and are equal; the "-" fallback is never used because the
     * email was already checked for null.
     */
    val hasMatchingUsername: Boolean
        get() = currentUser?.emailAddress != null && username != null && (currentUser?.emailAddress
            ?: "-") == username

    override fun deliverLogin(
        credentials: Pair<String, String>,
        result: Result<Triple<User, UserPreferences, Boolean>, Throwable>
    ) {
        when (result) {
            is Success -> {
                isLoggedIn = true
                // The third element of the success triple decides whether the checkout session is
                // marked confirmed.
                isCreditCardValid = result.value.third
                if (isCreditCardValid) {
                    CheckoutSession.getInstance().apply {
                        isConfirmed = true
                        planName = credentials.second
                        planCode = credentials.second
                        userProfile = result.value.first
                    }
                }
                currentUser = result.value.first
                // Credentials are saved before the settings fetch, and the username/password
                // getters read them back from this store.
                credentialsStore.saveCredentials(credentials)
                SettingsRepository.getInstance().settings = result.value.second
                SettingsRepository.getInstance().fetchResult(credentials.first, credentials.second)
                FavoritesManager.getInstance().refreshIfEnabled(SyvifenApplication.getAppContext())
                ChargeManager.getInstance().reload()
                BookingManager.getInstance().reset()
                FirebaseMessaging.getInstance().token
                    .addOnCompleteListener(this::onFcmTokenFetched)
            }
            is Failure -> {
                isLoggedIn = false
                isCreditCardValid = false
                currentUser = null
                // Saving a null pair clears the stored credentials, and with isLoggedIn false both
                // getters return null.
                credentialsStore.saveCredentials(Pair(null, null))
            }
        }
    }

    /**
     * A failed task is only logged, and a successful task with a null token registers nothing.
     */
    private fun onFcmTokenFetched(task: Task<String?>) {
        if (!task.isSuccessful) {
            Log.e("FCM", "Fetching FCM registration token failed", task.exception)
            return
        }

        task.result?.let {
            SessionManager.getInstance().registerPushToken(it)
        }
    }

    fun getCreditCardAsync(coroutineScope: CoroutineScope) =
        coroutineScope.async(Dispatchers.IO) {
            val result = repository.getUserSession(coroutineScope).await()
            for (l in observers) l.deliverUserSession(result)
        }

    fun changePasswordAsync(
        coroutineScope: CoroutineScope,
        oldPassword: String?, newPassword: String?,
        error: Throwable?
    ) = coroutineScope.async(Dispatchers.IO) {
        val result = when {
            error != null -> Failure(error)
            else -> {
                // The username comes from the store and is empty when not logged in; null
                // passwords are also sent as empty strings.
                val uniqueId = this@AccountManager.username ?: ""
                val rawPassword = oldPassword ?: ""
                val newPassword2 = newPassword ?: ""
                repository.getCredentials(coroutineScope, uniqueId, rawPassword, newPassword2)
                    .await()
            }
        }
        for (l in observers) l.deliverCredentials(result)
    }

    override fun deliverCredentials(result: Result<Pair<String, String>, Throwable>) {
        when (result) {
            is Success -> {
                // The returned pair replaces the stored credentials, while a Failure leaves all
                // state unchanged.
                credentialsStore.saveCredentials(result.value)
                currentUser?.apply {
                    mustChangePassword = false
                }
            }
            is Failure -> {
            }
        }
    }

    fun setPaymentMethodAsync(
        coroutineScope: CoroutineScope,
        directDebit: Boolean
    ) = coroutineScope.async(Dispatchers.IO) {
        val result = repository.getAuthToken(coroutineScope, directDebit).await()
        // Only a switch to false is applied locally, before observers get the result; enabling
        // direct debit does not change currentUser here.
        if (!directDebit) {
            currentUser?.apply {
                isDirectDebitEnabled = directDebit
            }
        }
        observers.forEach { l -> l.deliverAuthToken(result) }
    }

    override fun addObserver(l: AuthCallbacks) {
        // Duplicates are ignored, so each observer is notified at most once per result.
        if (!observers.contains(l)) {
            observers.add(l)
        }
    }

    override fun removeObserver(l: AuthCallbacks) {
        if (observers.contains(l)) {
            observers.remove(l)
        }
    }

    /**
     * Registering itself makes deliverLogin and deliverCredentials run in the same loops as the
     * external observers.
     */
    init{
        addObserver(this)
    }
}
