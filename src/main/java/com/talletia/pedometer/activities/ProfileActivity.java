/*
 * Lets the user view and edit a profile (nickname, gender, height, weight and birthday) on an
 * Android screen. onCreate loads the stored values into fields, then findViews binds the views and
 * listeners and fillData shows the values; findViews has to run before fillData because fillData
 * writes into the views it looks up. The gender, height, weight and birthday dialogs change only
 * the fields and the shown text, and nothing is stored until the save button calls save. Height is
 * kept in centimetres and weight in kilograms, and other units appear only in the shown text and
 * the pickers. When the screen is opened with the first_time flag, the up arrow is hidden and
 * saving goes on to AimSettingsActivity.
 */
package com.talletia.pedometer.activities;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talletia.pedometer.R;
import com.talletia.pedometer.utilities.Constant;
import com.talletia.pedometer.utilities.ConvertUtils;
import com.talletia.pedometer.utilities.ProfilesUtils;
import com.talletia.pedometer.utilities.Utils;
import com.talletia.pedometer.view.SpecialNumberPicker;
import com.talletia.pedometer.widget.PedometerWidgetProvider;

import java.util.Calendar;

public class ProfileActivity extends BaseActivity {
	private ImageView ivAvatar;
	private TextView tvGender;
	private RadioGroup rdGender;
	
	/**
	 * tvGender and etGender are both looked up by R.id.sex in findViews, so they refer to the same
	 * view.
	 */
	private EditText tvNickname;
	private TextView etBirthDay;
	private TextView etHeight;
	private TextView etWeight;
	private TextView etGender;

	/**
	 * Working copies of the profile, loaded in onCreate and changed by the dialogs. They are
	 * written back only in save, so leaving by the up arrow drops every edit. The birthday is held
	 * year first, which is the order the birthday click handler parses.
	 */
	private float height;
	private float weight;
	private String birthday;
	private boolean isMale;

	/**
	 * Read from the "first_time" intent extra, which counts as false when absent. It sets the save
	 * button label, whether the up arrow shows and what happens after saving.
	 */
	private boolean firstTime;

	/**
	 * Set only when the gender dialog is confirmed, to Constant.MALE or Constant.FEMALE. isMale is
	 * the value that save stores.
	 */
	private int gender;
	private String nickname;

