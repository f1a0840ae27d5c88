package app.ui;

/**
 * Singleton exposing fixed integer codes. The private constructor keeps INSTANCE the only
 * instance.
 */
public final class StateCodes {
	public final static StateCodes INSTANCE = new StateCodes();
	private StateCodes(){};

	public final int zeroValue() { return 0; }

	public final int oneValue() { return 1; }

	public final int threeValue() { return 3; }

}
