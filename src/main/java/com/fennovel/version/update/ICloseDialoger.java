package com.fennovel.version.update;

/**
 * Lets the screen that started an update check close its own progress dialog once the check has
 * an answer (or has failed).
 */
public interface ICloseDialoger {
	/**
	 * Called on failure too, so the dialog does not stay up.
	 */
	void closeDialog();
}
