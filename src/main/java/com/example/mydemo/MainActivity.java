package com.example.mydemo;

/** The sign-in state that the main screen holds; the main screen itself is not part of this project. */
public class MainActivity {
	/**
	 * Static, so shared by every screen and kept as long as the process lives.
	 */
	public static String userName;
	public static String user_state;
	public static boolean carIsAdd;
}
