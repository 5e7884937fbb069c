/*
 * Shows matched text tokens as images and animates multi-frame GIF resources by rebuilding the
 * whole text over and over on a Handler the caller supplies. setSpanText stores the text and uses
 * the given string as a regex. For each match that FaceData.gifFaceInfo knows, it decodes either
 * every GIF frame through GifOpenHelper or a single bitmap into a SpanInfo, then posts
 * TextRunnable. Each run puts one current frame per span as an ImageSpan, advances the frame
 * indices, and reposts itself while any span has more than one frame. Attaching to a window
 * restarts this cycle and detaching stops it.
 */
package com.cytatec.youfu.module.ui.util.gifutil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v7.widget.AppCompatEditText;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 设置gif表情控件
 *
 */
public class GifEditText extends android.support.v7.widget.AppCompatEditText {
	/**
	 * setSpanText creates a fresh list before parseText fills it. The list is null before the
	 * first setSpanText, but run returns early in that state because myText is also unset.
	 */
	private ArrayList<SpanInfo> spanInfoList = null;
	private Handler handler;
	private TextRunnable textRunnable;
	private String myText;
	/**
	 * Target pixel sizes for the scaled frames; both are 50 by default.
	 */
	private int width = 50;
	private int height = 50;

	/**
	 * Read only while parsing, so setHasGif must be called before setSpanText to take effect.
	 */
	private boolean isGif = true;

