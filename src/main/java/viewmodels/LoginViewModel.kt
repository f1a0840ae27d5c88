/*
 * Passes session queries, login requests and observer registration through to AccountManager, and
 * keeps no login state of its own. Login runs in viewModelScope, so it is cancelled when the
 * ViewModel is cleared. Results reach the AuthCallbacks observers registered through this
 * ViewModel.
 */
package viewmodels

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.account.AccountManager
import account.AuthCallbacks
import app.account.CredentialStore
import app.account2.User
import app.exception.MissingCredentialsException
import app.listener.ResultListener
import app.result.StringValidator
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class LoginViewModel : ViewModel(), ResultListener<AuthCallbacks> {
    private val session = AccountManager

    init {
        Log.d("LoginViewModel", "init $this")
    }

    override fun onCleared() {
        super.onCleared()
        Log.d("LoginViewModel", "onCleared $this")
    }

    val isSessionValid: Boolean
        get() = session.isCreditCardValid

    val currentUser: User?
        get() = session.currentUser

    val isLoggedIn: Boolean
        get() = session.isLoggedIn

    fun login(email: String, password: String) = viewModelScope.launch {
        // A blank value does not stop the call: for example, email "" with any password creates a
        // MissingCredentialsException and hands it to loginAsync together with the input.
        val error: MissingCredentialsException? = if (!StringValidator.isNotBlank(email) || !StringValidator.isNotBlank(password)) MissingCredentialsException() else null
        // Awaiting keeps the returned Job active until the session's login completes.
        session.loginAsync(viewModelScope, email, password, error).await()
    }

    fun loginWithStoredCredentials() {
        // The first value of the pair is used as the email and the second as the password.
        val pair = CredentialStore.instance.loadCredentials()
        login(pair.first, pair.second)
    }

    override fun addObserver(observer: AuthCallbacks) {
        session.addObserver(observer)
    }

    override fun removeObserver(observer: AuthCallbacks) {
        session.removeObserver(observer)
    }
}
