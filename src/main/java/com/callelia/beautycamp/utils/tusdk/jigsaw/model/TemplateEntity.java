package com.callelia.beautycamp.utils.tusdk.jigsaw.model;

import android.graphics.Color;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * 拼图模板
 *
 * One collage layout: the shape of the canvas and where each photo goes. Slot rectangles are
 * fractions (0 to 1) of the canvas, in photo order; a later slot is drawn over an earlier one.
 */
public class TemplateEntity
{

	/**
	 * 模板名称
	 */
	private String name;

	/**
	 * Canvas width divided by canvas height; 1 is square, 0.75 is a 3:4 portrait canvas.
	 */
	private float ratio = 1f;

	/**
	 * Gap between the photos, and around them, as a fraction of the canvas' shorter side.
	 */
	private float spacing;

	/**
	 * 背景颜色, shown in the gaps
	 */
	private int backgroundColor = Color.WHITE;

	/**
	 * 图片位置, one rectangle per photo as fractions of the canvas
	 */
	private List<RectF> slotList = new ArrayList<RectF>();

	public TemplateEntity()
	{
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public float getRatio()
	{
		return ratio;
	}

	/**
	 * A ratio that is not positive is ignored and the canvas stays as it was.
	 */
	public void setRatio(float ratio)
	{
		if (ratio > 0)
		{
			this.ratio = ratio;
		}
	}

	public float getSpacing()
	{
		return spacing;
	}

	public void setSpacing(float spacing)
	{
		this.spacing = Math.max(0f, spacing);
	}

	public int getBackgroundColor()
	{
		return backgroundColor;
	}

	public void setBackgroundColor(int backgroundColor)
	{
		this.backgroundColor = backgroundColor;
	}

	public List<RectF> getSlotList()
	{
		return slotList;
	}

	public void setSlotList(List<RectF> slotList)
	{
		this.slotList = slotList == null ? new ArrayList<RectF>() : slotList;
	}

	/**
	 * 图片数量
	 */
	public int getSlotCount()
	{
		return slotList.size();
	}
}
