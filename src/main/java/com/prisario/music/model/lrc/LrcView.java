package com.prisario.music.model.lrc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.style.musicfree.player2018.music.musicstare.R;

import java.util.Collections;
import java.util.List;

/**
 * Draws the lines of a parsed .lrc file and highlights the line at the last seekTo position. In the
 * full-screen style the current line sits in the middle; in the compact style the view is a few
 * rows high and shows the current line and the ones after it.
 */
public class LrcView extends View {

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
		final float lineGap;
		final int textColor;
		/** Rows shown; 0 fills the view's height around the current line. */
		final int rows;

		Style(float textSize, float lineGap, int textColor, int rows) {
			this.textSize = textSize;
			this.lineGap = lineGap;
			this.textColor = textColor;
			this.rows = rows;
		}
	}

	private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private List<Line> lines = Collections.emptyList();
	private int current = -1;
	private int highlightColor = 0xffffffff;
	private Style style;

	public LrcView(Context context) {
		this(context, null);
	}

	public LrcView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		applyStyle(fullScreenStyle(context));
	}

	private static float px(Context context, int unit, float value) {
		return TypedValue.applyDimension(unit, value, context.getResources().getDisplayMetrics());
	}

	public static Style fullScreenStyle(Context context) {
		return new Style(px(context, TypedValue.COMPLEX_UNIT_SP, 16), px(context, TypedValue.COMPLEX_UNIT_DIP, 16), 0xb3ffffff, 0);
	}

	public static Style compactStyle(Context context) {
		return new Style(px(context, TypedValue.COMPLEX_UNIT_SP, 14), px(context, TypedValue.COMPLEX_UNIT_DIP, 6), 0x99ffffff, 2);
	}

	public void applyStyle(Style style) {
		this.style = style;
		paint.setTextSize(style.textSize);
		requestLayout();
		invalidate();
	}

	public void setHighlightColor(int color) {
		highlightColor = color;
		invalidate();
	}

	/** Shows these lines (sorted by time), or none for null. */
	public void setLrc(List<Line> lines) {
		this.lines = lines == null ? Collections.<Line>emptyList() : lines;
		current = -1;
		invalidate();
	}

	public void seekTo(long ms) {
		int index = indexOf(lines, ms);
		if (index != current) {
			current = index;
			invalidate();
		}
	}

	/** The index of the last line starting at or before ms, -1 before the first line. */
	public static int indexOf(List<Line> lines, long ms) {
		int index = -1;
		while (index + 1 < lines.size() && lines.get(index + 1).time <= ms) {
			index++;
		}
		return index;
	}

	private float lineHeight() {
		return paint.getFontSpacing() + style.lineGap;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (style.rows > 0 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			int height = (int) Math.ceil(style.rows * lineHeight()) + getPaddingTop() + getPaddingBottom();
			setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
					resolveSize(height, heightMeasureSpec));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		float x = getPaddingLeft() + width / 2;
		float lineHeight = lineHeight();
		float baselineShift = -(paint.ascent() + paint.descent()) / 2;
		if (lines.isEmpty()) {
			paint.setColor(style.textColor);
			float y = style.rows > 0 ? getPaddingTop() + lineHeight / 2 : getHeight() / 2f;
			canvas.drawText(getContext().getString(R.string.lrc_empty), x, y + baselineShift, paint);
			return;
		}
		int anchor = Math.max(current, 0);
		int first;
		int last;
		float anchorY;
		if (style.rows > 0) {
			first = anchor;
			last = Math.min(lines.size() - 1, anchor + style.rows - 1);
			anchorY = getPaddingTop() + lineHeight / 2;
		} else {
			int half = (int) (getHeight() / 2 / lineHeight) + 1;
			first = Math.max(0, anchor - half);
			last = Math.min(lines.size() - 1, anchor + half);
			anchorY = getHeight() / 2f;
		}
		for (int i = first; i <= last; i++) {
			paint.setColor(i == current ? highlightColor : style.textColor);
			CharSequence text = TextUtils.ellipsize(lines.get(i).text, paint, width, TextUtils.TruncateAt.END);
			canvas.drawText(text, 0, text.length(), x, anchorY + (i - anchor) * lineHeight + baselineShift, paint);
		}
	}
}
