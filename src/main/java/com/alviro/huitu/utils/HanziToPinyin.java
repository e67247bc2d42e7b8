/*
 * Splits text into tokens for pinyin sorting or search: each Han character becomes its own token,
 * transliterated to uppercase ASCII, and every other run of characters becomes one uppercased
 * token. One shared instance is created lazily, because building the ICU transliterator is costly.
 */
package com.alviro.huitu.utils;

import android.icu.text.Transliterator;

import java.util.ArrayList;

/**
 * 汉字转拼音: 每个汉字一个 Token, target 为大写拼音 (不带声调), 如 "重庆" 为 "ZHONG", "QING";
 * 其他连续的字符合为一个 Token, target 为其大写.
 */
public class HanziToPinyin {

	private static HanziToPinyin sInstance;
	private final Transliterator mTransliterator;

	public static class Token {
		public String target;

		Token(String target) {
			this.target = target;
		}
	}

	private HanziToPinyin() {
		// The chain turns Han into Latin letters, then strips tone marks to plain ASCII, then
		// uppercases the result.
		mTransliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Any-Upper");
	}

	/**
	 * Synchronized, so two threads calling at the same time still share one instance.
	 */
	public static synchronized HanziToPinyin getInstance() {
		if (sInstance == null) {
			sInstance = new HanziToPinyin();
		}
		return sInstance;
	}

	public ArrayList<Token> get(String input) {
		ArrayList<Token> tokens = new ArrayList<Token>();
		if (input == null) {
			return tokens;
		}
		StringBuilder other = new StringBuilder();
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
				// Flushes pending non-Han text first, so tokens stay in input order: "ab北" gives
				// "AB" and then the token for 北.
				if (other.length() > 0) {
					tokens.add(new Token(other.toString().toUpperCase()));
					other.setLength(0);
				}
				String s = String.valueOf(c);
				tokens.add(new Token(mTransliterator.transliterate(s).trim()));
			} else if (!Character.isWhitespace(c)) {
				other.append(c);
			}
		}
		if (other.length() > 0) {
			tokens.add(new Token(other.toString().toUpperCase()));
		}
		return tokens;
	}
}
