/*
 * A single static field that stays null until it is assigned.
 */
package config;

/**
 * Values the app takes from the remote config at start-up (SplashActivity).
 */
public class AppConfig {
    public static String apiKey;
}
