package com.mideren.mideren.bootstrap.ui;

/**
 * Event bus event carrying the status of the playback prompt icon
 */
public class ChangePromptIconEvent {
	public static int SHOW_PAUSE = 0;
	public static int SHOW_PLAY = 1;
	public static int FWD = 2;
	public static int BWD = 3;
	/**
	 * Holds one of SHOW_PAUSE, SHOW_PLAY, FWD or BWD. The constructor does not check the value.
	 */
	public int status;
	
    public ChangePromptIconEvent(int status){
        this.status = status;
    }
}
