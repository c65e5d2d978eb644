package com.syretro.sortlistview;

import com.example.syretro.util.FirstLetterUtil;

/**
 * Spelling of a name for the search box: the pinyin initial of each Chinese
 * character (lower case), other characters as they are.
 */
public class CharacterParser {

	private static CharacterParser characterParser = new CharacterParser();

	public static CharacterParser getInstance() {
		return characterParser;
	}

	public String getSelling(String chs) {
		return FirstLetterUtil.cn2py(chs);
	}
}
