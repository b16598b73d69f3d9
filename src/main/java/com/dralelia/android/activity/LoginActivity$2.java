package com.dralelia.android.activity;

import android.text.Editable;
import android.text.TextWatcher;

class LoginActivity$2 implements TextWatcher {

	final LoginActivity activity;


	LoginActivity$2(LoginActivity loginactivity) {
        activity = loginactivity;
    }

	@Override
	public void afterTextChanged(Editable editable) {

    }

	@Override
	public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {

    }

	/**
	 * Login is enabled only when the trimmed phone has 11 characters and the trimmed code has 4;
	 * LoginActivity$3 checks the same pair from the code field's side.
	 */
	@Override
	public void onTextChanged(CharSequence charsequence, int i, int j, int k) {

        // Both fields are checked on each change, so editing either one can disable the button
        // again.
        if(charsequence != null && charsequence.toString().trim().length() == 11 &&
        	activity.codeEdit.getText() != null &&
        		activity.codeEdit.getText().toString().trim().length() == 4) {
        	activity.loginButton.setBackgroundResource(2130837717);
        	activity.loginButton.setClickable(true);
        } else {
        	activity.loginButton.setBackgroundResource(2130837657);
        	activity.loginButton.setClickable(false);
        }
    }
}
