package co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay;

/**
 * Represents the control methods for the graph animation
 */
public interface ControllerAnimateControl
{
	/**
	 * Stops the animation
	 */
	void pauseAnimation();

	/**
	 * Sets the animation running again.
	 */
	void unPauseAnimation();

	/**
	 * Restarts the animation.
	 */
	void restartAnimation();
}
