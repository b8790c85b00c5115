/*
 * Holds a color's four channels, opaque white by default, split from a packed int and repacked
 * with red and blue swapped.
 */
package com.garnevik.backcountrynavigator.xe.data.imports;

import android.graphics.Color;

public class ColorARGB
{
	private int blue, green, red, alpha;
	
	public ColorARGB()
	{
		alpha = red = green = blue = 255;
	}
	
	public void setColor(int color)
	{
		alpha = Color.alpha(color);
		red = Color.red(color);
		green = Color.green(color);
		blue = Color.blue(color);
	}
	
	public int getABGR()
	{
		return Color.argb(alpha, blue, green, red);
	}
}
