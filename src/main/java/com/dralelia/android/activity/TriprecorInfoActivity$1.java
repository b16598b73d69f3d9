package com.dralelia.android.activity;

import android.widget.RatingBar;

class TriprecorInfoActivity$1 implements RatingBar.OnRatingBarChangeListener {
    final TriprecorInfoActivity outerActivity;

    TriprecorInfoActivity$1(TriprecorInfoActivity activity) {
        this.outerActivity = activity;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        if (rating == 4.0f || rating == 5.0f) {
            this.outerActivity.highRatingLayout.setVisibility(0);
            this.outerActivity.lowRatingLayout.setVisibility(8);
        } else if (rating == 1.0f || rating == 2.0f || rating == 3.0f) {
            this.outerActivity.highRatingLayout.setVisibility(8);
            this.outerActivity.lowRatingLayout.setVisibility(0);
        }
    }
}
