/*
 * Shows a guide screen with two items that slide back and forth in opposite directions: sideways
 * in landscape, up and down in portrait. Tapping its button leaves the screen. onCreateView
 * inflates the layout, sizes the items for landscape and wires the button. onResume starts the
 * looping animations and onPause clears them, so the loops run only between those two calls.
 */
package com.prisario.music.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.prisario.music.activity.base.BaseFragment;
import com.lb.library.DpUtil;
import com.lb.library.ScreenUtil;
import com.style.musicfree.player2018.music.musicstare.R;

public class GuideFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Looked up in onCreateView; onResume and onPause animate and clear them without null checks.
     */
    private View guideItem1, guideItem2;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_gide, null);
        // Touches on the root are handed to GuideTouchListener, which is given this fragment.
        view.setOnTouchListener(new GuideTouchListener(this));
        guideItem1 = view.findViewById(R.id.gide_item_1);
        guideItem2 = view.findViewById(R.id.gide_item_2);
        // In landscape each item becomes a square a fifth of the screen width, with
        // DpUtil.dp2px(4) as the margin on every side. For example, a 1920 px wide screen gives
        // 384 x 384 px squares. Portrait keeps the sizes from the layout.
        if (ScreenUtil.isLandscape(activity)) {
            int width = ScreenUtil.getScreenWidth(activity) / 5;
            int margin = DpUtil.dp2px(activity, 4);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
            layoutParams.bottomMargin = margin;
            layoutParams.leftMargin = margin;
            layoutParams.topMargin = margin;
            layoutParams.rightMargin = margin;
            guideItem1.setLayoutParams(layoutParams);

            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(width, width);
            layoutParams1.bottomMargin = margin;
            layoutParams1.leftMargin = margin;
            layoutParams1.topMargin = margin;
            layoutParams1.rightMargin = margin;
            guideItem2.setLayoutParams(layoutParams1);

        }
        view.findViewById(R.id.gide_button).setOnClickListener(this);
        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Clearing first means each resume starts both loops fresh.
        guideItem1.clearAnimation();
        guideItem2.clearAnimation();
        if (ScreenUtil.isLandscape(activity)) {
            // RELATIVE_TO_SELF with -1f or 1f means one full width of the view, so a 384 px square
            // travels 384 px. The first item moves right and the second moves left. Both wait 2000
            // ms, run for 1500 ms with easing at both ends, and repeat without end.
            TranslateAnimation translateAnimation2 = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, -1f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f);
            translateAnimation2.setInterpolator(new AccelerateDecelerateInterpolator());
            translateAnimation2.setRepeatCount(Animation.INFINITE);
            translateAnimation2.setDuration(1500);
            translateAnimation2.setStartOffset(2000);
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 1f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f);
            translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            translateAnimation.setDuration(1500);
            translateAnimation.setRepeatCount(Animation.INFINITE);
            translateAnimation.setStartOffset(2000);
            guideItem1.startAnimation(translateAnimation);
            guideItem2.startAnimation(translateAnimation2);

        } else {
            // Same timing, but vertical: the first item moves down by its own height and the
            // second moves up by its own height.
            TranslateAnimation translateAnimation2 = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, -1f);
            translateAnimation2.setInterpolator(new AccelerateDecelerateInterpolator());
            translateAnimation2.setRepeatCount(Animation.INFINITE);
            translateAnimation2.setDuration(1500);
            translateAnimation2.setStartOffset(2000);
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 1f);
            translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            translateAnimation.setDuration(1500);
            translateAnimation.setRepeatCount(Animation.INFINITE);
            translateAnimation.setStartOffset(2000);
            guideItem1.startAnimation(translateAnimation);
            guideItem2.startAnimation(translateAnimation2);
        }
    }

    @Override
    public final void onPause() {
        // Stops both endless loops before the superclass pause runs.
        guideItem1.clearAnimation();
        guideItem2.clearAnimation();
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // The guide button defers to the host activity's back handling.
        activity.onBackPressed();

    }

}
