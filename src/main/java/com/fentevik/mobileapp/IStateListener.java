package com.fentevik.mobileapp;

/**
 * Interface for state
 */
public interface IStateListener {
	
	// -----------------------------------------------------------------------------
	// Enum
	// -----------------------------------------------------------------------------
	
	/**
	 * Enum to track state change on the app for better grouping of layouts.
	 * HOME - the default state and launching state, this contain the navigation
	 * MY_LOTTERY - this one contain the WebView, useful when need to do a back action to move back page by page
	 * TICKET_SCANNER - for managing the camera scanner360 view
	 */
	public enum State {
		/**
		 * Declaration order fixes each constant's ordinal(). Appending new values keeps the
		 * existing ordinals unchanged.
		 */
		HOME,				// default navigation view
		MY_LOTTERY,			// WebView page
		TICKET_SCANNER,		// Ticket Scanner
	}
	
	// -----------------------------------------------------------------------------
	// Methods
	// -----------------------------------------------------------------------------
	
	/**
	 * Change main view state.
	 * @param state The main view state.
	 */
	public void changeState(final State state);
	
}
