/*
 * Builds one tappable view per string of R.array.note_tags inside the flow layout and prefills the
 * editor with the passed remark. On confirm it hands the edited text back. A tag's selected state
 * is the only thing that stops its text being appended twice.
 */
package com.dralelia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.android.view.ClearEdit;
import com.dralelia.android.view.FlowLayout;

/**
 * Remark for the driver. Opened for result with "noteType" and the current "remarkStr"; a tap on a
 * quick tag adds its text to the note, and confirming returns the note as "notesStr" with the same
 * "noteType" under result code 0x33. Clearing the note from ClearEdit's icon also unselects the
 * tags (resetTags).
 */
public class AddNotesActivity extends BaseActivity {
	private ClearEdit noteEdit;
	private FlowLayout tagLayout;
	private int noteType;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_add_notes;
	}

	@Override
	protected void initContent(Bundle savedInstanceState) {
	}

	@Override
	protected void initViews() {
		noteEdit = (ClearEdit) findViewById(R.id.notes_edit);
		tagLayout = (FlowLayout) findViewById(R.id.notes_tags);
		((TextView) findViewById(R.id.title_tv)).setText(getString(R.string.add_notes_title));
	}

	@Override
	protected void initListeners() {
		findViewById(R.id.action_bar_back).setOnClickListener(clickHandler);
		findViewById(R.id.notes_confirm).setOnClickListener(clickHandler);
	}

	@Override
	protected void loadData() {
		// noteType defaults to 0. It is never read here, only echoed back in the result.
		noteType = getIntent().getIntExtra("noteType", 0);
		String remark = getIntent().getStringExtra("remarkStr");
		if (remark != null) {
			noteEdit.setText(remark);
		}
		for (String tag : getResources().getStringArray(R.array.note_tags)) {
			TextView tagView = (TextView) getLayoutInflater().inflate(R.layout.item_note_tag, tagLayout, false);
			tagView.setText(tag);
			// Tags share clickHandler with the buttons, so they arrive in onViewClick's default
			// branch.
			tagView.setOnClickListener(clickHandler);
			tagLayout.addView(tagView);
		}
	}

	@Override
	protected void initExtras() {
	}

	@Override
	protected void onViewClick(View v) {
		switch (v.getId()) {
			case R.id.action_bar_back:
				finishAndRemove();
				break;
			case R.id.notes_confirm:
				Intent data = new Intent();
				data.putExtra("notesStr", noteEdit.getText().toString());
				data.putExtra("noteType", noteType);
				// Back finishes without setResult, so the caller gets no 0x33 result.
				setResult(0x33, data);
				finishAndRemove();
				break;
			default:
				// a quick tag: selected tags are appended to the note once
				if (v.getParent() == tagLayout && !v.isSelected()) {
					v.setSelected(true);
					noteEdit.append((noteEdit.length() > 0 ? " " : "") + ((TextView) v).getText());
				}
				break;
		}
	}

	/** Unselects every quick tag, after the note text was cleared. */
	public void resetTags() {
		// Deleting a tag's text by hand does not unselect it, so that tag cannot be appended again
		// until this runs.
		for (int i = 0; i < tagLayout.getChildCount(); i++) {
			tagLayout.getChildAt(i).setSelected(false);
		}
	}
}
