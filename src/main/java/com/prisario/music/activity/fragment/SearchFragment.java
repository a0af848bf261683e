/*
 * Provides the search screen: a text field above a list of all songs that narrows as the user
 * types. onCreateView sets up the list, adapter and text listener, then starts a load; loadData
 * returns the songs of the all-music set, and applyData passes them to SearchAdapter.setAllItems.
 * Each text change is trimmed, lowercased and handed to SearchAdapter.filter. Several fields are
 * package-visible because SearchAdapter and SearchItemHolder read them to bind rows, toggle the
 * cancel button, hide the keyboard and start playback.
 */
package com.prisario.music.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.ConfigManager;
import com.prisario.music.model.skin.SkinConfig;
import com.prisario.music.util.MusicSetProvider;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.prisario.music.widget.FragmentRefresher;
import com.style.musicfree.player2018.music.musicstare.R;

import java.util.List;

public final class SearchFragment extends BaseFragment implements TextWatcher, View.OnClickListener {

    EditText searchEdit;
    View cancelButton;
    InputMethodManager inputMethod;
    SkinConfig skin;
    /**
     * Resolved once, in the constructor; it is both the source that loadData queries and the set
     * passed to playback and to the item menu.
     */
    MusicSet allMusicSet;
    private View titleLayout;
    private SearchAdapter adapter;
    private MusicRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private View emptyView;

    public SearchFragment() {
        skin = MyApplication.instance.skin;
        allMusicSet = MusicSetProvider.getAllMusicSet(MyApplication.instance);
    }

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // The keyboard is hidden only when a focused view with a window token exists, since
        // hideSoftInputFromWindow needs a token.
        if(inputMethod.isActive() && activity.getCurrentFocus() != null && activity.getCurrentFocus().getWindowToken() != null)
            inputMethod.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
        // Looked up first, because onPause and SearchItemHolder use it to hide the keyboard.
        inputMethod = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = layoutinflater.inflate(R.layout.fragment_search, null);
        emptyView = view.findViewById(R.id.layout_list_empty);
        cancelButton = view.findViewById(R.id.main_search_cancel);
        // Only the click is wired here; the button's visibility is set by SearchAdapter.filter.
        cancelButton.setOnClickListener(this);
        view.findViewById(R.id.main_search_back).setOnClickListener(this);
        recyclerView = (MusicRecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setEmptyView(emptyView);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        // cancelButton is already assigned at this point, which filter requires.
        adapter = new SearchAdapter(this, layoutinflater);
        recyclerView.setAdapter(adapter);
        searchEdit = (EditText) view.findViewById(R.id.main_search_edittext);
        // Registered after the adapter exists, because onTextChanged calls into it.
        searchEdit.addTextChangedListener(this);
        titleLayout = view.findViewById(R.id.main_title_layout);
        ((BaseActivity) activity).setActionBarHeight(titleLayout);
        FragmentRefresher.refresh(this);
        onSkinChanged();

        return view;
    }

    @Override
    public final void onMusicChanged(Music music) {
    }

    @Override
    protected final void applyData(Object obj) {
        // Assumes onCreateView has already created the adapter.
        adapter.setAllItems((List<Music>) obj);
    }

    @Override
    public final void afterTextChanged(Editable editable) {

    }

    @Override
    public final void refreshData() {
        FragmentRefresher.refresh(this);
    }

    @Override
    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {

    }

    @Override
    protected final Object loadData() {
        return ConfigManager.getInstance().getMusicList(allMusicSet);
    }

    @Override
    public final void onSkinChanged() {
        skin = MyApplication.instance.skin;
        applyEmptyViewSkin(emptyView, skin);
        titleLayout.setBackgroundColor(skin.getTitleBarColor());
        // The search text and hint colours are fixed values and do not follow the skin.
        searchEdit.setTextColor(-855638017);
        searchEdit.setHintTextColor(-2130706433);
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onClick(View view) {
        switch(view.getId()) {
            case R.id.main_search_back:
                activity.onBackPressed();
                return;
            case R.id.main_search_cancel:
                // Clearing the text fires onTextChanged, which refilters with an empty query.
                searchEdit.setText("");
                return;
        }
    }

    @Override
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {
        // Example: typing "  Abba " filters with "abba".
        if(charsequence == null)
            adapter.filter(null);
        else
            adapter.filter(charsequence.toString().trim().toLowerCase());
    }
}
