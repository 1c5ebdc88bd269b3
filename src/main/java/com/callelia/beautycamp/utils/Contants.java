/*
 * Groups shared constants: string codes for the three GET_CODE_TYPE kinds, and integer codes for
 * clock types and camp types, with one helper that tells the week clock codes apart.
 */
package com.callelia.beautycamp.utils;

public class Contants {	
	
	public static final String GET_CODE_TYPE_REGISTER = "0";
	
	public static final String GET_CODE_TYPE_BINDING = "1";
	
	public static final String GET_CODE_TYPE_FINDPWD = "2";
	
	public static String REGEISTER_STATUS="REGEISTER_STATUS";// 用户注册状态
	public static class ClockTypeEnum {
		public static int DIET_BREAKFAST_TYPE=0;
		public static int DIET_LUNCH_TYPE=1;
		public static int DIET_DINNER_TYPE=2;
		public static int EXERCISE_TYPE=3;
		public static int WEIGHT_TYPE=4;
		
		public static int WEEK_FIRST_TYPE=11;
		public static int WEEK_SECOND_TYPE=12;
		public static int WEEK_THIRD_TYPE=13;
		public static int WEEK_FORUTH_TYPE=14;
		public static int LEAVE_TYPE=21;
		
		/**
		 * Returns true only for the four week codes 11 to 14. For example, isWeek(12) is true,
		 * while isWeek(4) and isWeek(21) are false.
		 */
		public static boolean isWeek(int clockType){
			boolean isWeek=false;
			if (clockType==ClockTypeEnum.WEEK_FIRST_TYPE||clockType==ClockTypeEnum.WEEK_SECOND_TYPE||clockType==ClockTypeEnum.WEEK_THIRD_TYPE||clockType==ClockTypeEnum.WEEK_FORUTH_TYPE) {
				isWeek=true;
			}
			return isWeek;
		}
	}
	
	public static class CampTypeEnum {
		public static int D28_CAMP_TYPE=0;
		public static int D14_CAMP_TYPE=6;
		public static int D5_CAMP_TYPE=7;
	}
}
