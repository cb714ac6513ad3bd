/*
 * Collects the user's sex, height, weight and birth year, shows them as labels and stores them in
 * the "person_data" preferences before opening AimSettingsActivity. onResume fills the labels from
 * saved values and records each one as an original. The row listeners open one shared dialog or a
 * date picker, keep the new choice in a field and set a per-field flag. The start button writes,
 * for each field, the new choice if its flag is set and the original otherwise, then commits once.
 */
package com.talletia.pedometer.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talletia.pedometer.R;
import com.talletia.pedometer.utilities.Constant;
import com.talletia.pedometer.utilities.DoneSettings;
import com.talletia.pedometer.utilities.Utils;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PersonInformationActivity extends BaseActivity{

	private static final String TAG = PersonInformationActivity.class.getSimpleName();
	private static final String DATA_INPUT= "data_input";
	private TextView sexValue;
	private TextView  heightValue;
	private TextView weightValue;
	private TextView	birthdayValue;
	private String weightString;	
	/**
	 * One AlertDialog, created in init and reused by every row; each click swaps its content
	 * layout rather than building a new dialog.
	 */
	private Dialog dialog;
	private InputMethodManager imm;
	/**
	 * Built in init and shared by the four rows and the start button; onClick switches on the
	 * clicked view's id.
	 */
	private View.OnClickListener clickListener;
	/**
	 * Values chosen in the dialogs. Sex is Constant.MALE or Constant.FEMALE, matching the default
	 * read in onResume.
	 */
	private int personSex;
    /**
     * Height and weight from the dialogs, kept as whole numbers; they become floats only when put
     * into the preferences.
     */
    private int personHight;
    private int personWeight;
    /**
     * Values shown when onResume last ran, read back from the label text; start saves these for
     * any field the user did not change.
     */
    private int personHightOriginal;
    private int personWeightOriginal;
    private int personSexOriginal;
    private int inputYearOriginal;
    /**
     * Birth year from the date picker; it starts at 1980, but start only uses it when ageIsSelect
     * is true.
     */
    private int inputYear =1980;
    /**
     * Each flag is set when its dialog is confirmed and cleared again once start has written that
     * field.
     */
    private boolean sexIsSelect;
    private boolean hightIsSelect;
    private boolean weightIsSelect;
    private boolean ageIsSelect;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_information);
			sexValue=(TextView)findViewById(R.id.sexvalue);
			heightValue=(TextView)findViewById(R.id.heightvalue);
			weightValue=(TextView)findViewById(R.id.weightvalue);
			birthdayValue=(TextView)findViewById(R.id.birthdayvalue);		
			Button start=(Button)findViewById(R.id.start);
			LinearLayout sexs=(LinearLayout)findViewById(R.id.sexs);
			LinearLayout heights=(LinearLayout)findViewById(R.id.heights);
			LinearLayout weights=(LinearLayout)findViewById(R.id.weights);		
			LinearLayout birthdays=(LinearLayout)findViewById(R.id.birthdays);
			ImageView head=(ImageView)findViewById(R.id.head);
			birthdayValue=(TextView)findViewById(R.id.birthdayvalue);
			// init must run before the listeners are attached, since clickListener is still null
			// until init assigns it.
			init();
			imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			sexs.setOnClickListener(clickListener);
			heights.setOnClickListener(clickListener) ;
			weights.setOnClickListener(clickListener);
			birthdays.setOnClickListener(clickListener);
			start.setOnClickListener(clickListener);
			DoneSettings.getInstance().addActivitys(this);
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences mySharedPreferences=Utils.getSharedPreferences       
				(PersonInformationActivity.this,"person_data");
		int sexInt = mySharedPreferences.getInt("person_sex",Constant.MALE);		
		// The float is cast to int, so a stored 172.6 becomes 172; -1000 marks a missing value and
		// leaves the label as it is.
		int hightInt = (int) mySharedPreferences.getFloat("person_hight",-1000);
		int weightInt = (int) mySharedPreferences.getFloat("person_weight",-1000);
		String dataString=mySharedPreferences.getString(DATA_INPUT,"");
		
		if(!dataString.equals("")){
			birthdayValue.setText(dataString);
		}
		if(Constant.MALE==sexInt){
			sexValue.setText(R.string.personal_man);
		}
		else{
			sexValue.setText(R.string.personal_woman);
		}
		// Labels change only when saved data exists, so the original values below are parsed from
		// whatever text the label holds.
		if(hightInt!=-1000){
			heightValue.setText(""+hightInt+getResources().getText(R.string.personal_cm));
		}
		if(weightInt!=-1000){
			weightValue.setText(""+weightInt+getResources().getText(R.string.personal_kilogram));			
		}	
		/** 始终记录原始值*/
		String regEx="[^0-9]";     
	    Pattern p = Pattern.compile(regEx); 
	    personSexOriginal=sexInt;   
	    // Stripping every non-digit turns a label such as "170cm" into "170". parseInt throws
	    // NumberFormatException if the label has no digits at this point.
	    personHightOriginal = Integer.parseInt(p.matcher(heightValue.getText().
	    		toString()).replaceAll("").trim());
	    personWeightOriginal = Integer.parseInt(p.matcher(weightValue.getText().
	    		toString()).replaceAll("").trim());   
	    // This expects the birthday label to begin with a four-digit year, as in the
	    // year-month-day text saved by the date picker.
	    inputYearOriginal =  Integer.parseInt(birthdayValue.getText().
	    		toString().substring(0,4));
	    Log.v(TAG, "inputYearOriginal = "+inputYearOriginal);
	    
	}

	private  void init() {
		// The editor is shared by all clicks, so the picked birthday string and every field stay
		// staged until start calls commit.
		dialog = new AlertDialog.Builder(this).create();	
		final SharedPreferences mySharedPreferences=Utils.getSharedPreferences(PersonInformationActivity.this,"person_data");	
		final SharedPreferences.Editor editor=mySharedPreferences.edit();
		final String regEx="[^0-9]";     
	    final Pattern p = Pattern.compile(regEx);  
	    clickListener=new View.OnClickListener() {  		
        @Override
        public void onClick(View v) {
      	  // The dialog is shown before the switch; the birthday and start cases dismiss it again
      	  // at once.
      	  dialog.show();
      	  switch(v.getId()) {
      	  case R.id.sexs:
  			 // Hides any keyboard, since the sex layout has only two choice buttons and no text
  			 // input.
  			 imm.hideSoftInputFromWindow(dialog.getWindow().getDecorView()
      			.getWindowToken(),InputMethodManager.HIDE_IMPLICIT_ONLY); 
      	 	dialog.getWindow().setContentView(R.layout.sex_information);
               dialog.getWindow().findViewById(R.id.male).setOnClickListener(new View.OnClickListener() {
               	
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    sexValue.setText(R.string.personal_man);
                    // Only the label, personSex and the flag change here; nothing reaches the
                    // preferences until start.
                    personSex=Constant.MALE;                     
                    sexIsSelect = true;
                }
           	});
           dialog.getWindow().findViewById(R.id.female).setOnClickListener(new View.OnClickListener() {
              	
               @Override
               public void onClick(View v) {
            	   dialog.dismiss();
                   sexValue.setText(R.string.personal_woman);
                   personSex=Constant.FEMALE;                   
                   sexIsSelect = true;
               }
          	});	
               imm.hideSoftInputFromWindow(
            		   dialog.getWindow().getDecorView().getWindowToken(), 0);
      	   	break;
             
      case R.id.heights:
          // Clearing these flags lets the dialog's EditText take focus and receive the soft
          // keyboard.
          dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                  | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE); 
          imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
          dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
          dialog.getWindow().setContentView(R.layout.height_information);               
          final EditText  inputHeightValue=(EditText)dialog.findViewById(R.id.inputHeightValue);
          Log.v(TAG,"inputHeightValue = "+inputHeightValue.getText().toString());
          dialog.getWindow().findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
          @Override
            public void onClick(View v) {
                String heightString=inputHeightValue.getText().toString()+
                		getResources().getText(R.string.personal_cm);
                Log.v(TAG,"heightString = "+heightString);
                // An empty field leaves just the unit text, so the current label is kept: "170cm"
                // with no input gives personHight 170. Typing "175" sets the label to "175cm" and
                // personHight to 175.
                if(heightString.equals(""+getResources().getText(R.string.personal_cm))){	
                	Matcher m = p.matcher(heightValue.getText().toString());
                	personHight = Integer.parseInt(m.replaceAll("").trim());
                	Log.v(TAG,"personHight = "+personHight);
                }else{
                	heightValue.setText(heightString);	
                	// parseInt throws NumberFormatException if the text holds anything but digits.
                	personHight = Integer.parseInt(inputHeightValue.getText().toString());
                    Log.v(TAG,"personHight = "+personHight);
                    
                }
                dialog.dismiss();
                // The flag is set in both branches, so confirming an empty field saves the height
                // already on the label.
                hightIsSelect = true;              	                	               
             }
           });           
      	   break;			
          case R.id.weights:
          	 dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
          	         | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE); 
             dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
             imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
             dialog.getWindow().setContentView(R.layout.weight_information);               
            final EditText  inputWeightValue=(EditText)dialog.findViewById(R.id.inputWeightValue);
            dialog.getWindow().findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
              public void onClick(View v) {
            	  // weightString is a field, but it is only read within this handler.
            	  weightString=inputWeightValue.getText().toString()+
                      		getResources().getText(R.string.personal_kilogram);    	    
                      Log.v(TAG,"weightString123 = "+ weightString);
                  // The same empty-input rule as height: no input keeps the digits of the current
                  // weight label.
                  if(weightString.equals(""+getResources().getText(R.string.personal_kilogram))){             	  
                	  Matcher m = p.matcher(weightValue.getText().toString());
                      personWeight = Integer.parseInt(m.replaceAll("").trim());               	  
                  }else{
                	  weightValue.setText(weightString);                  	
                      personWeight = Integer.parseInt(inputWeightValue.getText().toString());
                      Log.v(TAG,"personWeight = "+personWeight);
                  }
                  dialog.dismiss();
                  weightIsSelect = true; 
                  
               }
             });           
          	break;
          	         
              case R.id.birthdays:
              	// The shared dialog is dismissed because this case opens a separate
              	// DatePickerDialog.
              	dialog.dismiss();    
            	imm.hideSoftInputFromWindow(dialog.getWindow().getDecorView().getWindowToken(), 0);
                new DatePickerDialog
                (PersonInformationActivity.this, new DatePickerDialog.OnDateSetListener() {				
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear,
						int dayOfMonth) {
					// monthOfYear starts at zero, so it is shifted by one. Year 1990, month 0, day
					// 5 gives "1990-01-05", the form Utils.getPersonAge reads.
					String date= String.format(Locale.US, "%d-%02d-%02d", year, monthOfYear+1, dayOfMonth);
					birthdayValue.setText(date);	
					inputYear = year;                  
                   // Staged only; the date string is written when start commits, so leaving
                   // without pressing start drops it.
                   editor.putString(DATA_INPUT,(date));
                   Log.v(TAG,"inputYear = "+inputYear);
                   ageIsSelect = true;
                	}                	
                }, 1980, 7, 1).show();                
             	break;
              case R.id.start:
            	  dialog.dismiss();
                  Intent intent=new Intent();                  
                  intent.setClass(PersonInformationActivity.this, AimSettingsActivity.class);   
                  // The next activity is started before the values below are saved, and commit
                  // runs later in this same handler.
                  startActivity(intent);                 
                  Toast.makeText(PersonInformationActivity.this, 
                  getString(R.string.personal_save), Toast.LENGTH_SHORT).show();                  
             	  // The current year is read in a fixed GMT+8 zone, not in the device zone.
             	  Time time = new Time("GMT+8");
             	  time.setToNow();
             	  int currentYear = time.year;
             	  // Age is a difference of years only: month and day are ignored, so a birthday
             	  // later this year still counts the full difference.
             	  int age = currentYear - inputYear;
             	  int ageOriginal = currentYear - inputYearOriginal;
                  Log.v(TAG,"personInformation: personSex = "+personSex+" ;  personHight ="
                        + " "+personHight+"  ;   personWeight = "+personWeight+"  ;  "
                        +"inputYear = "+inputYear);              	  
              	  // Each field writes either the new choice or the original, so every key is
              	  // rewritten on each start press, even fields the user never opened.
              	  if(sexIsSelect){
              		  editor.putInt("person_sex",personSex);	
              		  sexIsSelect = false;
              	  }else{
              		  editor.putInt("person_sex", personSexOriginal);
              	  }
              	  if(hightIsSelect){
              		  // Height and weight go in as floats, matching the getFloat reads in
              		  // onResume.
              		  editor.putFloat("person_hight",personHight);	
              		  hightIsSelect = false;
              	  }else{
              		  editor.putFloat("person_hight",personHightOriginal);
              	  }
              	  if(weightIsSelect){
              		  editor.putFloat("person_weight",personWeight);
              		  weightIsSelect = false;
              	  }else{
              		  editor.putFloat("person_weight",personWeightOriginal);
              	  }
              	  if(ageIsSelect){
              		  editor.putInt("person_age", age);
              		  ageIsSelect = false;
              	  }else{
              		  editor.putInt("person_age", ageOriginal);
              	  }
             	  // commit writes synchronously and also saves the birthday string staged by the
             	  // date picker.
             	  editor.commit();              	            	
              	 break;
              default:   
              	 break;
          		}     
      		}
    	};		
	}

}
