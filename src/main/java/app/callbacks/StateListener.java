/*
 * Callbacks for start and stop, each given an integer count.
 */
package app.callbacks;

public interface StateListener {
	
	void	onStart(int count);
	
	void	onStop(int count);
}