	@SuppressLint("NewApi")
	public GifEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// A touch does not give this view focus, so tapping it does not start editing.
		setFocusableInTouchMode(false);
	}

	@SuppressLint("NewApi")
	public GifEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusableInTouchMode(false);
	}

	@SuppressLint("NewApi")
	public GifEditText(Context context) {
		super(context);
		setFocusableInTouchMode(false);
	}

	private void parseText(String text, String url) {
		myText = text;
		// The url argument is compiled as a regular expression, and each whole match is the map
		// key. For example, the pattern "emotion/1\d\d" on "hi emotion/100" matches 3 to 14, and
		// the key "emotion/100" is found.
		Matcher matcher = Pattern.compile(url).matcher(text);

		while (matcher.find()) {
			String key = matcher.group();
			Integer resID = FaceData.gifFaceInfo.get(key);

			if (resID != null) {

				if (isGif) {
					parseGif(resID, matcher.start(), matcher.end());
				} else {
					parseBmp(resID, matcher.start(), matcher.end());
				}

			}
		}
	}

	/**
	 * A single bitmap gives frameCount 1, so the modulo in run keeps the index at 0, and a span
	 * with one frame never counts toward the repost.
	 */
	private void parseBmp(int resID, int start, int end) {
		Bitmap bitmap = BitmapFactory.decodeResource(getContext()
				.getResources(), resID);
		ImageSpan imgSpan = new ImageSpan(getContext(), bitmap); // 建立span

		SpanInfo spanInfo = new SpanInfo();
		spanInfo.currentFrameIndex = 0;
		spanInfo.frameCount = 1;
		spanInfo.start = start;
		spanInfo.end = end;
		spanInfo.delay = 100;
		spanInfo.mapList.add(bitmap);

		spanInfoList.add(spanInfo);
	}

	/**
	 * Reads the raw resource once. The first frame comes from getImage, then frameCount - 1 calls
	 * to nextBitmap, so mapList holds all frames in play order. The delay comes from nextDelay
	 * after every frame has been read.
	 */
	private void parseGif(int resID, int start, int end) {

		GifOpenHelper gifOpenHelper = new GifOpenHelper();

		gifOpenHelper.read(getContext().getResources().openRawResource(resID));

		SpanInfo spanInfo = new SpanInfo();
		spanInfo.currentFrameIndex = 0;
		spanInfo.frameCount = gifOpenHelper.getFrameCount();
		spanInfo.start = start;
		spanInfo.end = end;
		spanInfo.mapList.add(gifOpenHelper.getImage());

		for (int i = 1; i < gifOpenHelper.getFrameCount(); i++) {
			spanInfo.mapList.add(gifOpenHelper.nextBitmap());
		}

		spanInfo.delay = gifOpenHelper.nextDelay();

		spanInfoList.add(spanInfo);

	}

	public void setSpanText(Handler handler, String text, String url) {
		// Cancels the pending runnable on the previous handler first, so two runnables never
		// animate this view at once.
		if (this.handler != null && textRunnable != null) {
			this.handler.removeCallbacks(textRunnable);
		}
		this.handler = handler;
		// Replaced rather than cleared, so spans from the previous text are not reused. The
		// handler must be non-null because post dereferences it.
		spanInfoList = new ArrayList<SpanInfo>();
		parseText(text, url);
		textRunnable = new TextRunnable();
		handler.post(textRunnable);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (handler != null && textRunnable != null) {
			// Removing before posting keeps at most one queued run after the view is attached
			// again.
			handler.removeCallbacks(textRunnable);
			handler.post(textRunnable);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (handler != null && textRunnable != null) {
			// Stops the repost cycle, so the handler no longer rebuilds text for a view that is
			// off screen.
			handler.removeCallbacks(textRunnable);
		}
	}

	/**
	 * Per-match animation state: the decoded frames, the next frame to show, the character range
	 * the image covers, and the repost delay in milliseconds.
	 */
	private class SpanInfo {

		int currentFrameIndex = 0;

		int frameCount = 0;

		int end = 0;

		int start = 0;

		int delay = 3;

		ArrayList<Bitmap> mapList = new ArrayList<Bitmap>();

		public SpanInfo() {

		}
	}

	public class TextRunnable implements Runnable {

		@Override
		public void run() {

			// 没有设置过spanText
			if (myText == null || myText.equals("")) {
				return;
			}

			// Built fresh from the plain text on every run, so earlier spans are dropped instead
			// of piling up.
			SpannableString spannableString = SpannableString.valueOf(""
					+ myText);

			SpanInfo gifInfo = null;

			int gifCount = 0;

			for (int i = 0; i < spanInfoList.size(); i++) {

				gifInfo = spanInfoList.get(i);

				if (gifInfo.mapList.size() > 1) {
					gifCount++;
				}

				Bitmap bitmap = gifInfo.mapList.get(gifInfo.currentFrameIndex);

				// The index wraps: with frameCount 3 the frames shown are 0, 1, 2, 0, and so on.
				gifInfo.currentFrameIndex = (gifInfo.currentFrameIndex + 1)
						% gifInfo.frameCount;

				// 还没有多帧gif时按height缩放，否则按width缩放
				if (gifCount == 0) {
					// Example with spans [still, gif, still] and setPicSize(40, 30): the first
					// span is scaled to 30x30, and the second and third to 40x40.
					bitmap = Bitmap.createScaledBitmap(bitmap, height, height,
							true);
				} else {

					bitmap = Bitmap.createScaledBitmap(bitmap, width, width,
							true);
				}

				ImageSpan imageSpan = new ImageSpan(getContext(), bitmap);

				// Stops at the first span whose range runs past the text, so later spans get no
				// image. That span's frame index has already advanced.
				if (gifInfo.end > spannableString.length()) {

					break;
				}

				spannableString.setSpan(imageSpan, gifInfo.start, gifInfo.end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			}

			setText(spannableString);

			if (gifCount != 0) {
				// Uses the delay of the last span visited, not each span's own, so all animated
				// spans move one frame per tick.
				handler.postDelayed(this, gifInfo.delay);
			}
		}
	}

	/**
	 * Sizes are read on each run, so a new size shows on the next frame without parsing again.
	 */
	public void setPicSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * Only choices made by later setSpanText calls change; spans already parsed keep their frames.
	 */
	public void setHasGif(boolean isGif) {
		this.isGif = isGif;

	}
}
