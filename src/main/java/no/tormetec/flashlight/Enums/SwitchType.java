/*
 * Four constants naming switch types, including NONE; no behavior.
 */
package no.tormetec.flashlight.Enums;

public enum SwitchType {
    PLUS,
    WIRELESS,
    HISTORICAL,
    NONE
}
