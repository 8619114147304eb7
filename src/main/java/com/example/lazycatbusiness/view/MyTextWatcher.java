package com.example.lazycatbusiness.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 空实现的TextWatcher，子类只需重写用到的方法
 */
public class MyTextWatcher implements TextWatcher {

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
