package com.galnonia.bilingualNews;

enum TagPosition {
	Left,		// Tag displaying position Left
	Right,	// Tag displaying position Right
	;
	
	/**
	 *  指定した TagPosition の順番を返す（見つからない場合は0）
	 *  @param tpos
	 *  @return index
	 */
	public static int getIndex(TagPosition tpos){
		// Matches by name, so the result equals tpos.ordinal(); a null tpos throws
		// NullPointerException.
		int ret = 0;
		for(int i=0; i<TagPosition.values().length; i++){
			if(tpos.toString().equals(TagPosition.values()[i].toString())){
				ret = i;
				break;
			}
		}
		return ret;
	}
}
