/*
 * Preference row with a switch that, on each bind, gives a CommonSwitch widget this preference's
 * on and off labels and a shared listener. A user toggle then goes through callChangeListener. If
 * the listener rejects it, the widget flips back. If it accepts, the value is stored on the
 * preference with setChecked.
 */
package com.talletia.pedometer.view;

import android.content.Context;
import android.preference.SwitchPreference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Checkable;
import android.widget.CompoundButton;

import com.talletia.pedometer.R;

public class CommonSwitchPreference extends SwitchPreference {

    private static final String TAG = "CommonSwitchPreference";

    public CommonSwitchPreference(Context context, AttributeSet attrs,
                              int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public CommonSwitchPreference(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
    }

    public CommonSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonSwitchPreference(Context context) {
        super(context);
    }

    /**
     * Runs for every check change on the bound switch, so the preference and its change listener
     * also see toggles made directly on the widget.
     */
    private class Listener implements CompoundButton.OnCheckedChangeListener {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (!callChangeListener(isChecked)) {
                // Listener didn't like it, change it back.
                // CompoundButton will make sure we don't recurse.
                buttonView.setChecked(!isChecked);
                return;
            }

            // Keeps the preference's own checked state, and what it persists, in step with the
            // accepted widget value.
            CommonSwitchPreference.this.setChecked(isChecked);
        }
    }

    /**
     * A single instance, attached again on every bind, so each bound switch reports back to this
     * preference.
     */
    private final Listener mListener = new Listener();

    private CharSequence mSwitchOn;
    private CharSequence mSwitchOff;

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        // Nothing is configured when the layout has no switchWidget view or that view is not
        // Checkable; a Checkable that is not a CommonSwitch also gets no labels or listener.
        View checkableView = view.findViewById(R.id.switchWidget);
        if (checkableView != null && checkableView instanceof Checkable) {
            // Clearing first means any listener already on this widget stops getting changes
            // before mListener is attached below.
            if (checkableView instanceof CommonSwitch) {
                ((CommonSwitch) checkableView).setOnCheckedChangeListener(null);
            }

            if (checkableView instanceof CommonSwitch) {
                CommonSwitch switchView = (CommonSwitch) checkableView;
                switchView.setTextOn(mSwitchOn);
                switchView.setTextOff(mSwitchOff);
                switchView.setOnCheckedChangeListener(mListener);
            }

        }
    }

    @Override
    protected void onClick() {
        Log.d(TAG, "onClick");

        super.onClick();
    }
}
