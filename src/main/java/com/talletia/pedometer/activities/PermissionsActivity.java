/*
 * Shows a fixed-width, dialog-style permissions notice that the user must answer with accept or
 * cancel. Its results go to the settings preferences file, where PedometerHelpActivity.onResume
 * reads ALWAYS_HIDE_PERMISSIONS and ACCEPT_PERMISSIONS to decide whether to open this screen
 * again. A checkbox listener and a shared click listener keep the checkbox state in a field until
 * accept is pressed. Menu and back keys are consumed, and touches outside do not close it.
 */
package com.talletia.pedometer.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talletia.pedometer.R;
import com.talletia.pedometer.utilities.DoneSettings;
import com.talletia.pedometer.utilities.Utils;

public class PermissionsActivity extends BaseActivity {

    /**
     * Starts true and changes only through the checkbox listener, so an untouched box counts as
     * checked when accept is pressed.
     */
    private boolean alwaysChecked = true;
    private CheckBox alwaysHideBtn;
    private SharedPreferences mSettingsPreferences;
    private CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener(){
        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            alwaysChecked = isChecked;
        }
    };
    private View.OnClickListener clickListener = new View.OnClickListener(){
        @Override
        public void onClick(View arg) {
            switch (arg.getId()) {
                // Cancel finishes this dialog and then calls exitApp on the DoneSettings
                // singleton, the one PedometerHelpActivity registers itself with.
                case R.id.cancel:
                    PermissionsActivity.this.finish();
                    DoneSettings.getInstance().exitApp();
                    break;
                case R.id.accept:
                    // Hide stops the dialog from coming back; accept without hide is reset to
                    // false by PedometerHelpActivity after one use.
                    if(alwaysChecked){
                        mSettingsPreferences.edit().putBoolean(
                                "ALWAYS_HIDE_PERMISSIONS", true).apply();
                    }
                    mSettingsPreferences.edit().putBoolean(
                            "ACCEPT_PERMISSIONS", true).apply();
                    PermissionsActivity.this.finish();
                    break;

                default:
                    break;
            }

        }

    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permissions_main);
        mSettingsPreferences = Utils.getSharedPreferences(this, "PEDOMETER_SETINGS_FILE_NAME");
        // Dialog frame takes 90% of the screen width.
        DisplayMetrics dm = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm);  
        RelativeLayout dialog = (RelativeLayout) findViewById(R.id.dialog);
        FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams)dialog.getLayoutParams();
        // For example, a 1080 px wide screen gives a 972 px dialog, and the cast drops any
        // fraction.
        int dialogWidth =(int) (dm.widthPixels*0.9); 
        linearParams.width = dialogWidth;  
        dialog.setLayoutParams(linearParams);
        
        alwaysHideBtn = (CheckBox) findViewById(R.id.alwaysHideBtn);
        alwaysHideBtn.setOnCheckedChangeListener(listener);

        setFinishOnTouchOutside(false); //when touch outside activity it cant finish.
        TextView cancel = (TextView) findViewById(R.id.cancel);
        TextView accept = (TextView) findViewById(R.id.accept);
        TextView content = (TextView) findViewById(R.id.content);
        // The message text depends on whether Utils reports internet support.
        if(Utils.isSupportConnetInternet()){
            content.setText(getResources().getString(R.string.permission_content));   
        }else{
            content.setText(getResources().getString(R.string.permission_content_nonetwork));   
        }

        cancel.setOnClickListener(clickListener);
        accept.setOnClickListener(clickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    // Menu and back keys are swallowed while the dialog is shown.
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event)  {  
        if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK ) {  
            return true;  
        }
        return super.onKeyDown(keyCode, event);
    }
}
