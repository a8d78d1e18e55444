/*
 * Lets the user pick one of four language codes, stores the choice and restarts a screen so that
 * it renders in the new language. onCreate applies the stored language to the resources before
 * inflating the layout, checks the matching radio button and wires each button to
 * savePreferenceAndSwitchActivity. That method writes the code to the Language preferences, then
 * starts the screen named by the arg extra (by default this activity again) and finishes the
 * current one. An options menu item opens an info dialog, and Back goes to MainActivity.
 */
package com.alroria.taratalk.ui.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alroria.taratalk.R;
import com.alroria.taratalk.ui.authorization.landing.LandingActivity;
import com.alroria.taratalk.ui.authorization.login.LoginActivity;
import com.alroria.taratalk.ui.chats.mediaplayer.MusicManager;
import com.alroria.taratalk.ui.main.MainActivity;
import com.alroria.taratalk.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

public class ChangeLanguageActivity extends Activity 
{
      static Locale locale;
      RadioButton myan,eng,mm3,china;
      RadioGroup radioLanguageGroup;
      /**
       * Built once in onCreate and reused by savePreferenceAndSwitchActivity on every choice.
       */
      Intent logInActivityIntent,landingActivityIntent,changeLanguageActivityIntent;
      final int mode=Context.MODE_PRIVATE;
      String languageToLoad=  "";
      
      /**
       * MYPREFS stores the chosen code under the key locale; MESSAGE names the file that
       * getServerPreference reads.
       */
      public static final String MYPREFS = "Language";
      public static final String MESSAGE = "serverMessage";
      
      /**
       * Name of the calling screen from the arg extra; it stays empty when the intent has no
       * extras, which selects the default restart path.
       */
      String arg = "";

      @Override
      public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Bundle bundle = getIntent().getExtras();
            
    		if(bundle!=null){
    			arg = bundle.getString("arg");
    		}
    		
                  // The locale must reach the base context's resources before setTitle and
                  // setContentView, or the title and inflated layout would still use the previous
                  // language's strings.
                  String lan = PreferenceUtil.getPreferenceLanguage(ChangeLanguageActivity.this);
	    	    Locale locale = new Locale(lan);	    	    
	    	    Locale.setDefault(locale);    	    
	    	    Configuration config = new Configuration();
	    	    config.locale = locale;
	    	    getBaseContext().getResources().updateConfiguration(config, getBaseContext()
	    	          .getResources().getDisplayMetrics()); 
                  setTitle(R.string.stn_change_language);
                  setContentView(R.layout.activity_change_language);
                  getServerPreference();
                  
                  radioLanguageGroup = (RadioGroup) findViewById(R.id.radioLanguageGroup);                 
                  myan = (RadioButton)findViewById(R.id.radio_myan);
                  eng = (RadioButton)findViewById(R.id.radio_eng);
                  china = (RadioButton)findViewById(R.id.radio_china);
                  mm3 = (RadioButton)findViewById(R.id.radio_mm3);
                  MusicManager.saveAndClearNotification = false;

                  // Shows the current code in the radio group; any value other than the four known
                  // codes checks English.
                  switch(lan){
	                  case "en":
	                	  
	                	  	eng.setChecked(true);
	                	  	break;
	                  case "my":
	                  
	                	  	myan.setChecked(true);
	         				break;
	         			case "zh":
	         			
	         				china.setChecked(true);
	         				break;    			
	         			case "mm":
	         				
	         				mm3.setChecked(true);
	         				break;
	         			default:
	         				
	         				eng.setChecked(true);
		                    break;    				
                  }
	         			
                  // These intents use the application context and carry no extras, so a restarted
                  // ChangeLanguageActivity sees an empty arg and takes the default path again.
                  changeLanguageActivityIntent = new Intent(getApplicationContext(), ChangeLanguageActivity.class);
                  logInActivityIntent = new Intent(getApplicationContext(), LoginActivity.class);
                  landingActivityIntent = new Intent(getApplicationContext(), LandingActivity.class);

                  
                  // Each button saves its code and restarts at once, even when its language is
                  // already the selected one.
                  myan.setOnClickListener(new View.OnClickListener() 
                  {
                        public void onClick(View v) {      
                              savePreferenceAndSwitchActivity("my");                                                            
                        }
                  });
                  
                  eng.setOnClickListener(new View.OnClickListener() 
                  {
                        public void onClick(View v) {                               
                              savePreferenceAndSwitchActivity("en");                               
                        }
                  });
                  
