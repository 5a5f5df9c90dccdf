/*
 * Edits connection settings: address, display port, command port, account and password. onResume
 * fills the five text fields from a new SettingsInfo, and onPause writes their current text back
 * to that same instance. Any exception in either step is swallowed.
 */
package com.gartalix.mirutoru;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Spinner;

public class VacronViewerSettings extends Activity 
{
	SettingsInfo settingsInfo;
	EditText editTextIP;
	EditText editTextDisplayPort;
	EditText editTextCmdPort;
	EditText editTextAcc;
	EditText editTextPwd;
	Spinner spinnerChannel;
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        
        editTextIP = (EditText)findViewById(R.id.editTextIP);
        editTextDisplayPort = (EditText)findViewById(R.id.editTextDisplayPort);
        editTextCmdPort = (EditText)findViewById(R.id.editTextCmdPort);
        editTextAcc = (EditText)findViewById(R.id.editTextAcc);
        editTextPwd = (EditText)findViewById(R.id.editTextPwd);
    }

	@Override
    public void onResume() 
	{
        super.onResume();
        
        try
        {
            // A fresh SettingsInfo on every resume is the one onPause writes to. A null value
            // leaves that field showing the layout's text.
            settingsInfo = new SettingsInfo();        	
        	String strSettingValue;
        	
        	strSettingValue = settingsInfo.getIP();
        	if(strSettingValue != null)
        		editTextIP.setText(strSettingValue);
        	
        	strSettingValue = settingsInfo.getPort();
        	if(strSettingValue != null)
        		editTextDisplayPort.setText(strSettingValue);
        	
        	strSettingValue = settingsInfo.getCmdPort();
        	if(strSettingValue != null)
        		editTextCmdPort.setText(strSettingValue);
        	
        	strSettingValue = settingsInfo.getUserAccount();
        	if(strSettingValue != null)
        		editTextAcc.setText(strSettingValue);
        	
        	strSettingValue = settingsInfo.getUserPassword();
        	if(strSettingValue != null)
        		editTextPwd.setText(strSettingValue);
        }
        catch (Exception Excp)
        {
			Excp.getStackTrace();
		}
	}
	
	@Override
	public void onPause() {
        super.onPause();
        
        try
        {
        	// Every field is saved as text, even when empty. A failing setter stops the rest from
        	// being saved.
        	settingsInfo.setIP(editTextIP.getText().toString());
        	settingsInfo.setPort(editTextDisplayPort.getText().toString());
        	settingsInfo.setCmdPort(editTextCmdPort.getText().toString());
        	settingsInfo.setUserAccount(editTextAcc.getText().toString());
        	settingsInfo.setUserPassword(editTextPwd.getText().toString());
        }
        catch (Exception Excp)
        {
			Excp.getStackTrace();
		}
	}
}
