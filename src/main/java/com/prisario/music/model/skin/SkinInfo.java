package com.prisario.music.model.skin;

/**
 * One skin the user can pick. Type 0 is a built-in skin whose url is its theme index; any other
 * type is a picture skin whose url is the picture's path.
 */
public class SkinInfo {

	public int type;
	public String url;

	public SkinInfo() {
	}

	public SkinInfo(int type, String url) {
		this.type = type;
		this.url = url;
	}

	public boolean sameAs(SkinInfo other) {
		return other != null && type == other.type && (url == null ? other.url == null : url.equals(other.url));
	}
}
