/*
 * Lets the player edit game options stored in the "Options" shared preferences: three camera
 * checkboxes, difficulty, limits mode, map scale and sensitivity. onResume copies the stored
 * values into the widgets, and onPause reads the widgets back and writes every key in one commit,
 * so the on-screen state is what gets saved. The difficulty and limits buttons, and the reset and
 * delete buttons, open confirmation or choice dialogs built in onCreateDialog. Choices made in
 * those dialogs are committed at once and also written into the button text, so the next onPause
 * saves the same values again.
 */
package com.valnezo.slinggame;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valnezo.gui.CustomDialog;
import com.valnezo.slinggame.game.ScenesManager;

public class OptionsActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	/**
	 * Dialog ids passed to showDialog by onClick and matched again in onCreateDialog. Each needs a
	 * distinct value, or two buttons would open the same dialog.
	 */
	private final static int DIALOG_RESET_MAPS = 1;
	private final static int DELETE_DOWNLOADED_MAPS = 2;
	private final static int DIFFICULTY_CHANGE = 3;
	private final static int LIMITS_CHANGE = 4;

	/**
	 * Hold the checkbox states between loading in onResume and saving in onPause. Each missing
	 * preference defaults to true.
	 */
	public boolean mCameraMoveWorld;
	public boolean mCameraRotateWorld;
	public boolean mCameraScaleWorld;

	/**
	 * Sets up the layout and fonts. Only the reset and delete buttons get click listeners here.
	 * The difficulty and limits buttons get theirs in onResume, so they have none until the
	 * activity first resumes.
	 */
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.options);
		findViewById(R.id.ResetMapsButton).setOnClickListener(this);
		findViewById(R.id.ClearDownloadsButton).setOnClickListener(this);

		// One typeface loaded from the app assets is shared by all the option labels. The title
		// gets a second font below.
		Typeface tfc = Typeface.createFromAsset(this.getAssets(), "fonts/Faraco_Hand.ttf");
		((CheckBox) findViewById(R.id.OptionsCameraMoveWorldCheckbox)).setTypeface(tfc);
		((CheckBox) findViewById(R.id.OptionsCameraRotateWorldCheckbox)).setTypeface(tfc);
		((CheckBox) findViewById(R.id.OptionsCameraScaleWorldCheckbox)).setTypeface(tfc);
		((Button) findViewById(R.id.difficultyButton)).setTypeface(tfc);
		((Button) findViewById(R.id.limitsButton)).setTypeface(tfc);
		((Button) findViewById(R.id.ResetMapsButton)).setTypeface(tfc);
		((Button) findViewById(R.id.ClearDownloadsButton)).setTypeface(tfc);
		((TextView) findViewById(R.id.textView1)).setTypeface(tfc);
		((TextView) findViewById(R.id.textView2)).setTypeface(tfc);
		((TextView) findViewById(R.id.textView3)).setTypeface(tfc);
		((TextView) findViewById(R.id.textView4)).setTypeface(tfc);
		((TextView) findViewById(R.id.textView5)).setTypeface(tfc);

		Typeface tfc2 = Typeface.createFromAsset(this.getAssets(), "fonts/augie.ttf");
		((TextView) findViewById(R.id.textMenuAppName)).setTypeface(tfc2);
	}

	protected void onResume() {
		// The preferences file is looked up again for every key. All these lookups name the same
		// "Options" file that onPause writes.
		mCameraMoveWorld = getSharedPreferences("Options", Activity.MODE_PRIVATE).getBoolean("CameraMoveWorld", true);
		mCameraRotateWorld = getSharedPreferences("Options", Activity.MODE_PRIVATE).getBoolean("CameraRotateWorld", true);
		mCameraScaleWorld = getSharedPreferences("Options", Activity.MODE_PRIVATE).getBoolean("CameraScaleWorld", true);

		((CheckBox) findViewById(R.id.OptionsCameraMoveWorldCheckbox)).setChecked(mCameraMoveWorld);
		((CheckBox) findViewById(R.id.OptionsCameraRotateWorldCheckbox)).setChecked(mCameraRotateWorld);
		((CheckBox) findViewById(R.id.OptionsCameraScaleWorldCheckbox)).setChecked(mCameraScaleWorld);

		// Limits defaults to 1, which shows "Time". Any other stored value shows "Ammo", so
		// onPause later saves it back as 2.
		if (getSharedPreferences("Options", Activity.MODE_PRIVATE).getInt("Limits", 1) == 1)
			((Button) findViewById(R.id.limitsButton)).setText("Time");
		else
			((Button) findViewById(R.id.limitsButton)).setText("Ammo");
		((Button) findViewById(R.id.limitsButton)).setOnClickListener(this);

		// Each check re-reads Difficulty, which defaults to 1 (easy). A value outside 0..3 matches
		// no branch and leaves the text empty. For example, the -1 written by a reset blanks the
		// button.
		String diff = "";
		if (getSharedPreferences("Options", Activity.MODE_PRIVATE).getInt("Difficulty", 1) == 0)
			diff = getResources().getString(R.string.sandbox);
		if (getSharedPreferences("Options", Activity.MODE_PRIVATE).getInt("Difficulty", 1) == 1)
			diff = getResources().getString(R.string.easy);
		if (getSharedPreferences("Options", Activity.MODE_PRIVATE).getInt("Difficulty", 1) == 2)
			diff = getResources().getString(R.string.medium);
		if (getSharedPreferences("Options", Activity.MODE_PRIVATE).getInt("Difficulty", 1) == 3)
			diff = getResources().getString(R.string.hard);
		((Button) findViewById(R.id.difficultyButton)).setText(diff);
		((Button) findViewById(R.id.difficultyButton)).setOnClickListener(this);

		// The five scale steps map to seekbar positions 0..4, with each step double the last (0.25
		// gives 0, 1.0 gives 2, 4.0 gives 4). The comparisons are exact, so any other stored float
		// leaves the seekbar at whatever progress the layout set.
		float mapScale = getSharedPreferences("Options", Activity.MODE_PRIVATE).getFloat("MapScale", 1.0f);
		if (mapScale == 0.25f)
			((SeekBar) findViewById(R.id.mapScaleSeekBar)).setProgress(0);
		if (mapScale == 0.5f)
			((SeekBar) findViewById(R.id.mapScaleSeekBar)).setProgress(1);
		if (mapScale == 1.0f)
			((SeekBar) findViewById(R.id.mapScaleSeekBar)).setProgress(2);
		if (mapScale == 2.0f)
			((SeekBar) findViewById(R.id.mapScaleSeekBar)).setProgress(3);
		if (mapScale == 4.0f)
			((SeekBar) findViewById(R.id.mapScaleSeekBar)).setProgress(4);

		// Sensitivity is stored as a float but shown as an integer progress. The cast truncates,
		// so a stored 5.0 becomes position 5.
		float sensivity = getSharedPreferences("Options", Activity.MODE_PRIVATE).getFloat("Sensivity", 5);
		((SeekBar) findViewById(R.id.sensivitySeekBar)).setProgress((int) sensivity);

		super.onResume();
	}

	/**
	 * Saves the visible widget state. Because every key is rewritten here, a value committed by a
	 * dialog must also be shown on its button, or it would be overwritten on leaving the screen.
	 */
	protected void onPause() {
		mCameraMoveWorld = (((CheckBox) findViewById(R.id.OptionsCameraMoveWorldCheckbox)).isChecked());
		mCameraRotateWorld = (((CheckBox) findViewById(R.id.OptionsCameraRotateWorldCheckbox)).isChecked());
		mCameraScaleWorld = (((CheckBox) findViewById(R.id.OptionsCameraScaleWorldCheckbox)).isChecked());

		Editor ed = getSharedPreferences("Options", Activity.MODE_PRIVATE).edit();
		ed.putBoolean("CameraMoveWorld", mCameraMoveWorld);
		ed.putBoolean("CameraRotateWorld", mCameraRotateWorld);
		ed.putBoolean("CameraScaleWorld", mCameraScaleWorld);
		// "Time" text saves 1 and anything else saves 2, which matches how onResume reads the
		// value.
		if (((String) ((Button) findViewById(R.id.limitsButton)).getText()).contentEquals("Time"))
			ed.putInt("Limits", 1);
		else
			ed.putInt("Limits", 2);

		// The difficulty number is recovered by comparing the button text with the four localized
		// labels. If no label matches, as after a reset blanks the button, no Difficulty is
		// written and the stored value is kept.
		if (getResources().getString(R.string.sandbox).contentEquals(((Button) findViewById(R.id.difficultyButton)).getText()))
			ed.putInt("Difficulty", 0);
		if (getResources().getString(R.string.easy).contentEquals(((Button) findViewById(R.id.difficultyButton)).getText()))
			ed.putInt("Difficulty", 1);
		if (getResources().getString(R.string.medium).contentEquals(((Button) findViewById(R.id.difficultyButton)).getText()))
			ed.putInt("Difficulty", 2);
		if (getResources().getString(R.string.hard).contentEquals(((Button) findViewById(R.id.difficultyButton)).getText()))
			ed.putInt("Difficulty", 3);

		// The inverse of the onResume mapping. Position 3, for example, saves 2.0f. A position
		// outside 0..4 writes no MapScale.
		int progress = ((SeekBar) findViewById(R.id.mapScaleSeekBar)).getProgress();
		if (progress == 0)
			ed.putFloat("MapScale", 0.25f);
		if (progress == 1)
			ed.putFloat("MapScale", 0.5f);
		if (progress == 2)
			ed.putFloat("MapScale", 1.0f);
		if (progress == 3)
			ed.putFloat("MapScale", 2.0f);
		if (progress == 4)
			ed.putFloat("MapScale", 4.0f);
		// The integer progress is widened to a float, so position 7 is stored as 7.0.
		int sensivity = ((SeekBar) findViewById(R.id.sensivitySeekBar)).getProgress();
		ed.putFloat("Sensivity", sensivity);

		// commit writes synchronously before the activity is paused.
		ed.commit();
		super.onPause();
	}

	@Override
	public void onClick(final View v) {
		// Each option button opens its dialog through the activity's managed dialog mechanism,
		// which calls onCreateDialog with the matching id.
		switch (v.getId()) {
		case R.id.difficultyButton:
			showDialog(DIFFICULTY_CHANGE);
			break;
		case R.id.limitsButton:
			showDialog(LIMITS_CHANGE);
			break;
		case R.id.ResetMapsButton:
			showDialog(DIALOG_RESET_MAPS);
			break;
		case R.id.ClearDownloadsButton:
			showDialog(DELETE_DOWNLOADED_MAPS);
			break;
		}
	}

	/**
	 * Builds the dialog for the given id through CustomDialog.Builder. An unknown id returns null.
	 */
	protected Dialog onCreateDialog(final int id) {
		Dialog dialog = null;
		if (id == DIALOG_RESET_MAPS) {
			// Reset Maps
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			// A '|' in the string resource is turned into a line break in the message. The dialog
			// cannot be cancelled by back or an outside touch, so the user must pick Yes or No.
			builder.setMessage(getResources().getString(R.string.resetMapsSure).replace('|', '\n')).setCancelable(false)
					.setTitle("Reset all levels and statistics").setPositiveButton(getResources().getString(R.string.Yes), new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int id) {
							// After the scenes are reset, Difficulty is set to -1 and the button
							// is blanked. onResume then shows no difficulty, and onPause leaves
							// the -1 in place because the blank text matches no label.
							ScenesManager.resetScenes(OptionsActivity.this);
							Editor ed = getSharedPreferences("Options", Activity.MODE_PRIVATE).edit();
							ed.putInt("Difficulty", -1);
							ed.commit();
							((Button) findViewById(R.id.difficultyButton)).setText("");
						}
					}).setNegativeButton(getResources().getString(R.string.No), new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int id) {
							dialog.cancel();
						}
					});
			dialog = builder.create();
		}

		if (id == DELETE_DOWNLOADED_MAPS) {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			// Same pattern as the reset dialog, but Yes only clears the downloaded scenes and
			// changes no preference.
			builder.setMessage(getResources().getString(R.string.deleteDLCSure).replace('|', '\n')).setCancelable(false)
					.setPositiveButton(getResources().getString(R.string.Yes), new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int id) {
							ScenesManager.clearDownloadedScenes(OptionsActivity.this);
						}
					}).setNegativeButton(getResources().getString(R.string.No), new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int id) {
							dialog.cancel();
						}
					});
			dialog = builder.create();
		}
		if (id == DIFFICULTY_CHANGE) {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			// Offers four choices on four buttons: easy as positive, medium as neutral, hard as
			// negative, and sandbox as the fourth. The numbers they write (1, 2, 3, 0) match the
			// ones onResume decodes.
			builder.setTitle(getResources().getString(R.string.chooseDifficulty)).
					setMessage("This setting will be remembered for the future. You can change it any time in Settings.").
					setCancelable(false).setPositiveButton(getResources().getString(R.string.easy), new DialogInterface.OnClickListener() {
						// Commits immediately and updates the button label. The label is what
						// onPause reads, so the two must agree.
						public void onClick(final DialogInterface dialog, final int id) {
							Editor ed = getSharedPreferences("Options", Activity.MODE_PRIVATE).edit();
							ed.putInt("Difficulty", 1);
							ed.commit();
							((Button) findViewById(R.id.difficultyButton)).setText(getResources().getString(R.string.easy));
						}
					}).setNeutralButton(getResources().getString(R.string.medium), new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int id) {
							Editor ed = getSharedPreferences("Options", Activity.MODE_PRIVATE).edit();
							ed.putInt("Difficulty", 2);
							ed.commit();
							((Button) findViewById(R.id.difficultyButton)).setText(getResources().getString(R.string.medium));
						}
					}).setNegativeButton(getResources().getString(R.string.hard), new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int id) {
							Editor ed = getSharedPreferences("Options", Activity.MODE_PRIVATE).edit();
							ed.putInt("Difficulty", 3);
							ed.commit();
							((Button) findViewById(R.id.difficultyButton)).setText(getResources().getString(R.string.hard));
						}
					}).setFourthButton(getResources().getString(R.string.sandbox), new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int id) {
							Editor ed = getSharedPreferences("Options", Activity.MODE_PRIVATE).edit();
							ed.putInt("Difficulty", 0);
							ed.commit();
							((Button) findViewById(R.id.difficultyButton)).setText(getResources().getString(R.string.sandbox));
						}
					});

			dialog = builder.create();
		}
		if (id == LIMITS_CHANGE) {
			// The same two strings serve as the button captions and the text written back to
			// limitsButton. onPause and onResume compare against that same "Time" literal, so the
			// labels must stay identical.
			final String items[] = { "Time", "Ammo" };
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setTitle("Choose limits mode").setMessage("More difficult levels have limited time or amount of ammunition. Which one you prefer?").
					setCancelable(false).setPositiveButton(items[0], new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int id) {
							Editor ed = getSharedPreferences("Options", Activity.MODE_PRIVATE).edit();
							ed.putInt("Limits", 1);
							ed.commit();
							((Button) findViewById(R.id.limitsButton)).setText(items[0]);
						}
					}).setNeutralButton(items[1], new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int id) {
							Editor ed = getSharedPreferences("Options", Activity.MODE_PRIVATE).edit();
							ed.putInt("Limits", 2);
							ed.commit();
							((Button) findViewById(R.id.limitsButton)).setText(items[1]);
						}
					});

			dialog = builder.create();
		}
		return dialog;
	}


	/**
	 * The seekbar callbacks do nothing. Seekbar values are read only in onPause.
	 */
	@Override
	public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(final SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(final SeekBar seekBar) {
	}
}
