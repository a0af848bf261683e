package com.prisario.music.popup;

/** One cell of the set menu grid; its title string also serves as the cell's view id. */
final class MenuItem2 {
	final int titleRes;
	final int iconRes;

	MenuItem2(int titleRes, int iconRes) {
		this.titleRes = titleRes;
		this.iconRes = iconRes;
	}
}
