/*
 * Stand-in for the StartApp ad SDK's SplashConfig, which no registry here serves: the setters
 * MainActivity chains, with no splash behind them. It lets the app's own code run.
 */
package com.startapp.android.publish.splash;

public class SplashConfig {

    public enum Theme { GLOOMY }

    public enum Orientation { PORTRAIT }

    public SplashConfig setTheme(Theme theme) {
        return this;
    }

    public SplashConfig setOrientation(Orientation orientation) {
        return this;
    }
}
