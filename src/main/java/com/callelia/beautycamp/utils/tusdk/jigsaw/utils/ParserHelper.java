package com.callelia.beautycamp.utils.tusdk.jigsaw.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;

import com.callelia.beautycamp.utils.LogUtil;
import com.callelia.beautycamp.utils.tusdk.jigsaw.model.JigsawType;
import com.callelia.beautycamp.utils.tusdk.jigsaw.model.TemplateEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * 模板解析
 *
 * Reads the collage templates from assets/jigsaw/templates.json once and keeps them. The file
 * holds one array per JigsawType name; each template gives "name", "ratio" (canvas width /
 * height), "spacing" (gap as a fraction of the canvas' shorter side), "background" (#RRGGBB) and
 * "slots", one [left, top, right, bottom] array of fractions per photo.
 */
public class ParserHelper
{

	private static final String TAG = "ParserHelper";

	/**
	 * 模板文件
	 */
	private static final String TEMPLATE_ASSET = "jigsaw/templates.json";

	private static volatile ParserHelper instance;

	private final Context context;

	/**
	 * Parsed templates by type; null until the first getEntityList.
	 */
	private Map<JigsawType, List<TemplateEntity>> entityMap;

	private ParserHelper(Context context)
	{
		this.context = context;
	}

	/**
	 * One helper for the whole app; it keeps only the application context.
	 */
	public static ParserHelper getInstance(Context context)
	{
		if (instance == null)
		{
			synchronized (ParserHelper.class)
			{
				if (instance == null)
				{
					Context appContext = context.getApplicationContext();
					instance = new ParserHelper(appContext != null ? appContext : context);
				}
			}
		}
		return instance;
	}

	/**
	 * 取得模板列表
	 *
	 * The templates of the type in file order, as a new list the caller may change. Never null: a
	 * null type, a type without templates or an unreadable file gives an empty list.
	 */
	public synchronized List<TemplateEntity> getEntityList(JigsawType type)
	{
		if (entityMap == null)
		{
			entityMap = parse(readAsset());
		}
		List<TemplateEntity> entityList = type == null ? null : entityMap.get(type);
		return entityList == null ? new ArrayList<TemplateEntity>() : new ArrayList<TemplateEntity>(entityList);
	}

	private String readAsset()
	{
		InputStream in = null;
		try
		{
			in = context.getAssets().open(TEMPLATE_ASSET);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1)
			{
				out.write(buffer, 0, read);
			}
			return out.toString("UTF-8");
		} catch (IOException e)
		{
			LogUtil.e(TAG, "cannot read " + TEMPLATE_ASSET, e);
			return null;
		} finally
		{
			if (in != null)
			{
				try
				{
					in.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	private static Map<JigsawType, List<TemplateEntity>> parse(String json)
	{
		Map<JigsawType, List<TemplateEntity>> map = new EnumMap<JigsawType, List<TemplateEntity>>(JigsawType.class);
		if (json == null)
		{
			return map;
		}
		JSONObject root;
		try
		{
			root = new JSONObject(json);
		} catch (JSONException e)
		{
			LogUtil.e(TAG, "bad " + TEMPLATE_ASSET, e);
			return map;
		}
		for (JigsawType type : JigsawType.values())
		{
			JSONArray array = root.optJSONArray(type.name());
			if (array == null)
			{
				continue;
			}
			// Types are declared in photo-count order, so ONE_PHOTO needs 1 slot, TWO_PHOTO 2 ...
			int photoCount = type.ordinal() + 1;
			List<TemplateEntity> entityList = new ArrayList<TemplateEntity>();
			for (int i = 0; i < array.length(); i++)
			{
				TemplateEntity entity = parseEntity(array.optJSONObject(i));
				if (entity == null || entity.getSlotCount() != photoCount)
				{
					LogUtil.e(TAG, "skipped template " + i + " of " + type.name());
					continue;
				}
				entityList.add(entity);
			}
			map.put(type, entityList);
		}
		return map;
	}

	/**
	 * The template, or null when it has no usable slot.
	 */
	private static TemplateEntity parseEntity(JSONObject object)
	{
		if (object == null)
		{
			return null;
		}
		JSONArray slots = object.optJSONArray("slots");
		if (slots == null || slots.length() == 0)
		{
			return null;
		}
		List<RectF> slotList = new ArrayList<RectF>();
		for (int i = 0; i < slots.length(); i++)
		{
			JSONArray slot = slots.optJSONArray(i);
			if (slot == null || slot.length() != 4)
			{
				return null;
			}
			RectF rect = new RectF(fraction(slot.optDouble(0)), fraction(slot.optDouble(1)),
					fraction(slot.optDouble(2)), fraction(slot.optDouble(3)));
			if (rect.right <= rect.left || rect.bottom <= rect.top)
			{
				return null;
			}
			slotList.add(rect);
		}

		TemplateEntity entity = new TemplateEntity();
		entity.setName(object.optString("name", ""));
		entity.setRatio((float) object.optDouble("ratio", 1d));
		entity.setSpacing((float) object.optDouble("spacing", 0d));
		String background = object.optString("background", null);
		if (background != null)
		{
			try
			{
				entity.setBackgroundColor(Color.parseColor(background));
			} catch (IllegalArgumentException e)
			{
				LogUtil.e(TAG, "bad background " + background);
			}
		}
		entity.setSlotList(slotList);
		return entity;
	}

	/**
	 * The value kept within 0 to 1; a missing number (NaN) counts as 0.
	 */
	private static float fraction(double value)
	{
		if (Double.isNaN(value))
		{
			return 0f;
		}
		return (float) Math.max(0d, Math.min(1d, value));
	}
}
