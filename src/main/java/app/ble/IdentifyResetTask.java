/*
 * Puts its click listener's button label back to Identify when IdentifyClickListener's 30-second
 * delayed post runs it.
 */
package app.ble;

import ch.syvifen.syvifen.R;

class IdentifyResetTask implements Runnable {

    final IdentifyClickListener clickListener;

    IdentifyResetTask(final IdentifyClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        clickListener.button.setText(clickListener.binder.fragment.getString(R.string.BLUETOOTH__IDENTIFY));
    }
}
