/*
 * Every drawing helper here changes the one static Paint (its style, colour or alignment) and
 * leaves it changed. Each caller must therefore set the colour and size it needs before drawing,
 * and cannot rely on a colour set earlier by other code. Only drawText can take another Paint.
 */
package com.android.dazhihui.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;

/**
 * Opens an Activity by class, and draws on a canvas with one shared {@link #paint}. Text is placed
 * by its top edge: {@code y} is where the top of the letters goes. Rectangles are given as x, y,
 * width, height.
 */
public final class ActivityNav {

	private ActivityNav() {
	}

	public static final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/** Index of the screen of the trade menus in front (0 after a login). */
	public static int index;

	public static void open(Activity from, Class<?> screen) {
		from.startActivity(new Intent(from, screen));
	}

	public static void drawText(String text, int x, int y, Paint.Align align, Canvas canvas) {
		drawText(text, x, y, align, canvas, paint);
	}

	public static void drawText(String text, int x, int y, Paint.Align align, Canvas canvas, Paint p) {
		if (text == null) {
			return;
		}
		p.setTextAlign(align);
		// ascent() is negative, so subtracting it moves the baseline down by the font's ascent and
		// leaves the top of the letters at y.
		canvas.drawText(text, x, y - p.ascent(), p);
	}

	public static void fillRect(int x, int y, int w, int h, Canvas canvas) {
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(x, y, x + w, y + h, paint);
	}

	public static void drawRect(int x, int y, int w, int h, Canvas canvas) {
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(x, y, x + w, y + h, paint);
		// Puts the shared paint back to FILL after the outline.
		paint.setStyle(Paint.Style.FILL);
	}

	public static void drawLine(int x1, int y1, int x2, int y2, int color, Canvas canvas) {
		// The colour stays set on the shared paint after the line, so a following fillRect uses
		// it.
		paint.setColor(color);
		canvas.drawLine(x1, y1, x2, y2, paint);
	}

	public static void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3, Canvas canvas) {
		Path path = new Path();
		path.moveTo(x1, y1);
		path.lineTo(x2, y2);
		path.lineTo(x3, y3);
		path.close();
		paint.setStyle(Paint.Style.FILL);
		canvas.drawPath(path, paint);
	}

	public static void drawBitmap(Bitmap bitmap, int x, int y, Canvas canvas) {
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, x, y, null);
		}
	}

	/** Saves the canvas, then limits drawing to the rectangle; the caller restores it. */
	public static void clipRect(int x, int y, int w, int h, Canvas canvas) {
		canvas.save();
		canvas.clipRect(x, y, x + w, y + h);
	}

	public static int stringWidth(String text) {
		return (int) paint.measureText(text);
	}

	/**
	 * Breaks {@code text} into lines no wider than {@code firstWidth} (the first line) and
	 * {@code width} (the others); a line break in the text starts a new line.
	 */
	public static ArrayList wrapText(String text, int firstWidth, int width) {
		ArrayList<String> lines = new ArrayList<String>();
		if (text == null) {
			return lines;
		}
		// The -1 limit keeps trailing empty pieces, so a text ending in a line break gives a last
		// empty line; an empty text gives one empty line.
		for (String part : text.split("\n", -1)) {
			String line = "";
			for (int i = 0; i < part.length(); i++) {
				String next = line + part.charAt(i);
				// A character joins a non-empty line only while the line still fits, so a single
				// character wider than the limit still gets a line of its own. The first width
				// holds until the first line is stored: a text that starts with a line break
				// stores an empty first line, and every later line gets width.
				if (line.length() > 0 && paint.measureText(next) > (lines.isEmpty() ? firstWidth : width)) {
					lines.add(line);
					next = "" + part.charAt(i);
				}
				line = next;
			}
			lines.add(line);
		}
		return lines;
	}
}
