/*
 * Logs in to a DVR over TCP and sends one PTZ command, run as a timer task. XMLogin opens the
 * socket and stores the session ID that every command built by Util carries, so it must succeed
 * before anything is written. With bStop set, a second command carrying param_Stop follows and one
 * reply is read. If a send fails after login, a stop or StopTour command is tried on the same
 * stream, and the connection is closed at the end in every case.
 */
package com.gartalix.mirutoru;

import android.util.Log;

import com.gartalix.mirutoru.util.Util;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.TimerTask;

import org.json.JSONObject;

public class PTZControlThreadForDX extends TimerTask {
	
	VacronViewerLive m_MainActivity = null;
	String IPAddress = "";
	String stream_Port = "";
	int channel = 0;
	long param_Number = 0;
	long param_Preset = 0;
	long param_Tour = 0;
	/**
	 * Default step, replaced by param2 in the constructor.
	 */
	long param_Step = 5;
	boolean XM_login = false;
	String account = "admin";
	String password = "";
	
	Socket clientSocket = null;
	InputStream is = null;
	OutputStream os = null;
	String XM_SessionID = "";
	/**
	 * Value placed in the preset position of the stop command.
	 */
	int param_Stop = -1;
	String PTZcommand;
	boolean bStop;
	
	public PTZControlThreadForDX(VacronViewerLive activity, String IPAddress, String stream_Port,
		                         String account, String password, int temCH, String PTZCommand,
		                         boolean bStop, long param1, long param2, long param3) {
		// default credentials are kept unless both account and password are given
		if (!account.equals("") && !password.equals("")) {
			this.account = account;
			this.password = password;
		}
		
		m_MainActivity = activity;
		
		this.IPAddress = IPAddress;
		this.stream_Port = stream_Port;
		this.channel = temCH;
		this.PTZcommand = PTZCommand;
		// The three generic parameters map to preset, step and tour in that order; param_Number
		// stays 0.
		this.param_Preset = param1;
		this.param_Step = param2;
		this.param_Tour = param3;
		
		this.bStop = bStop;
		
	}
	
	@Override
	public void run() {
		
		runDVR_XM_PTZControl();
		
	}
	
	
	void runDVR_XM_PTZControl() {
		String data="";
		XM_login = false;
		
		byte[] cmd;
		byte[] tempData = null;
		
		try {
			// XMLogin catches its own exceptions, so the catch below only sees failures after a
			// successful login.
			if (XMLogin(account, password)) {
				
				tempData = new byte[1024];
				
				XM_login = true;
				
				cmd = Util.InitRequestXM_PTZ(XM_SessionID, PTZcommand, channel, param_Number, param_Preset, param_Step, param_Tour);
				
				os.write(cmd);
				
				Log.i("start", data + "   " + PTZcommand);
				
				if (bStop) {
					cmd = Util.InitRequestXM_PTZ(XM_SessionID, PTZcommand, channel, param_Number, param_Stop, param_Step, param_Tour);
					os.write(cmd);
				
					// Reads at most one buffer of the reply, and its content is not checked.
					is.read(tempData, 0, tempData.length);
				}
			
			}
		}
		catch(Exception e) {
			Log.i("runDVR_XM_PTZControl Exception1", e.getMessage());
			try {
				// Recovery after a failed send: a stop command when stopping was requested,
				// otherwise a StopTour command.
				if (bStop) {
					cmd = Util.InitRequestXM_PTZ(XM_SessionID, PTZcommand, channel, param_Number, param_Stop, param_Step, param_Tour);
					os.write(cmd);
				}
				else {
					cmd = Util.InitRequestXM_PTZ(XM_SessionID, "StopTour", channel, param_Number, param_Preset, param_Step, param_Tour);
					os.write(cmd);
				}
			}
			catch(Exception ex) {
				Log.i("runDVR_XM_PTZControl Exception2", ex.toString());
			}
		}
		
		CloseConnection();
	}
	
	private boolean XMLogin(String account, String pwd) {
		
		int connectCount = 0;
		int len;
		byte[] cmd;
		byte[] tempData = new byte[1024];
		boolean rtnValue = false;
		
		// Up to three attempts, each on a new socket after closing any earlier socket and streams;
		// a failed attempt waits one second.
		while (connectCount < 3) {
			
			try {
				
				connectCount ++;
				
				if (clientSocket != null) {
					clientSocket.close();
					clientSocket = null;
				}
				
				if (is != null) {
					is.close();
					is = null;
				}
				
				if (os != null) {
					os.close();
					os = null;
				}
				
				clientSocket = new Socket();
				// An empty port falls back to 34567, and the connect waits at most 5000 ms.
				clientSocket.connect(new InetSocketAddress(IPAddress, Integer.valueOf(stream_Port.equals("")?"34567":stream_Port)), 5000);
				
				is = clientSocket.getInputStream();
				os = clientSocket.getOutputStream();
				
				cmd = Util.InitRequestXM_Login(account, pwd);
				os.write(cmd);
				
				len = is.read(tempData, 0, tempData.length);
				// Empty reads retry after a second. A reply shorter than 20 bytes makes the String
				// constructor below throw, which also counts as a failed attempt.
				if (len <= 0) {
					Thread.sleep(1000);
					continue;
				}
				
				// the JSON reply follows a 20-byte header
				String data = new String(tempData, 20, len - 20);
				JSONObject jsonObj = new JSONObject(data);
					
				// Only a Ret of 100 counts as success, and its SessionID is kept for building
				// later commands.
				if (jsonObj.getString("Ret").compareTo("100") != 0) {
					Thread.sleep(1000);
					continue;
				}
				
				rtnValue = true;
					
				XM_SessionID = jsonObj.getString("SessionID");	
				break;
				
			}
			catch(Exception e) {
				Log.i("TAG", "AA01");
				Log.e("TAG", e.getMessage());
				try {
					Thread.sleep(1000);
				}
				catch(Exception ex) {}
			}	
		}
		
		// False after three failed attempts, with XM_SessionID left unchanged.
		return rtnValue;
	}
	
	/**
	 * Same shutdown order as the single-command task; errors are printed and swallowed.
	 */
	void CloseConnection() {
		try {
			if (clientSocket != null) {
				clientSocket.shutdownOutput();
				clientSocket.shutdownInput();
				clientSocket.close();
				is = null;
				clientSocket = null;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
