/*
 * Draws lyric lines centred across the view and colours the line chosen by seekTo with the
 * highlight colour. setLrc swaps the list and clears the current index, and seekTo finds the new
 * index through indexOf, redrawing only when it changes. A Style sets the text size and the row
 * count. With rows 0 the current line sits at the vertical middle and earlier lines are drawn
 * above it. With rows above 0, onMeasure asks for that many line heights unless the height is
 * exact, and onDraw puts the current line in the first row.
 */
package com.prisario.music.model.lrc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.Collections;
import java.util.List;

/**
 * Draws the lines of a parsed .lrc file and highlights the line at the last seekTo position (also its
 * content description). Full screen, the current line sits in the middle; the compact style is a few
 * rows high and shows the current line and the ones after it.
 */
public class LrcView extends View {

	/**
	 * One lyric line; time is compared against the millisecond value passed to seekTo.
	 */
	public static final class Line {
		public final long time;
		public final String text;

		public Line(long time, String text) {
			this.time = time;
			this.text = text;
		}
	}

	public static final class Style {
		final float textSize;
		/** Rows shown; 0 fills the view's height around the current line. */
		final int rows;

		Style(Context context, int textSp, int rows) {
			// Converting from sp to pixels makes the lyrics follow the user's font scale as well
			// as the screen density.
			textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSp, context.getResources().getDisplayMetrics());
			this.rows = rows;
		}
	}

	private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private List<Line> lines = Collections.emptyList();
	/**
	 * Index into lines, or -1 before the first line starts and after setLrc; onDraw treats -1 as 0
	 * when placing lines.
	 */
	private int current = -1;
	private int highlightColor = 0xffffffff;
	private int textColor = 0x99ffffff;
	private Style style;

	public LrcView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		// Applying a style here means style is never null when onMeasure or onDraw run.
		applyStyle(fullScreenStyle(context));
	}

	public static Style fullScreenStyle(Context context) {
		return new Style(context, 16, 0);
	}

	public static Style compactStyle(Context context) {
		return new Style(context, 14, 2);
	}

	public void applyStyle(Style style) {
		this.style = style;
		paint.setTextSize(style.textSize);
		// A new layout is needed because the compact height depends on the text size through
		// lineHeight.
		requestLayout();
	}

	public void setHighlightColor(int color) {
		// No invalidate here, so the new colour shows on the next redraw.
		highlightColor = color;
	}

	public void setTextColor(int color) {
		textColor = color;
	}

	/** Shows these lines (sorted by time), or none for null. */
	public void setLrc(List<Line> lines) {
		this.lines = lines == null ? Collections.<Line>emptyList() : lines;
		// Reset so an index from the old list is not highlighted in the new one until the next
		// seekTo.
		current = -1;
		setContentDescription(null);
		invalidate();
	}

	public void seekTo(long ms) {
		int index = indexOf(lines, ms);
		// Only a change of line redraws, so this can be called on every progress tick without
		// extra drawing.
		if (index != current) {
			current = index;
			setContentDescription(index < 0 ? null : lines.get(index).text);
			invalidate();
		}
	}

	/** The index of the last line starting at or before ms, -1 before the first line. */
	public static int indexOf(List<Line> lines, long ms) {
		int index = -1;
		// Linear scan that stops at the first line starting after ms; a line whose time equals ms
		// counts as started. Example: times 0, 5000, 9000 and ms 6000 give 1; ms -1 or an empty
		// list give -1.
		while (index + 1 < lines.size() && lines.get(index + 1).time <= ms) {
			index++;
		}
		return index;
	}

	private float lineHeight() {
		// Rows are 1.8 times the font spacing, which leaves a gap between lines.
		return paint.getFontSpacing() * 1.8f;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Only the compact style sizes itself, and only when the parent has not fixed the height.
		// For example, 2 rows ask for 2 × lineHeight, and resolveSize caps that under an AT_MOST
		// spec.
		if (style.rows > 0 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			setMeasuredDimension(getMeasuredWidth(), resolveSize((int) (style.rows * lineHeight()), heightMeasureSpec));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float lineHeight = lineHeight();
		int anchor = Math.max(current, 0);
		// In the compact style the first row's centre is half a line down; full screen uses the
		// view's middle.
		float anchorY = style.rows > 0 ? lineHeight / 2 : getHeight() / 2f;
		// The compact style skips lines before the anchor; full screen walks every line, so
		// earlier lines land above the middle.
		for (int i = style.rows > 0 ? anchor : 0; i < lines.size(); i++) {
			float y = anchorY + (i - anchor) * lineHeight;
			// Lines whose centre falls outside the view are not drawn.
			if (y > 0 && y < getHeight()) {
				paint.setColor(i == current ? highlightColor : textColor);
				// Long lines are cut to the view's width and end with an ellipsis.
				CharSequence text = TextUtils.ellipsize(lines.get(i).text, paint, getWidth(), TextUtils.TruncateAt.END);
				// ascent is negative, so subtracting half of ascent plus descent moves the
				// baseline until the text's vertical centre sits on y.
				canvas.drawText(text, 0, text.length(), getWidth() / 2f, y - (paint.ascent() + paint.descent()) / 2, paint);
			}
		}
	}
}
