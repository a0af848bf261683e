/*
 * Shows the lyrics of one song in an LrcView, in either a full-screen or a compact layout chosen
 * by AppSettings. On first creation the song comes from the fragment arguments under the key
 * "music". After recreation it comes from the saved state under the same key, which
 * onSaveInstanceState writes. updateLyrics hands the song and view to LrcLoader, and
 * updateProgress scrolls the lyrics only while that song is the play queue's current one. Tapping
 * the lyrics asks the parent MusicPlayContentFragment to toggle full screen, and tapping the
 * search button opens LrcSearchDialog.
 */
package com.prisario.music.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.popup.LrcSearchDialog;
import com.prisario.music.entity.Music;
import com.prisario.music.model.lrc.LrcLoader;
import com.prisario.music.model.lrc.LrcView;
import com.prisario.music.util.AppSettings;
import com.lb.library.DpUtil;
import com.style.musicfree.player2018.music.musicstare.R;

public final class LrcFragment
  extends BaseFragment
  implements OnClickListener
{
  private LrcView lrcView;
  private View searchView;
  /**
   * The song whose lyrics this page shows. It can differ from the song now playing, and null
   * leaves the view cleared.
   */
  private Music music;

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.fragment_play_lrc, null);
    this.searchView = view.findViewById(R.id.play_lrc_search);
    this.lrcView = ((LrcView)view.findViewById(R.id.music_play_lrc));
    this.searchView.setOnClickListener(this);
    this.lrcView.setOnClickListener(this);
    this.lrcView.setHighlightColor(MyApplication.instance.skin.themeColor);
    this.lrcView.setTextColor(MyApplication.instance.skin.getSecondaryTextColor());
    // On recreation the arguments are not read again; the saved song is used, so both keys must
    // stay "music".
    if (savedInstanceState == null)
      this.music = ((Music)getArguments().getSerializable("music"));
    else
      this.music = ((Music)savedInstanceState.getSerializable("music"));
    // Runs only after music is assigned, because updateLyrics reads it.
    updateLyrics();
    boolean fullScreen = AppSettings.getInstance().isLrcFullScreen();
    if (this.lrcView != null)
    {
      if (fullScreen)
      {
        // Full screen fills the parent, with equal top and bottom margins of 20 dp converted to
        // pixels.
        RelativeLayout.LayoutParams fullParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        this.lrcView.setLayoutParams(fullParams);
        fullParams.topMargin=((DpUtil.dp2px(this.activity, 20.0F)));
        fullParams.bottomMargin=(fullParams.topMargin);
        this.lrcView.applyStyle(LrcView.fullScreenStyle(this.activity));
        // The search button is visible only in full-screen mode; the compact branch hides it with
        // GONE.
        this.searchView.setVisibility(View.VISIBLE);
      }
      else
      {
        RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // With wrap-content height the lyrics sit on the bottom edge.
        bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        this.lrcView.setLayoutParams(bottomParams);
        this.lrcView.applyStyle(LrcView.compactStyle(this.activity));
        this.searchView.setVisibility(View.GONE);
      }
    }
    return view;
  }

  @Override
  public final void updateProgress(int progress)
  {
    super.updateProgress(progress);
    // Seeking only when this page's song equals the queue's current song keeps these lyrics from
    // following another song's progress.
    if ((this.music != null) && (this.lrcView != null) && (this.music.equals(MyApplication.instance.getPlayQueue().getCurrentMusic())))
      this.lrcView.seekTo(progress);
  }

  @Override
  public final void updateLyrics()
  {
    if (this.lrcView != null)
    {
      if (this.music != null)
      {
        LrcLoader.load(this.music, this.lrcView);
      }
      else
      {
        // With no song, both the view's tag and its lyrics are reset, so nothing from an earlier
        // song stays on screen.
        this.lrcView.setTag("");
        this.lrcView.setLrc(null);
      }
    }
  }

  @Override
  public final void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    outState.putSerializable("music", this.music);
  }

  @Override
  public final void onClick(View view)
  {
    if (view.getId() == R.id.play_lrc_search)
    {
      // Search needs a song with a nonzero id; otherwise the tap does nothing.
      if ((this.music != null) && (this.music.getId() != 0))
        LrcSearchDialog.newInstance(this.music).show(((BaseActivity)this.activity).getSupportFragmentManager(), null);
    }else{
      // Every click other than the search button comes from the lyrics view, and a null parent
      // fragment skips the toggle.
      MusicPlayContentFragment contentFragment=((MusicPlayContentFragment)getParentFragment());
      if(contentFragment != null){
        contentFragment.toggleLrcFullScreen();
      }
    }
  }
}
