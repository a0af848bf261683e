/*
 * Offers select and delete actions for one skin in a dialog. newInstance copies only the skin's
 * type and url into the arguments, and onCreateView copies them back into the SkinInfo made by the
 * constructor, so every other field keeps the value a new SkinInfo starts with. Each click
 * dismisses the dialog, changes the skin through SkinManager and then notifies the shared skin
 * observer.
 */
package com.prisario.music.popup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prisario.music.activity.base.BaseDialogFragment;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.model.skin.SkinInfo;
import com.prisario.music.model.skin.SkinManager;
import com.style.musicfree.player2018.music.musicstare.R;

public final class SkinSelectFragment extends BaseDialogFragment implements View.OnClickListener {

	private SkinInfo skinInfo;

	public static SkinSelectFragment newInstance(SkinInfo skinInfo) {
		SkinSelectFragment fragment = new SkinSelectFragment();
		Bundle bundle = new Bundle();
		// The skin is dereferenced here, so newInstance needs a non-null argument.
		bundle.putInt("type", skinInfo.type);
		bundle.putString("url", skinInfo.url);
		fragment.setArguments(bundle);
		return fragment;
	}

	public SkinSelectFragment() {
		super();
		skinInfo = new SkinInfo();
	}

	@Override
	protected final boolean shouldShowAsDialog() {
		return true;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (getArguments() != null) {
			// A missing "type" key reads as 10; with no arguments at all, the constructor's blank
			// SkinInfo is used unchanged.
			skinInfo.type = getArguments().getInt("type", 10);
			skinInfo.url = getArguments().getString("url");
		}
		View view = inflater.inflate(com.daasuu.ei.R.layout.notification_template_media, null);
		view.findViewById(R.id.skin_select).setOnClickListener(this);
		// type 0 skins cannot be deleted
		if (skinInfo.type == 0) {
			view.findViewById(R.id.skin_delete).setVisibility(View.GONE);
			view.findViewById(R.id.skin_divider).setVisibility(View.GONE);
		} else {
			view.findViewById(R.id.skin_delete).setOnClickListener(this);
		}
		setTitleBarStyle(-2);
		return view;
	}

	@Override
	public final void onClick(View v) {
		dismiss();
		if (v.getId() == R.id.skin_select) {
			SkinManager.selectSkin(activity, skinInfo);
			// Selecting also sets the skin mode to 1 before observers are notified, so both
			// changes are in place when they react.
			SkinManager.setSkinMode(activity, 1);
			MyApplication.skinObserver.notifyChanged();
		} else if (v.getId() == R.id.skin_delete) {
			SkinManager.deleteSkin(activity, skinInfo);
			MyApplication.skinObserver.notifyChanged();
		}
	}
}
