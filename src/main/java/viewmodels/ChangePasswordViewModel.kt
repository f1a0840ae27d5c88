package viewmodels

import account.AuthCallbacks
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.account.AccountManager
import app.exception.FormFillException
import app.exception.PasswordInvalidException
import app.exception.PasswordMismatchException
import app.session.SessionManager
import kotlinx.coroutines.launch

/**
 * The password change form: the new password and its confirmation as typed, the password rules,
 * and the change itself through AccountManager, whose observers receive the result.
 */
class ChangePasswordViewModel : ViewModel() {
    private var username: String? = null
    private var newPassword: String? = null
    private var newPasswordConfirmation: String? = null

    fun setUsername(username: String?) {
        this.username = username
    }

    fun getUsername(): String? = username

    fun setNewPassword(newPassword: String?) {
        this.newPassword = newPassword
    }

    fun getNewPassword(): String? = newPassword

    fun setNewPasswordConfirmation(newPasswordConfirmation: String?) {
        this.newPasswordConfirmation = newPasswordConfirmation
    }

    fun getNewPasswordConfirmation(): String? = newPasswordConfirmation

    /**
     * The password rules, which also refuse the user's own names and e-mail address.
     */
    fun isNewPasswordValid(): Boolean {
        val user = AccountManager.currentUser
        val excluded = listOfNotNull(user?.firstname, user?.lastname, user?.emailAddress, username)
        return SessionManager.getInstance().isAuthorized(newPassword ?: "", excluded)
    }

    fun isPasswordConfirmed(): Boolean = newPassword == newPasswordConfirmation

    fun isMustChangePassword(): Boolean = AccountManager.currentUser?.mustChangePassword == true

    /**
     * Checks the form and changes the password with the current one; a form that fails its checks
     * reaches the observers as the failure.
     */
    fun changePassword(currentPassword: String?) {
        val error = when {
            currentPassword.isNullOrEmpty() || newPassword.isNullOrEmpty() || newPasswordConfirmation.isNullOrEmpty() -> FormFillException()
            !isPasswordConfirmed() -> PasswordMismatchException()
            !isNewPasswordValid() -> PasswordInvalidException()
            else -> null
        }
        viewModelScope.launch {
            AccountManager.changePasswordAsync(viewModelScope, currentPassword, newPassword, error).await()
        }
    }

    fun addObserver(observer: AuthCallbacks) {
        AccountManager.addObserver(observer)
    }

    fun removeObserver(observer: AuthCallbacks) {
        AccountManager.removeObserver(observer)
    }
}
