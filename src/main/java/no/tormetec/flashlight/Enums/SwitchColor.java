/*
 * Four constants naming switch colors, including NONE; no behavior.
 */
package no.tormetec.flashlight.Enums;

public enum SwitchColor {
    BLACK,
    ALUMINIUM,
    WHITE,
    NONE
}
