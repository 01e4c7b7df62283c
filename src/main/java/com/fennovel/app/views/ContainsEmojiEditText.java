package com.fennovel.app.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText that drops emoji as they are typed or pasted, and Chinese characters too when filtering is on.
 */
public class ContainsEmojiEditText extends EditText {

	private boolean mFilteringChinese;

	public ContainsEmojiEditText(Context context) {
		super(context);
		init();
	}

	public ContainsEmojiEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void setFilteringChinese(boolean filteringChinese) {
		// Only later edits are filtered; text already in the field stays.
		mFilteringChinese = filteringChinese;
	}

	private void init() {
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Walks from the end by whole code points. Each deletion then only shifts text
				// already checked, and surrogate pairs go as one.
				for (int i = s.length(); i > 0; ) {
					int codePoint = Character.codePointBefore(s, i);
					int size = Character.charCount(codePoint);
					if (isRefused(codePoint)) {
						s.delete(i - size, i);
					}
					i -= size;
				}
			}
		});
	}

	private boolean isRefused(int codePoint) {
		if (mFilteringChinese && Character.UnicodeScript.of(codePoint) == Character.UnicodeScript.HAN) {
			return true;
		}
		return isEmoji(codePoint);
	}

	private static boolean isEmoji(int codePoint) {
		return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF) // emoticons, pictographs, flags and the like
				|| (codePoint >= 0x2600 && codePoint <= 0x27BF) // miscellaneous symbols and dingbats
				|| (codePoint >= 0x2B00 && codePoint <= 0x2BFF) // arrows and stars
				|| codePoint == 0x200D || codePoint == 0xFE0F; // emoji joiners and presentation selectors
	}
}
