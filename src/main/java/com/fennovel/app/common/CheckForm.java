/*
 * Validates form text fields and gives visible feedback when a check fails: the field shakes with
 * a shared animation and a long toast appears, and the emptiness and length checks also move focus
 * to it. A single lazily created instance loads the animation from the application object, so
 * MainApplication must be available before the first getInstance call. Checks work on trimmed
 * text, and the pattern checks use String.matches, which must match the whole string. Return
 * senses differ: isEmpty and isEmptys return true on failure, while the other field checks return
 * true when the input passes.
 */
package com.fennovel.app.common;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.fennovel.app.MainApplication;
import com.fennovel.app.R;

public class CheckForm {
	/**
	 * With a whole-string match, this accepts at least one character and rejects any whitespace;
	 * "ab" passes and "a b" fails.
	 */
	public static final String regex1 = "\\S+";//验证输入是否为空
	/**
	 * Eleven digits in all: a three-digit prefix from the listed groups (15 followed by any digit
	 * except 4) and then eight digits; 13812345678 matches.
	 */
	public static final String regex2 = "^((13[0-9])|(15[^4,\\D])|(18[0-9])|170|147|176|175|145)\\d{8}$";//手机号
	public static final String regex3 = "^\\d{6}$";//6位数字
	public static String regex4 = "^\\w+([^@]*\\w+)*@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
	
	private Animation mAnim;
	/**
	 * Created on the first getInstance call and reused afterwards, together with its animation.
	 */
	private static CheckForm INSTANCE = null;
	
	public static CheckForm getInstance() {
		if(INSTANCE == null) {
			INSTANCE = new CheckForm();
		} 
		return INSTANCE;
	}
	
	private CheckForm() {
		mAnim = AnimationUtils.loadAnimation(MainApplication.getInstance(), R.anim.common_shake);
	}
	
	/**
	 * Stops at the first field with fewer than six characters after trimming, so only that field
	 * is shaken and focused. A call with no fields returns true.
	 */
	public boolean isGreater6(TextView... ets) {
		for(TextView et : ets) {
			if(getText(et).length() < 6) {
				et.startAnimation(mAnim);				
				Toast.makeText(MainApplication.getInstance(), LanguageUtil.getInstance().getString("common_input_is_least_than_6"), Toast.LENGTH_LONG).show();
				et.requestFocus();
				return false;
			} 
		}
		return true;
	}
	
	/**
	 * Every check uses this trimmed value, so "  12345 " counts as five characters.
	 */
	private String getText(TextView et) {
		return et.getText().toString().trim();
	}
	
	/** 
	 * 验证输入框是否为空
	 * @return true:为空,false不为空
	 */
	public boolean isEmpty(TextView et) {
		// Whitespace alone counts as empty because the text is trimmed first.
		if(getText(et).toString().trim().length() == 0) {
			et.startAnimation(mAnim);
			Toast.makeText(MainApplication.getInstance(), LanguageUtil.getInstance().getString("common_input_is_null"), Toast.LENGTH_LONG).show();
			et.requestFocus();
			return true;
		}
		return false;
	}
	
	/** 
	 * 验证输入框是否为空
	 * @return true:为空,false不为空
	 */
	public boolean isEmpty(TextView et, String promptContent) {
		// Same check, but the caller supplies the toast text.
		if(getText(et).toString().trim().length() == 0) {
			et.startAnimation(mAnim);
			Toast.makeText(MainApplication.getInstance(), promptContent, Toast.LENGTH_LONG).show();
			et.requestFocus();
			return true;
		}
		return false;
	}
	
	/**
	 * 判断是否为手机号
	 */
	public boolean isMobileNo(TextView et) {
		return regex(et, regex2, LanguageUtil.getInstance().getString("common_input_phone_no"));
	}
	
	/**
	 * 判断是否为Email地址
	 */
	public boolean isEmailNo(TextView et) {
		return regex(et, regex4, LanguageUtil.getInstance().getString("common_input_email_no"));
	}
	
	/**
	 * 判断是否为6位数字
	 */
	public boolean isNumber6(TextView et) {
		return regex(et, regex3, LanguageUtil.getInstance().getString("common_input2_is_least_than_6"));
	}
	/**
	 * 为空
	 */
	public boolean isEmptys(TextView ...ets) {
		// Returns true at the first empty field, so later fields are not checked or shaken. With
		// no arguments it returns false.
		for(TextView et : ets) {
			if(isEmpty(et)) {
				return true;
			}
		}
		return false;
	}
	/**
	 * 验证正则表达式
	 * @return true:符合,false不符合
	 */
	public boolean regex(String str, String regex) {
		// A null str throws from matches.
		return str.matches(regex);
	}
	
