/*
 * Turns a photo count and a template index into jigsaw layouts. getJigsawType maps a count from
 * one to four onto a JigsawType. getEntity and getSlotLayoutList both fetch the template list for
 * that type from the ParserHelper singleton. The first picks one entry by index, and the second
 * builds a drawn preview layout for every entry.
 */
package com.callelia.beautycamp.utils.tusdk.jigsaw.utils;

import android.content.Context;

import com.callelia.beautycamp.utils.DisplayUtils;
import com.callelia.beautycamp.utils.tusdk.jigsaw.model.JigsawType;
import com.callelia.beautycamp.utils.tusdk.jigsaw.model.TemplateEntity;
import com.callelia.beautycamp.utils.tusdk.jigsaw.widget.JigsawModelLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 模板工具类
 */
public class TemplateUtils
{

	/**
	 * 根据模板类型，取得模板信息
	 *
	 * @param context
	 * @param type 模板类型
	 * @return Entity
	 */
	public static TemplateEntity getEntity(Context context, JigsawType type, int styleCode)
	{
		TemplateEntity entity = null;
		if (type != null)
		{
			List<TemplateEntity> entityList = ParserHelper.getInstance(context).getEntityList(type);
			// An index out of range, negative included, gives null instead of throwing. With three
			// templates, styleCode 3 returns null.
			if(styleCode>=0 && styleCode<entityList.size()){
				entity = entityList.get(styleCode);
			}
		}
		return entity;
	}

	/**
	 * 根据传入的图片列表，获取所有模板
	 * @return
	 * @param context
	 * @param type
	 * @param imagePathList
	 */
	public static List<JigsawModelLayout> getSlotLayoutList(Context context, JigsawType type, List<String> imagePathList)
	{
		List<JigsawModelLayout> modelLayoutList=null;
		// A null type or image list returns null, not an empty list.
		if(type==null||imagePathList==null)
			return null;

		List<TemplateEntity> entityList = ParserHelper.getInstance(context).getEntityList(type);

		modelLayoutList=new ArrayList<JigsawModelLayout>();
		// Each preview is drawn in a 130dp square converted to pixels.
		int w=DisplayUtils.dip2px(context, 130);
		int h=DisplayUtils.dip2px(context, 130);
		for(TemplateEntity entity:entityList){
						// Every template gets one preview, and all previews share the same image
						// path list.
						JigsawModelLayout modelLayout=new JigsawModelLayout(context,false);
		modelLayout.setImagePathList(imagePathList);
		modelLayout.setTemplateEntity(entity);
		modelLayout.reDraw(w,h);
		modelLayoutList.add(modelLayout);
				}
		return modelLayoutList;
		}

/**
 * 获取图片类型
 * @param size
 * @return
 */
public static JigsawType getJigsawType(int size){

	JigsawType template=null;
	// Counts outside 1 to 4, such as 0 or 5, match no case and return null.
	switch (size){
		case 1:
			template= JigsawType.ONE_PHOTO;
			break;
		case 2:
			template= JigsawType.TWO_PHOTO;
	      break;
		case 3:
			template= JigsawType.THREE_PHOTO;
			break;
		case 4:
			template= JigsawType.FOUR_PHOTO;
			break;
	}
	return template;
	}
}
