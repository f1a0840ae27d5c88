/*
 * Singleton giving fixed request codes 0, 1 and 3 for Bluetooth enabling, login and registration.
 */
package app.ui;

public final class StateCodes {
	public final static StateCodes INSTANCE = new StateCodes();
	private StateCodes(){};

	public final int enableBluetoothRequest() { return 0; }

	public final int loginRequest() { return 1; }

	public final int registrationRequest() { return 3; }

}
