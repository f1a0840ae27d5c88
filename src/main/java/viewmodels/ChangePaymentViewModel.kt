package viewmodels

import account.AuthCallbacks
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.account.AccountManager

/**
 * The payment method screen: asks the server for the saved card once its first listener is there,
 * and turns direct debit by card on or off through AccountManager, whose observers receive the
 * results.
 */
class ChangePaymentViewModel : ViewModel() {
    private var cardRequested = false
    private var editingCard = false

    fun addListener(listener: AuthCallbacks) {
        AccountManager.addObserver(listener)
        if (!cardRequested) {
            cardRequested = true
            AccountManager.getCreditCardAsync(viewModelScope)
        }
    }

    fun removeListener(listener: AuthCallbacks) {
        AccountManager.removeObserver(listener)
    }

    /**
     * Ends a card edit that was asked for but not carried out.
     */
    fun resetCardEntry() {
        editingCard = false
    }

    /**
     * True asks the server for the payment page that saves a card for direct debit; false turns
     * direct debit off.
     */
    fun setEditingCard(editing: Boolean) {
        editingCard = editing
        AccountManager.setPaymentMethodAsync(viewModelScope, editing)
    }
}
