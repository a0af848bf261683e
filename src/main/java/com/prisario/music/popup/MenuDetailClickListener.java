/*
 * Closes the song menu and opens a detail dialog for the same song through the menu's fragment
 * manager, which is read before dismiss while the menu is still attached.
 */
package com.prisario.music.popup;

import android.support.v4.app.FragmentManager;
import android.view.View;

/** The song menu's detail button: closes the menu and shows the song's details. */
final class MenuDetailClickListener implements View.OnClickListener {
	private final MusicMenuDialog dialog;

	MenuDetailClickListener(MusicMenuDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		FragmentManager manager = dialog.getFragmentManager();
		dialog.dismiss();
		MusicDetailDialog.newInstance(dialog.music).show(manager, null);
	}
}
