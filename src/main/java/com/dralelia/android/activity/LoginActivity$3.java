package com.dralelia.android.activity;

import android.text.Editable;
import android.text.TextWatcher;

class LoginActivity$3 implements TextWatcher {

	final LoginActivity activity;


	LoginActivity$3(LoginActivity loginactivity) {
        activity = loginactivity;
    }

	@Override
	public void afterTextChanged(Editable editable) {

    }

	@Override
	public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {

    }

	@Override
	public void onTextChanged(CharSequence charsequence, int i, int j, int k) {

        // Mirror of LoginActivity$2: the code must be 4 trimmed characters and the phone 11.
        if(charsequence != null && charsequence.toString().trim().length() == 4 &&
            activity.phoneEdit.getText() != null &&
        	activity.phoneEdit.getText().toString().trim().length() == 11) {
        	activity.loginButton.setBackgroundResource(2130837717);
        	activity.loginButton.setClickable(true);
        } else {
        	activity.loginButton.setBackgroundResource(2130837657);
        	activity.loginButton.setClickable(false);
        }
    }
}
