/*
 * Application subclass that overrides nothing, so it behaves as a plain Application.
 */
package com.example.mydemo.app;

import android.app.Application;

public class AppContext extends Application {
}
