/*
 * A TextView that always reports itself as focused, so marquee scrolling keeps running without the
 * view holding real input focus.
 */
package com.raltazo.iweight.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯
 *
 */

public class PaoMaDeng extends TextView {
	public PaoMaDeng(Context context) {
		super(context);

	}

	public PaoMaDeng(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public PaoMaDeng(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 在原有的基础上让TEXTVIEW获取焦点
	 */

	@Override

	public boolean isFocused() {

		return true;

	}

}
