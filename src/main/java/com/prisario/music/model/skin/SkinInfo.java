/*
 * Holds a skin's type and url as plain fields; SkinManager stores both in preferences and reads
 * url according to type.
 */
package com.prisario.music.model.skin;

/** A skin to pick: type 0 is built in (url: its theme index), else a picture skin (url: the picture's path). */
public class SkinInfo {

	public int type;
	public String url;

	public SkinInfo() {
	}

	public SkinInfo(int type, String url) {
		this.type = type;
		this.url = url;
	}
}
