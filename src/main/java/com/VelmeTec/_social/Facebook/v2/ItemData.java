package com.VelmeTec._social.Facebook.v2;

import com.VelmeTec.Sprite;

/**
 * Data holder for a single item; all fields start unset.
 */
public final class ItemData {
	/**
	 * -1 marks an unset state code, and all other fields start null or false.
	 */
	public int stateCode = -1;

	public String label = null;

	public String detail = null;

	public Sprite source = null;

	public String imagePath = null;

	public String url = null;

	protected boolean hidden = false;

	protected boolean locked = false;

	public boolean enabled = false;
}
