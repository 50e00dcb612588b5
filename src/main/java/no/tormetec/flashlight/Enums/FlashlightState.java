/*
 * Four constants naming the torch modes; no behavior attached.
 */
package no.tormetec.flashlight.Enums;

public enum FlashlightState {
    ON, OFF, STROBE, SOS
}
