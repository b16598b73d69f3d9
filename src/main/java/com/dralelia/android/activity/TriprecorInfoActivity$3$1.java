package com.dralelia.android.activity;

import android.widget.CheckBox;

import org.json.JSONException;
import org.json.JSONObject;

class TriprecorInfoActivity$3$1 implements Runnable {
    final TriprecorInfoActivity$3 outerCallback;
    final JSONObject json;
    final String status;

    TriprecorInfoActivity$3$1(TriprecorInfoActivity$3 callback, String statusValue, JSONObject response) {
        this.outerCallback = callback;
        this.status = statusValue;
        this.json = response;
    }

    @Override
    public void run() {
        if (this.status.equals("0")) {
            try {
                String content = this.json.getString("more");
                String rating = this.json.getString("level");
                this.outerCallback.outerActivity.submitView.setVisibility(8);
                if (rating.equals("4") || rating.equals("5")) {
                    this.outerCallback.outerActivity.highRatingLayout.setVisibility(0);
                    this.outerCallback.outerActivity.lowRatingLayout.setVisibility(8);
                    this.outerCallback.outerActivity.ratingBar.setEnabled(false);
                    this.outerCallback.outerActivity.ratingBar.setProgress(Integer.parseInt(rating));
                } else if (rating.equals("1") || rating.equals("2") || rating.equals("3")) {
                    this.outerCallback.outerActivity.highRatingLayout.setVisibility(8);
                    this.outerCallback.outerActivity.lowRatingLayout.setVisibility(0);
                    this.outerCallback.outerActivity.ratingBar.setEnabled(false);
                    this.outerCallback.outerActivity.ratingBar.setProgress(Integer.parseInt(rating));
                } else {
                    this.outerCallback.outerActivity.ratingBar.setEnabled(false);
                    this.outerCallback.outerActivity.ratingBar.setProgress(0);
                }
                CheckBox[] checkBoxes;
                if (this.outerCallback.outerActivity.highRatingLayout.getVisibility() == 0) {
                    checkBoxes = this.outerCallback.outerActivity.evaluateBoxes;
                } else {
                    checkBoxes = this.outerCallback.outerActivity.evaluateTwoBoxes;
                }
                int length;
                CheckBox box;
                int i;
                if ("".equals(content)) {
                    if (this.outerCallback.outerActivity.highRatingLayout.getVisibility() == 0) {
                        length = checkBoxes.length;
                        for (i = 0; i < length; i++) {
                            box = checkBoxes[i];
                            if (!box.isChecked()) {
                                box.setClickable(false);
                            }
                        }
                    } else {
                        length = checkBoxes.length;
                        for (i = 0; i < length; i++) {
                            box = checkBoxes[i];
                            if (!box.isChecked()) {
                                box.setClickable(false);
                            }
                        }
                    }
                } else {
                    String appraise = "";
                    if (this.outerCallback.outerActivity.highRatingLayout.getVisibility() == 0) {
                        length = checkBoxes.length;
                        for (i = 0; i < length; i++) {
                            box = checkBoxes[i];
                            if (!box.isChecked()) {
                                appraise = appraise + box.getText().toString() + ",";
                            }
                            if (appraise.endsWith(",")) {
                                appraise = appraise.substring(0, appraise.lastIndexOf(","));
                                box.setClickable(false);
                            }
                        }
                    } else {
                        length = checkBoxes.length;
                        for (i = 0; i < length; i++) {
                            box = checkBoxes[i];
                            if (!box.isChecked()) {
                                appraise = appraise + box.getText().toString() + ",";
                            }
                            if (appraise.endsWith(",")) {
                                appraise = appraise.substring(0, appraise.lastIndexOf(","));
                                box.setClickable(false);
                            }
                        }
                    }
                    for (i = 0; i < checkBoxes.length; i++) {
                        String[] contents = content.split(";");
                        for (int j = 0; j < contents.length; j++) {
                            if (contents[j].equals(checkBoxes[i].getText().toString())) {
                                checkBoxes[i].setChecked(true);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (this.status.equals("2")) {
            this.outerCallback.outerActivity.submitView.setVisibility(0);
        } else if (this.status.equals("1")) {
            this.outerCallback.outerActivity.submitView.setVisibility(8);
        }
    }
}
