/*
 * Four constants naming the app's states; no behavior attached.
 */
package no.tormetec.flashlight.Enums;

public enum AppState {
    OPTION_STATE,
    COLOR_STATE,
    PRODUCT_STATE,
    FLASHLIGHT_STATE
}
