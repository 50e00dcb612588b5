/*
 * Plain data holder for one switch: short and long titles, product text, ids for the on, off and
 * thumbnail images and for the on and off sounds, and a SwitchType.
 */
package no.tormetec.flashlight;

import no.tormetec.flashlight.Enums.SwitchType;

public class ELKOSwitch {
	public String shortTitle;
	public String longTitle;
	public String productInfo;
	public int onImageResId;
	public int offImageResId;
	public int thumbImageResId;
	public int onSoundResId;
	public int offSoundResId;
	public SwitchType switchType;
	
	public ELKOSwitch() { }
	
	/**
	 * Copies each argument into the field of the same name with no checks, so null strings or a
	 * null type are kept as given.
	 */
	public ELKOSwitch(String shortTitle, String longTitle, String productInfo, int onImageResId, int offImageResId, int thumbImageResId, int onSoundResId, int offSoundResId, SwitchType switchType) {
		this.shortTitle = shortTitle;
		this.longTitle = longTitle;
		this.productInfo = productInfo;
		this.onImageResId = onImageResId;
		this.offImageResId = offImageResId;
		this.thumbImageResId = thumbImageResId;
		this.onSoundResId = onSoundResId;
		this.offSoundResId = offSoundResId;
		this.switchType = switchType;
	}
}