	private ProfilesUtils profilesUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		firstTime = getIntent().getBooleanExtra("first_time", false);
		if (firstTime) {
			getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
		} else {
			getActionBar().setDisplayOptions(
					ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
		}
		// The values are loaded before findViews runs because it reads isMale to choose the avatar
		// image.
		profilesUtils = new ProfilesUtils(ProfileActivity.this);
		nickname = profilesUtils.getRealNickName();
		isMale = profilesUtils.isMale();
		height = profilesUtils.getHeight();
		weight = profilesUtils.getWeight();
		birthday = profilesUtils.getBirthday();
		setContentView(R.layout.activity_profile);
		findViews();
		fillData();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void findViews() {
		Button btnSave = (Button) findViewById(R.id.save);
		btnSave.setText(firstTime ? R.string.personal_next : R.string.save);
		btnSave.setOnClickListener(clickListener);
		ivAvatar = (ImageView) findViewById(R.id.avatar);
		tvNickname = (EditText) findViewById(R.id.change_avatar);
		tvNickname.addTextChangedListener(new TextWatcher() {

			// beforeTextChanged colours the field by the old text and onTextChanged then colours
			// it by the new text. The result is grey while the field equals the default nickname
			// placeholder and black for any other text.
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s != null
						&& s.toString().equals(getResources().getString(
								R.string.default_nickname))) {
					tvNickname.setTextColor(Color.GRAY);
				} else if (s != null
						&& !s.toString().equals(getResources().getString(
								R.string.default_nickname))) {
					tvNickname.setTextColor(Color.BLACK);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				if (s != null
						&& s.toString().equals(getResources().getString(
								R.string.default_nickname))) {
					tvNickname.setTextColor(Color.GRAY);
				} else if (s != null
						&& !s.toString().equals(getResources().getString(
								R.string.default_nickname))) {
					tvNickname.setTextColor(Color.BLACK);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		tvGender = (TextView) findViewById(R.id.sex);
		rdGender = (RadioGroup) findViewById(R.id.gender);
		etBirthDay = (TextView) findViewById(R.id.birthday);
		etHeight = (TextView) findViewById(R.id.height);
		etWeight = (TextView) findViewById(R.id.weight);
		etGender = (TextView) findViewById(R.id.sex);

		if (isMale) {
			ivAvatar.setImageResource(R.drawable.my_boys);
		} else {
			ivAvatar.setImageResource(R.drawable.my_girls);
		}

		tvGender.setOnClickListener(clickListener);
		ivAvatar.setOnClickListener(clickListener);
		// Clicking the nickname field greys its text through the change_avatar case of
		// clickListener.
		tvNickname.setOnClickListener(clickListener);
		etBirthDay.setOnClickListener(clickListener);

		etHeight.setOnClickListener(clickListener);
		etWeight.setOnClickListener(clickListener);
		// This finds the same view as btnSave and attaches the same listener a second time.
		Button saveButton = (Button) findViewById(R.id.save);
		saveButton.setOnClickListener(clickListener);
		tvNickname.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView view, int actionId,
					KeyEvent event) {
				// IME_ACTION_UNSPECIFIED is included so a plain Enter also ends editing. The key
				// is consumed, the keyboard is hidden and focus leaves the field.
				if (actionId == EditorInfo.IME_ACTION_GO
						|| actionId == EditorInfo.IME_ACTION_UNSPECIFIED
						|| actionId == EditorInfo.IME_ACTION_NONE
						|| actionId == EditorInfo.IME_ACTION_SEND) {
					// Hiding the keyboard and clearing focus without consuming the action would
					// leave the IME free to run its own handling of the key.
					InputMethodManager imm = (InputMethodManager) view
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(
								view.getApplicationWindowToken(), 0);
					}
					tvNickname.clearFocus();
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * save profile data.
	 */
	private void save() {
		// The suggestion is computed from the stored profile both before and after the new values
		// are written. The target steps are replaced only when the suggestion actually moves, so
		// an existing target stays as it is when the edits don't change the suggestion.
		int oldSuggestWalkValue = Utils.suggestionStepByCalorie(this);
		// keep birthday,height,gender,weight for compute calories.
		profilesUtils.setBirthday(birthday);
		profilesUtils.setGender(isMale);
		// Height is stored as whole centimetres, so 175.26 is saved as 175. Weight keeps its
		// fraction.
		profilesUtils.setHeight(Math.round(height));
		profilesUtils.setWeight(weight);
		// The text is read straight from the field, so an untouched placeholder is saved as the
		// nickname.
		nickname = tvNickname.getText().toString();
		profilesUtils.setNickName(nickname);
		// update target steps when personal data changed.
		int newSuggestWalkValue = Utils.suggestionStepByCalorie(this);
		if (newSuggestWalkValue != oldSuggestWalkValue) {
			Utils.setTargetSteps(this, newSuggestWalkValue);
		}
		PedometerWidgetProvider.updateAppWidget(this);
	}

	/*
	 * For other languages, it must display as corresponding format.
	 */
	private String getRightFormateBirthday(String birthday) {
		String[] birthdayArray = birthday.split("-");
		if (!Utils.isDateFormatDayMonthYear(this) || birthdayArray.length != 3) {
			return birthday;
		}
		birthday = String.format("%s-%s-%s", birthdayArray[2],
				birthdayArray[1], birthdayArray[0]);
		return birthday;
	}

	private void fillData() {
		rdGender.check(isMale ? R.id.male : R.id.female);
		if (isMale) {
			etGender.setText(this.getResources().getString(R.string.male));
		} else {
			etGender.setText(this.getResources().getString(R.string.female));
		}
		etHeight.setText(getHeightString(height));
		etWeight.setText(ConvertUtils.getWeightStrFromKg(this, weight) + " "
				+ ConvertUtils.getWeightUnit(this));
		etBirthDay.setText(getRightFormateBirthday(birthday));
		// An empty nickname shows the placeholder text. In both cases the cursor is put at the end
		// of the text.
		if (nickname.equals("")) {
			tvNickname
					.setText(getResources().getString(R.string.default_nickname));
			tvNickname.setSelection(tvNickname.getText().toString().length());
		} else {
			tvNickname.setText(nickname);
			tvNickname.setSelection(nickname.length());
		}
	}

	private void setWeight() {
		AlertDialog dialog = new AlertDialog.Builder(ProfileActivity.this)
				.setView(R.layout.pick_weight_dialog_view).create();
		// The dialog is shown before its views are looked up, because an AlertDialog's content
		// exists only after it has been shown.
		dialog.show();
		final SpecialNumberPicker np = (SpecialNumberPicker) dialog
				.findViewById(android.R.id.content).findViewById(R.id.piker);

		np.setWithUnit(true, ConvertUtils.getWeightUnit(this));

		final boolean isChineseUnit = ConvertUtils
				.isCurrentChinesUnit(ProfileActivity.this);

		// In the Chinese unit setting the picker counts whole kilograms from 30 to 200. Otherwise
		// it counts whole pounds from 67 to 450.
		if (isChineseUnit) {
			np.setMaxValue(200);
			np.setMinValue(30);
			int intWeight = Math.round(weight);
			np.setValue(intWeight);
		} else {
			np.setMaxValue(450);
			np.setMinValue(67);
			// The picker shows pounds; the weight field stays in kg.
			int intWeight = Math.round(Float.valueOf(ConvertUtils.getWeightStrFromKg(this,
					weight)));
			np.setValue(intWeight);
		}
		TextView confirm = (TextView) dialog
				.findViewById(android.R.id.content).findViewById(R.id.confirm);
		TextView cancel = (TextView) dialog
				.findViewById(android.R.id.content).findViewById(R.id.cancel);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				np.clearFocus();
				Log.e("ProfileActivity", "np weight:" + np.getValue());
				// The picker value becomes the weight directly, and pounds are converted back to
				// kilograms. For example, 154 lb / 2.2046225 is about 69.85 kg.
				weight = np.getValue();
				if (!isChineseUnit) {
					weight = weight / 2.2046225f;
				}
				etWeight.setText(ConvertUtils.getWeightStrFromKg(
						ProfileActivity.this, weight)
						+ " "
						+ ConvertUtils.getWeightUnit(ProfileActivity.this));
				dialog.cancel();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				dialog.cancel();
			}
		});
	}

	/**
	 * Shows a radio dialog preset from isMale. Confirming updates the shown gender, isMale and the
	 * avatar, and cancelling leaves all of them unchanged.
	 */
	private void setGender() {
		AlertDialog dialog = new AlertDialog.Builder(ProfileActivity.this)
				.setView(R.layout.set_gender_view).show();
		final RadioGroup radioGroup = (RadioGroup) dialog.findViewById(
				android.R.id.content).findViewById(R.id.setgenderrg);
		TextView confirm = (TextView) dialog
				.findViewById(android.R.id.content).findViewById(R.id.confirm);
		TextView cancel = (TextView) dialog
				.findViewById(android.R.id.content).findViewById(R.id.cancel);

		radioGroup.check(isMale ? R.id.male : R.id.female);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Only isMale is saved; the avatar changes at once.
				gender = radioGroup.getCheckedRadioButtonId() == R.id.male ? Constant.MALE
						: Constant.FEMALE;
				if (gender == Constant.MALE) {
					etGender.setText(getResources().getString(R.string.male));
					isMale = true;
					ivAvatar.setImageResource(R.drawable.my_boys);
				} else {
					etGender.setText(getResources().getString(R.string.female));
					isMale = false;
					ivAvatar.setImageResource(R.drawable.my_girls);
				}
				dialog.cancel();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				dialog.cancel();
			}
		});
	}

	/**
	 * ftunit and inunit each have a single entry (min and max both 0) with one displayed string,
	 * so they act as fixed unit labels beside the number pickers. Feet range from 2 to 7 and
	 * inches from 0 to 11.
	 */
	void showFtInSelector(AlertDialog dialog, int foot, int inch) {
		LinearLayout ll = (LinearLayout) dialog.findViewById(
				android.R.id.content).findViewById(R.id.ftinll);
		ll.setVisibility(View.VISIBLE);
		SpecialNumberPicker innp = (SpecialNumberPicker) dialog.findViewById(
				android.R.id.content).findViewById(R.id.inpiker);
		SpecialNumberPicker ftnp = (SpecialNumberPicker) dialog.findViewById(
				android.R.id.content).findViewById(R.id.ftpiker);
		SpecialNumberPicker ftunit = (SpecialNumberPicker) dialog.findViewById(
				android.R.id.content).findViewById(R.id.ftunit);
		SpecialNumberPicker inunit = (SpecialNumberPicker) dialog.findViewById(
				android.R.id.content).findViewById(R.id.inunit);
		ftunit.setMaxValue(0);
		ftunit.setMinValue(0);
		inunit.setMaxValue(0);
		inunit.setMinValue(0);

		String[] ftUnitSTr = { this.getResources().getString(
				R.string.foot_unit_short) };
		String[] inUnitStr = { this.getResources().getString(
				R.string.inch_unit_short) };
		ftunit.setDisplayedValues(ftUnitSTr);
		inunit.setDisplayedValues(inUnitStr);
		ftunit.setTextSize(14);
		inunit.setTextSize(14);
		innp.setMinValue(0);
		innp.setMaxValue(11);
		innp.setValue(inch);
		ftnp.setMinValue(2);
		ftnp.setMaxValue(7);
		ftnp.setValue(foot);

	}

	/**
	 * Metric heights are rounded to whole centimetres. Otherwise the height becomes round(cm ×
	 * 0.3937) inches, split into feet and inches, and the inch part is left out when it is zero.
	 * For example, 175 cm gives 68.9, rounded to 69 inches, which is 5 ft 9 in; 183 cm gives 72
	 * inches, which shows as feet alone, 6.
	 */
	public String getHeightString(final float height) {
		String heightStr;
		if (ConvertUtils.isCurrentChinesUnit(ProfileActivity.this)) {
			heightStr = getString(R.string.centimeter_pattern,
					Integer.valueOf(Math.round(height)));
		} else {
			int inches;
			inches = (int) Math.round(height * 0.3937);
			int foot = inches / 12;
			int inch = inches % 12;
			if (inch > 0) {
				heightStr = String.format("%d %s %d %s", foot, this
						.getResources().getString(R.string.foot_unit_short),
						inch, this.getResources().getString(
								R.string.inch_unit_short));
			} else {
				heightStr = String.format("%d %s", foot, this.getResources()
						.getString(R.string.foot_unit_short));
			}
		}
		return heightStr;
	}

	/**
	 * Shows the single centimetre picker (60 to 240) or the feet and inches pickers, depending on
	 * the current unit, and hides the other.
	 */
	private void setHeight() {

		AlertDialog dialog = new AlertDialog.Builder(ProfileActivity.this)
				.setView(R.layout.pick_height_dialog_view).show();
		final SpecialNumberPicker np = (SpecialNumberPicker) dialog
				.findViewById(android.R.id.content).findViewById(R.id.cmpiker);
		final SpecialNumberPicker innp = (SpecialNumberPicker) dialog
				.findViewById(android.R.id.content).findViewById(R.id.inpiker);
		final SpecialNumberPicker ftnp = (SpecialNumberPicker) dialog
				.findViewById(android.R.id.content).findViewById(R.id.ftpiker);
		LinearLayout ll = (LinearLayout) dialog.findViewById(
				android.R.id.content).findViewById(R.id.ftinll);
		if (ConvertUtils.isCurrentChinesUnit(ProfileActivity.this)) {
			np.setMaxValue(240);
			np.setMinValue(60);
			np.setWithUnit(true, getResources().getString(R.string.personal_cm));
			np.setValue(Math.round(height));
			np.setVisibility(View.VISIBLE);
			ll.setVisibility(View.GONE);
		} else {
			int inches;
			inches = (int) Math.round(height * 0.3937);
			int foot = inches / 12;
			int inch = inches % 12;
			np.setVisibility(View.GONE);
			showFtInSelector(dialog, foot, inch);
		}
		TextView confirm = (TextView) dialog
				.findViewById(android.R.id.content).findViewById(R.id.confirm);
		TextView cancel = (TextView) dialog
				.findViewById(android.R.id.content).findViewById(R.id.cancel);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				np.clearFocus();
				// The unit setting is checked again at confirm time, and the matching pickers are
				// read.
				if (ConvertUtils.isCurrentChinesUnit(ProfileActivity.this)) {
					height = np.getValue();
				} else {
					int inchs;
					inchs = innp.getValue() + ftnp.getValue() * 12;
					// Inches are converted back to centimetres. For example, 5 ft 9 in is 69
					// inches, and 69 / 0.3937 is about 175.26 cm, which save later rounds to 175.
					height = (float) (inchs / 0.3937);
				}
				etHeight.setText(getHeightString(height));
				dialog.cancel();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				dialog.cancel();
			}
		});
	}

	/**
	 * The month is 1-based and the Gregorian leap rule applies: February has 29 days in 2000 and
	 * in 2024 but 28 in 1900. Any other month number, such as the 0 used as a fallback, falls
	 * through to 31.
	 */
	private int getMaxDayInMonth(final int year, final int month) {
		if (month == 2) {
			if (((year % 4 == 0) && (year % 100 != 0))
					|| (year % 400 == 0)) {
				return 29;
			} else {
				return 28;
			}
		} else if (month == 4 || month == 6 || month == 9 || month == 11) {
			return 30;
		} else {
			return 31;
		}
	}

	/**
	 * A single listener serves every clickable view and dispatches on the view id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			switch (v.getId()) {
			case R.id.sex:
				setGender();
				break;
			case R.id.height:
				setHeight();
				break;
			case R.id.weight:
				setWeight();
				break;
			case R.id.birthday:
				// The stored year-first birthday is read, not the field, which may show the day
				// first. Either '/' or '-' is accepted as the separator. Any parse failure falls
				// back to 1990, month 0, day 1, and so does a missing part, which makes the index
				// throw.
				String birthdayParts[] = birthday.split("[/-]");
				int year;
				int month;
				int day;
				try {
					year = Integer.parseInt(birthdayParts[0]);
					month = Integer.parseInt(birthdayParts[1]);
					day = Integer.parseInt(birthdayParts[2]);
				} catch (Exception e) {
					e.printStackTrace();
					// The fallback month 0 lies below the month picker's minimum of 1.
					year = 1990;
					month = 0;
					day = 1;
				}

				selectBirthday(year, month, day);
				break;
			case R.id.change_avatar:
				tvNickname.setTextColor(Color.GRAY);
				break;
			case R.id.save:
				// The profile is always saved and the screen always finishes. Only on a first run
				// is AimSettingsActivity started first, passing the first_time flag on.
				save();
				if (firstTime) {
					Intent intent = new Intent(ProfileActivity.this,
							AimSettingsActivity.class);
					intent.putExtra("first_time", true);
					startActivity(intent);
				}
				finish();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Shows year, month and day pickers initialised from the given date. Confirming writes the
	 * birthday field and the shown text, and cancelling changes neither.
	 */
	private void selectBirthday(final int year, final int month, final int day) {
		AlertDialog dialog = new AlertDialog.Builder(ProfileActivity.this)
				.setView(R.layout.pick_birthday_dialog_view).show();

		final SpecialNumberPicker yearNp;
		final SpecialNumberPicker monthNp;
		final SpecialNumberPicker dayNp;

		// day-month-year order: the year and day pickers swap places
		if (Utils.isDateFormatDayMonthYear(this)) {
			yearNp = (SpecialNumberPicker) dialog
					.findViewById(android.R.id.content).findViewById(
							R.id.daypiker);
			monthNp = (SpecialNumberPicker) dialog.findViewById(
					android.R.id.content).findViewById(R.id.monthpiker);
			dayNp = (SpecialNumberPicker) dialog.findViewById(
					android.R.id.content).findViewById(R.id.yearpiker);
		} else {
			yearNp = (SpecialNumberPicker) dialog
					.findViewById(android.R.id.content).findViewById(
							R.id.yearpiker);
			monthNp = (SpecialNumberPicker) dialog.findViewById(
					android.R.id.content).findViewById(R.id.monthpiker);
			dayNp = (SpecialNumberPicker) dialog.findViewById(
					android.R.id.content).findViewById(R.id.daypiker);
		}

		int currentYear = Calendar.getInstance().get(Calendar.YEAR);
		// The years offered run from 1916 to six years before the current year.
		yearNp.setMaxValue(currentYear - 6);

		// Init yearNp minValue.
		yearNp.setMinValue(1916);

		monthNp.setMinValue(1);
		monthNp.setMaxValue(12);
		// show months with two digits
		monthNp.setNumLen(2);
		dayNp.setMinValue(1);
		// The day range starts from the initial year and month; for a stored date of 2001-02, the
		// maximum is 28.
		dayNp.setMaxValue(getMaxDayInMonth(year, month));
		// show days with two digits
		dayNp.setNumLen(2);
		// The values are set after the ranges so that they are applied against the final limits.
		yearNp.setValue(year);
		monthNp.setValue(month);
		dayNp.setValue(day);
		yearNp.addWidth(10);
		// Both listeners recompute the day maximum from the year and the month, since February
		// depends on both. Moving from 2000 to 2001 with February selected lowers the maximum from
		// 29 to 28.
		yearNp.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			// modify dayNp according to leap year or common year.
			@Override
			public void onValueChange(final NumberPicker picker, final int oldVal,
					final int newVal) {
				int y = newVal;
				int m = monthNp.getValue();
				int maxDay = getMaxDayInMonth(y, m);
				dayNp.setMaxValue(maxDay);
			}
		});

		monthNp.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			// modify dayNp according to the selected month.
			@Override
			public void onValueChange(final NumberPicker picker, final int oldVal,
					final int newVal) {
				int m = newVal;
				int y = yearNp.getValue();
				int maxDay = getMaxDayInMonth(y, m);
				dayNp.setMaxValue(maxDay);
			}
		});

		TextView confirm = (TextView) dialog
				.findViewById(android.R.id.content).findViewById(R.id.confirm);
		TextView cancel = (TextView) dialog
				.findViewById(android.R.id.content).findViewById(R.id.cancel);

		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Clearing focus makes a value typed into a picker take effect before getValue
				// reads it.
				yearNp.clearFocus();
				monthNp.clearFocus();
				dayNp.clearFocus();

				// The stored form comes from the birthday_format resource. The birthday click
				// handler later parses it year first, splitting on "/" or "-".
				birthday = getString(R.string.birthday_format,
						yearNp.getValue(), monthNp.getValue(),
						dayNp.getValue());
				etBirthDay.setText(getRightFormateBirthday(birthday));
				dialog.cancel();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				yearNp.clearFocus();
				monthNp.clearFocus();
				dayNp.clearFocus();
				dialog.cancel();
			}
		});
	}
}