	/**
	 * 验证正则表达式
	 * @return true:符合,false不符合
	 */
	public boolean regex(TextView et, String regex, String promptContent) {
		// A null field passes here instead of failing, and unlike isEmpty this check does not move
		// focus.
		if (et == null) {
			return true;
		}
		
		if(!regex(getText(et), regex)) {
			et.startAnimation(mAnim);
			Toast.makeText(MainApplication.getInstance(), promptContent, Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}
	
	/**
	 * 验证邮箱,手机号 必填一项
	 */
	public boolean among(TextView email, TextView phone) {
		// Passes when at least one field has text without whitespace; the format of either field
		// is not checked here.
		if(!regex(getText(email), regex1) && !regex(getText(phone), regex1)) {
			email.startAnimation(mAnim);
			phone.startAnimation(mAnim);
			Toast.makeText(MainApplication.getInstance(), LanguageUtil.getInstance().getString("common_input_is_required"), Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}
	
	/**
	 * 相等
	 */
	public boolean equality(TextView newPassWord, TextView reenterPassWord) {
		// Compares the trimmed texts, so "abc " equals "abc".
		if(getText(newPassWord).equals(getText(reenterPassWord))) {
			return true;
		}
		newPassWord.startAnimation(mAnim);
		reenterPassWord.startAnimation(mAnim);
		Toast.makeText(MainApplication.getInstance(), LanguageUtil.getInstance().getString("common_input_must_same"), Toast.LENGTH_LONG).show();
		return false;
	}
	
	/**
	 * True means weak: all characters the same, or digits that rise or fall by exactly one each
	 * step, such as "111111", "123456" or "654321". An empty field reaches equalStr, whose
	 * charAt(0) throws, so emptiness has to be checked first.
	 */
	public boolean simplePassword(TextView view) {
		String str = view.getText().toString().trim();
		if(equalStr(str) || isOrderNumeric(str) || isOrderNumeric_(str)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Inverts simplePassword: it returns false and shakes the first weak field it finds, and
	 * returns true only if none is weak.
	 */
	public boolean simplePasswords(TextView ...ets) {
		for(TextView et : ets) {
			if(simplePassword(et)) {
				et.startAnimation(mAnim);
				Toast.makeText(MainApplication.getInstance(), LanguageUtil.getInstance().getString("common_input_pwd_is_easy"), Toast.LENGTH_LONG).show();
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Compares each character with the first one; a one-character string returns true.
	 */
	public static boolean equalStr(String str) {
		char first = str.charAt(0);
	    for(int i = 0; i < str.length(); i++) {
	  	  if(first != str.charAt(i)) {
	  		  return false;
	  	  }
	 	}
	    return true;
	}
	
	/**
	 * 字符串递增判断(是否连续数字递增)
	 */
	public static boolean isOrderNumeric(String str) {
		boolean bool = true;
		for (int i = 0; i < str.length(); i++) {
			if (!Character.isDigit(str.charAt(i))) {
				bool = false;
				break;
			}
		}

		if (bool) {
			for (int i = 0; i < str.length(); i++) {
				if (i > 0) {
					int current = Integer.parseInt(str.charAt(i) + "");
					int last = Integer.parseInt(str.charAt(i - 1) + "") + 1;
					if (current != last) {
						return false;
					}
				}
			}
		} else {
			return false;
		}
		return true;
	}
	
	/**
	 * 字符串递减判断(是否连续数字递减)
	 */
	public static boolean isOrderNumeric_(String str) {
		boolean bool = true;
		for (int i = 0; i < str.length(); i++) {
			if (!Character.isDigit(str.charAt(i))) {
				bool = false;
				break;
			}
		}

		if (bool) {
			for (int i = 0; i < str.length(); i++) {
				if (i > 0) {
					int current = Integer.parseInt(str.charAt(i) + "");
					int last = Integer.parseInt(str.charAt(i - 1) + "") - 1;
					if (current != last) {
						return false;
					}
				}
			}
		} else {
			return false;
		}
		return true;
	}
	
}
