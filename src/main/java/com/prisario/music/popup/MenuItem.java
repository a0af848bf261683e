/*
 * Holds a title string id and an icon id, both fixed once made.
 */
package com.prisario.music.popup;

/** One cell of the song and set menu grids; its title string also serves as the cell's view id. */
final class MenuItem {
	final int titleRes;
	final int iconRes;

	MenuItem(int titleRes, int iconRes) {
		this.titleRes = titleRes;
		this.iconRes = iconRes;
	}
}
