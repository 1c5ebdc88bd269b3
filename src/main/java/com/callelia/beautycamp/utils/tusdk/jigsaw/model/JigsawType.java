/*
 * The kinds of jigsaw layout, one for each photo count from one to four.
 */
package com.callelia.beautycamp.utils.tusdk.jigsaw.model;

/**
 * 拼接图类型
 */
public enum JigsawType {

	ONE_PHOTO,TWO_PHOTO,THREE_PHOTO,FOUR_PHOTO;

	private JigsawType(){}
}