                  china.setOnClickListener(new View.OnClickListener() 
                  {
                        public void onClick(View v) {                               
                              savePreferenceAndSwitchActivity("zh");                               
                        }
                  });
                  
                  mm3.setOnClickListener(new View.OnClickListener() 
                  {
                        public void onClick(View v) {                               
                              savePreferenceAndSwitchActivity("mm");                               
                        }

                  });
      }

	/**
	 * Saving comes first, and commit writes synchronously, so the value is stored before the next
	 * screen starts. Example: opened with arg LoginActivity, choosing zh stores zh, starts
	 * LoginActivity and finishes this screen; opened without extras, the screen restarts itself.
	 */
	private void savePreferenceAndSwitchActivity(String language_code) {
		savePreferences(language_code);
			  switch(arg){
			  case "LoginActivity":
				  startActivity(logInActivityIntent); 
				  break;
			  case "LandingActivity":
				  startActivity(landingActivityIntent);
				  break;
			  default:
				  startActivity(changeLanguageActivityIntent); 
			  }
            finish();  
	}
      
      /**
       * Inflates the info action from change_language_menu; returning true makes the menu appear.
       */
      public boolean onCreateOptionsMenu(Menu menu) {
    	  MenuInflater menuInflater = getMenuInflater();
    	  menuInflater.inflate(R.menu.change_language_menu, menu);
    	  return true;
      }
      
      @Override
      public boolean onOptionsItemSelected(MenuItem item) {
          // Only action_info is handled here; any other item goes to the default handling.
          switch (item.getItemId()) {
          case R.id.action_info:
        	  createInfoDialog(this, getString(R.string.change_language_info), getString(R.string.language_info));
              return true;
          default:
              return super.onOptionsItemSelected(item);
          }
      }
   	  

	  /**
	   * Reuses the search_song_dialog layout as a plain message box: the search field and cancel
	   * button are hidden, the description and an info icon are shown, and OK only dismisses. The
	   * Back key can also cancel it.
	   */
	  public void createInfoDialog(Context mContext, String title, String message){
			final Dialog infoDialog= new Dialog(mContext, R.style.CustomAlertDialog);
			LayoutInflater mInflater = (LayoutInflater) mContext
	                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View convertView = mInflater.inflate(R.layout.search_song_dialog, null);
			infoDialog.setContentView(convertView);
			TextView dialogTitle=(TextView)convertView.findViewById(R.id.title);
			TextView description=(TextView)convertView.findViewById(R.id.description);
			Button ok=(Button)convertView.findViewById(R.id.ok);
			Button cancel=(Button)convertView.findViewById(R.id.cancel);
			ImageView back_to= (ImageView)convertView.findViewById(R.id.back_to);
			EditText search_song= (EditText)convertView.findViewById(R.id.search_song);
			infoDialog.setCancelable(true);
			
			ok.setTextSize(14);
			ok.setText(getString(R.string.dlg_ok));
			description.setVisibility(View.VISIBLE);
			search_song.setVisibility(View.GONE);
			cancel.setVisibility(View.GONE);
			
			back_to.setVisibility(View.VISIBLE);
			back_to.setImageResource(R.drawable.ic_about_blue);
			
			dialogTitle.setText(title);
			description.setText(message);
			
			ok.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					infoDialog.dismiss();
				}
			});
			infoDialog.show();
      }
	  
      /**
       * Collects the string form of every value in the serverMessage preferences into a local
       * list.
       */
      public void getServerPreference(){
    	  ArrayList<String> lstData = new ArrayList<String>();
          SharedPreferences mySharedPreferences = getSharedPreferences(MESSAGE, mode);
          Map<String,Object> mapPref = (Map<String, Object>) mySharedPreferences.getAll();

          for (Map.Entry<String, Object> entry : mapPref.entrySet()) {
                 lstData.add(entry.getValue().toString());
           }
      }
      /**
       * Overwrites the single locale key in the Language file; commit blocks until the write is
       * done.
       */
      protected void savePreferences(String locale){
            SharedPreferences mySharedPreferences = getSharedPreferences(MYPREFS,mode);
            SharedPreferences.Editor myEditor = mySharedPreferences.edit();
            myEditor.putString("locale", locale);
            myEditor.commit();
      }
      
      /**
       * Starts MainActivity instead of the default finish; with CLEAR_TOP, if MainActivity is
       * already in the task, the activities above it, this one included, are closed.
       */
      public void onBackPressed() {
      	Intent intent = new Intent(this, MainActivity.class);
      	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);	
      	startActivity(intent);
     }

}
