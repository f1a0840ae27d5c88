package app.listener;

/**
 * Keeps the observers that receive the results of a source.
 */
public interface ResultListener<T> {
	void addObserver(T observer);

	void removeObserver(T observer);
}
