/*
 * Sends one PTZ command for a recorder channel as an HTTP POST to /vb.cgi on a background thread.
 * Except for preset jumps (17), it sends a stop command (ipncptz=0) for the same channel 150 ms
 * later.
 */
package com.gartalix.mirutoru;

public class PTZControlThreadForNVR extends Thread{

	VacronViewerLive m_MainActivity = null;
	String strURL = "";
	String strParameter = "";
	String strParameterStop = "";
	int iCmd = 0;

	public PTZControlThreadForNVR(VacronViewerLive activity, int channel, int cmd, String IPAddress, String streamPort, int ptzpreset) {
		super(); 
		m_MainActivity = activity;
		iCmd = cmd;

		// E.g. channel 2 with cmd 3 gives "channel=2&ipncptz=3" and the stop
		// "channel=2&ipncptz=0".
		strURL = "http://" + IPAddress  + ":" + streamPort + "/vb.cgi";
		strParameter = "channel=" + channel + "&ipncptz=" + cmd;
		strParameterStop = "channel=" + channel + "&ipncptz=0";

		if (cmd == 17)
		{
			strParameter += "&ptzpreset=" + ptzpreset;
		}

	}

	@Override
	public void run() 
	{
		String ResData = "";

		try 
		{

        		webConnect webcont = new webConnect();
        		ResData = webcont.doPost( strURL, strParameter, null, null, "UTF-8" );

        		if(ResData != null) if(ResData.equals("")) {}
        		
			if (iCmd != 17)
			{
				//PTZ STOP
				Thread.sleep(150);
				
        			ResData = webcont.doPost( strURL, strParameterStop, null, null, "UTF-8" );
	
        			if(ResData != null) if(ResData.equals("")) {}
			}
			
		} catch (Exception e) { e.printStackTrace(); }
 
	}

}
