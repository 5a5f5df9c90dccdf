package com.gartalix.mirutoru;

import android.app.Activity;
import android.util.Log;
import com.googlecode.javacv.cpp.avcodec;
import com.googlecode.javacv.cpp.avformat;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.TimerTask;
import org.json.JSONObject;

public class GetVideoThread extends TimerTask {
 
	/**
	 * This counter is shared by every request builder, and each call uses up one number.
	 * InitRequest writes it big-endian, while the XM builders write it little-endian.
	 */
	private static int TransactionNo = 0;	

	int outputWidth ;
	int outputHeight ;
	
	
	avcodec.AVCodecContext avCodecContext;
	avcodec.AVFrame avFrame ;
	avcodec.AVPicture avPicture ;
	
	boolean initAV ;

	SettingsInfo settingsInfo;
	
	/**
	 * Returns false if the decoder is missing, an allocation fails or avcodec_open fails. On
	 * false, avCodecContext may already have been replaced by a new, unopened context.
	 */
	boolean initAV(){
	 avformat.av_register_all();

     // 28 = H.264 decoder id
     avcodec.AVCodec avCodec = avcodec.avcodec_find_decoder(28);
     if (avCodec != null) {
         // The previous context is closed before a new one is allocated, so a second call does not
         // leave the old one open.
         if (avCodecContext != null) {
        	 int avclose = avcodec.avcodec_close(avCodecContext);
        	 Log.i("initAV","avclose = "+avclose);
         }
         avCodecContext = avcodec.avcodec_alloc_context2(0);
         if (avCodecContext != null) {        	 
             avFrame = avcodec.avcodec_alloc_frame();
             if (avFrame != null) {
                 if (avcodec.avcodec_open(avCodecContext, avCodec) >= 0) {
                                          
                     avCodecContext.width(352);
                     avCodecContext.height(288);
                     // 0 = YUV420P pixel format
                     avCodecContext.pix_fmt(0);

                     // The output size is copied from the context, so it is always 352x288 after a
                     // successful call.
                     outputWidth = avCodecContext.width();
                     outputHeight = avCodecContext.height();
            		 avPicture = new avcodec.AVPicture();            		 
                 	Log.i("TAG","avCodecContext.width:"+avCodecContext.width()+",avCodecContext.height:"+avCodecContext.height());
                     return true;
                 }
             }
         }
     }
     return false;
	}
    
    public void SetParams(Activity MainActivity)
    {

    }
    private boolean m_running = false;
    public void SetRunning(boolean running)
    {
        this.m_running = running;
    }
    public boolean getRunning()
    {
        return this.m_running;
    }

    /**
     * True only when UID is set and non-empty and NVRUIDSelect is exactly "0". settingsInfo must
     * be non-null.
     */
    public boolean isP2PConnect()
    {
    	boolean rtnValue = false;

        if(
                (settingsInfo.getUID() != null) &&
                        (settingsInfo.getNVRUIDSelect() != null) &&
                        (settingsInfo.getNVRUIDSelect().equals("0")) &&
                        (settingsInfo.getUID().equals("") == false)
                )
        {
        	rtnValue = true;
        }

        return rtnValue;
    }

    /**
     * Finds findstr in buf[0..bufsize). Direction 0 returns the first match, any other value
     * returns the last match, and -1 means no match. bufsize must not exceed buf.length. A findlen
     * of 0 never matches and gives -1.
     */
    private int findfrombuffer(byte[] buf, int bufsize, byte[] findstr, int findlen, int direction)
    {
    	int i,j;
    	
    	if(direction == 0){
    		for(i = 0;i <= bufsize - findlen; i++){
    			for(j = 0;j < findlen; j++){
    				if(buf[i+j] != findstr[j]){
    					break;
    				}
    				if(j == findlen - 1){
    					return i;
    				}
    			}
    		}
    	}else{
    		for(i = bufsize - findlen;i >= 0; i--){
    			for(j = 0;j < findlen; j++){
    				if(buf[i+j] != findstr[j]){
    					break;
    				}
    				if(j == findlen - 1){
    					return i;
    				}
    			}
    		}
    	}    	
    	return -1;
    }
	
	/**
	 * Little-endian: 0x12345678 becomes {78, 56, 34, 12}. toInt2 reverses this.
	 */
	private static byte[] toByteArray2(int x){
	    byte[] res = new byte[4];
	    for(int i = 3; i >= 0; i--){
	        res[i] = Integer.valueOf(x >>> 24).byteValue();
	        x <<= 8;
	    }
	    return res;
	}
	public static int toInt2(byte[] x){
	    int res = 0;
	    for(int i = 3; i >= 0; i--){
	        res = (res << 8) | (0xFF & x[i]);
	    }
	    return res;
	}
	
	/**
	 * The default account "admin" with an empty password is used unless both arguments are
	 * non-empty. A null argument throws NullPointerException.
	 */
	public static byte[] InitRequestXM_Login(String userAccount, String userPassword)
	{
		String m_userAccount = "admin";
		String m_userPassword = "";
		if(userAccount.equals("") == false && userPassword.equals("") == false)
		{
			m_userAccount = userAccount;
			m_userPassword = userPassword;
		}

		
	   byte[] data = new byte[500];
	   for(int i = 0; i < 500; i++)
	   {
		  data[i] = 0;
	   }

	   int pos = 0;
	   // Every XM request uses the same 20-byte header. Byte 0 is 0xFF and byte 1 is 0x01, then
	   // two zero bytes. Bytes 4-7 hold the session id, which stays zero for login. Bytes 8-11
	   // hold the transaction number, bytes 12-13 are zero, bytes 14-15 hold the message code and
	   // bytes 16-19 the payload length. The JSON payload starts at byte 20, and all multi-byte
	   // fields are little-endian.
	   System.arraycopy(ByteBuffer.allocate(4).put((byte)0xFF).array(), 0, data, pos, 1);
	   pos+=1;
	   System.arraycopy(ByteBuffer.allocate(4).put((byte)0x01).array(), 0, data, pos, 1);
	   pos+=1;
	   pos+=1;
	   pos+=1;
	   pos+=4;
	   System.arraycopy(toByteArray2(TransactionNo), 0, data, pos, 4);
	   TransactionNo++;
	   pos+=4;
	   pos+=1;
	   pos+=1;
	   // Only the low two bytes of the little-endian form are copied. For example, 1000 = 0x03E8
	   // gives E8 03.
	   System.arraycopy(toByteArray2(1000), 0, data, pos, 2);
	   pos+=2;
	   
	   String str = String.format("%s%s%s%s%s%s%s%s%s", "{",
								  " \"EncryptType\" : \"None\",",
								  " \"LoginType\" : \"DVRIP-Mobile\",",
								  " \"PassWord\" : \"", m_userPassword, "\",", 
								  " \"UserName\" : \"", m_userAccount, "\"",
								  "}");
	   // The length is a byte count in the platform default charset, not a character count. Any
	   // payload longer than 480 bytes makes arraycopy throw, because the buffer is fixed at 500.
	   System.arraycopy(toByteArray2(str.getBytes().length), 0, data, pos, 4);	   
	   pos+=4;
	   System.arraycopy(str.getBytes(), 0, data, pos, str.getBytes().length);
	   
	   return data;
	}
	
	public static byte[] InitRequest_SYSINFO_REQ(String sessionId)
	{		
		byte[] data = new byte[500];
		   for(int i = 0; i < 500; i++)
		   {
			  data[i] = 0;
		   }

		   int pos = 0;
		   System.arraycopy(ByteBuffer.allocate(4).put((byte)0xFF).array(), 0, data, pos, 1);
		   pos+=1;
		   System.arraycopy(ByteBuffer.allocate(4).put((byte)0x01).array(), 0, data, pos, 1);
		   pos+=1;
		   pos+=1;
		   pos+=1;
		   
		   // The session id needs exactly 8 hex digits once "0x" is removed. With fewer digits,
		   // hexToBytes2 returns fewer than 4 bytes and the arraycopy below throws.
		   String s = sessionId.replace("0x", "");
		   System.arraycopy(hexToBytes2(s), 0, data, pos, 4);
		   pos+=4;
		   System.arraycopy(toByteArray2(TransactionNo), 0, data, pos, 4);
		   TransactionNo++;
		   pos+=4;
		   pos+=1;
		   pos+=1;
		   System.arraycopy(toByteArray2(1020), 0, data, pos, 2);
		   pos+=2;
		   
		   String str = String.format("%s%s%s%s%s%s", "{",
				   " \"SessionID\" : \"0x", s, "\",",
				   " \"Name\" : \"SystemInfo\"",
				   "}");
		   System.arraycopy(toByteArray2(str.getBytes().length), 0, data, pos, 4);	
		   pos+=4;
		   System.arraycopy(str.getBytes(), 0, data, pos, str.getBytes().length);
		
		return data;
	}
	
	public static byte[] InitRequestXM_KeepAlive(String sessionId)
	{
		byte[] data = new byte[500];
		   for(int i = 0; i < 500; i++)
		   {
			  data[i] = 0;
		   }

		   int pos = 0;
		   System.arraycopy(ByteBuffer.allocate(4).put((byte)0xFF).array(), 0, data, pos, 1);
		   pos+=1;
		   System.arraycopy(ByteBuffer.allocate(4).put((byte)0x01).array(), 0, data, pos, 1);
		   pos+=1;
		   pos+=1;
		   pos+=1;
		   
		   String s = sessionId.replace("0x", "");
		   System.arraycopy(hexToBytes2(s), 0, data, pos, 4);
		   pos+=4;
		   System.arraycopy(toByteArray2(TransactionNo), 0, data, pos, 4);
		   TransactionNo++;
		   pos+=4;
		   pos+=1;
		   pos+=1;
		   System.arraycopy(toByteArray2(1006), 0, data, pos, 2);
		   pos+=2;
		   
		   String str = String.format("%s%s%s%s%s%s", "{",
								  " \"Name\" : \"KeepAlive\",",
								  " \"SessionID\" : \"0x", s, "\"",
								  "}");
		   System.arraycopy(toByteArray2(str.getBytes().length), 0, data, pos, 4);	
		   pos+=4;
		   System.arraycopy(str.getBytes(), 0, data, pos, str.getBytes().length);
		
		return data;
	}	
	
	public static byte[] InitRequestXM_USERS_GET(String sessionId)
	{
	   byte[] data = new byte[500];
	   for(int i = 0; i < 500; i++)
	   {
		  data[i] = 0;
	   }

	   int pos = 0;
	   System.arraycopy(ByteBuffer.allocate(4).put((byte)0xFF).array(), 0, data, pos, 1);
	   pos+=1;
	   System.arraycopy(ByteBuffer.allocate(4).put((byte)0x01).array(), 0, data, pos, 1);
	   pos+=1;
	   pos+=1;
	   pos+=1;
	   
	   String s = sessionId.replace("0x", "");
	   System.arraycopy(hexToBytes2(s), 0, data, pos, 4);
	   pos+=4;
	   System.arraycopy(toByteArray2(TransactionNo), 0, data, pos, 4);
	   TransactionNo++;
	   pos+=4;
	   pos+=1;
	   pos+=1;
	   System.arraycopy(toByteArray2(1472), 0, data, pos, 2);
	   pos+=2;
	   
	   String str = String.format("%s%s%s%s%s", "{",
				  " \"SessionID\" : \"0x", s, "\"",
				  "}");
	   System.arraycopy(toByteArray2(str.getBytes().length), 0, data, pos, 4);	
	   pos+=4;
	   System.arraycopy(str.getBytes(), 0, data, pos, str.getBytes().length);
	
	return data;
	}
	
	public static byte[] InitRequestXM_Logout(String sessionId)
	{
		byte[] data = new byte[500];
		   for(int i = 0; i < 500; i++)
		   {
			  data[i] = 0;
		   }

		   int pos = 0;
		   System.arraycopy(ByteBuffer.allocate(4).put((byte)0xFF).array(), 0, data, pos, 1);
		   pos+=1;
		   System.arraycopy(ByteBuffer.allocate(4).put((byte)0x01).array(), 0, data, pos, 1);
		   pos+=1;
		   pos+=1;
		   pos+=1;
		   
		   String s = sessionId.replace("0x", "");
		   System.arraycopy(hexToBytes2(s), 0, data, pos, 4);
		   pos+=4;
		   System.arraycopy(toByteArray2(TransactionNo), 0, data, pos, 4);
		   TransactionNo++;
		   pos+=4;
		   pos+=1;
		   pos+=1;
		   System.arraycopy(toByteArray2(1001), 0, data, pos, 2);
		   pos+=2;
		   
		   String str = String.format("%s%s%s%s%s%s", "{",
				   "\"Name\" : \"\",",
								  "\"SessionID\" : \"0x", s, "\"",
								  "}");
		   System.arraycopy(toByteArray2(str.getBytes().length), 0, data, pos, 4);	
		   pos+=4;
		   System.arraycopy(str.getBytes(), 0, data, pos, str.getBytes().length);
		
		return data;
	}

	/**
	 * 
	 * @param channel ch1 = 0, ch2 = 1, ...
	 * @param isMainStream True->MainStream, False->SubStream
	 */
	public static byte[] InitRequestXM_LiveStreamingClaim(int channel, String sessionId, boolean isMainStream)
	{
		   byte[] data = new byte[500];
		   for(int i = 0; i < 500; i++)
		   {
			  data[i] = 0;
		   }

		   int pos = 0;
		   System.arraycopy(ByteBuffer.allocate(4).put((byte)0xFF).array(), 0, data, pos, 1);
		   pos+=1;
		   System.arraycopy(ByteBuffer.allocate(4).put((byte)0x01).array(), 0, data, pos, 1);
		   pos+=1;
		   pos+=1;
		   pos+=1;
		   
		   String s = sessionId.replace("0x", "");
		   System.arraycopy(hexToBytes2(s), 0, data, pos, 4);
		   pos+=4;
		   System.arraycopy(toByteArray2(TransactionNo), 0, data, pos, 4);
		   TransactionNo++;
		   pos+=4;
		   pos+=1;
		   pos+=1;
		   System.arraycopy(toByteArray2(1413), 0, data, pos, 2);
		   pos+=2;		
		   
		   String str;
		   if (isMainStream)
		   {
			   str = "{ \"Name\" : \"OPMonitor\", \"OPMonitor\" : { \"Action\" : \"Claim\", \"Parameter\" : { \"Channel\" : " + channel + ", \"StreamType\" : \"Main\", \"TransMode\" : \"TCP\"}}, \"SessionID\" : \"0x" + s + "\"}";
		   }
		   else
		   {
			   str = "{ \"Name\" : \"OPMonitor\", \"OPMonitor\" : { \"Action\" : \"Claim\", \"Parameter\" : { \"Channel\" : " + channel + ", \"StreamType\" : \"Extra\", \"TransMode\" : \"TCP\"}}, \"SessionID\" : \"0x" + s + "\"}";
		   }
		   System.arraycopy(toByteArray2(str.getBytes().length), 0, data, pos, 4);	
		   pos+=4;
		   System.arraycopy(str.getBytes(), 0, data, pos, str.getBytes().length);
		
		return data;
	}
	
	/**
	 * 
	 * @param channel ch1 = 0, ch2 = 1, ...
	 * @param isMainStream True->MainStream, False->SubStream
	 */
	public static byte[] InitRequestXM_LiveStreamingStart(int channel, String sessionId, boolean isMainStream)
	{
		byte[] data = new byte[500];
		   for(int i = 0; i < 500; i++)
		   {
			  data[i] = 0;
		   }

		   int pos = 0;
		   System.arraycopy(ByteBuffer.allocate(4).put((byte)0xFF).array(), 0, data, pos, 1);
		   pos+=1;
		   System.arraycopy(ByteBuffer.allocate(4).put((byte)0x01).array(), 0, data, pos, 1);
		   pos+=1;
		   pos+=1;
		   pos+=1;
		   
		   String s = sessionId.replace("0x", "");
		   System.arraycopy(hexToBytes2(s), 0, data, pos, 4);
		   pos+=4;
		   System.arraycopy(toByteArray2(TransactionNo), 0, data, pos, 4);
		   TransactionNo++;
		   pos+=4;
		   pos+=1;
		   pos+=1;
		   System.arraycopy(toByteArray2(1410), 0, data, pos, 2);
		   pos+=2;		
		   
		   String str;
		   if (isMainStream)
		   {
			   str = "{ \"Name\" : \"OPMonitor\", \"OPMonitor\" : { \"Action\" : \"Start\", \"Parameter\" : { \"Channel\" : " + channel + ", \"CombinMode\" : \"NONE\", \"StreamType\" : \"Main\", \"TransMode\" : \"TCP\"}}, \"SessionID\" : \"0x" + s + "\"}";
		   }
		   else
		   {
			   str = "{ \"Name\" : \"OPMonitor\", \"OPMonitor\" : { \"Action\" : \"Start\", \"Parameter\" : { \"Channel\" : " + channel + ", \"CombinMode\" : \"NONE\", \"StreamType\" : \"Extra\", \"TransMode\" : \"TCP\"}}, \"SessionID\" : \"0x" + s + "\"}";
		   }
		   System.arraycopy(toByteArray2(str.getBytes().length), 0, data, pos, 4);	
		   pos+=4;
		   System.arraycopy(str.getBytes(), 0, data, pos, str.getBytes().length);
		
		return data;
	}
	

	/**
	 * 
	 * @param channel ch1 = 0, ch2 = 1, ...
	 */
	public static byte[] InitRequestXM_LiveStreamingStop(int channel, String sessionId)
	{
		byte[] data = new byte[500];
		   for(int i = 0; i < 500; i++)
		   {
			  data[i] = 0;
		   }

		   int pos = 0;
		   System.arraycopy(ByteBuffer.allocate(4).put((byte)0xFF).array(), 0, data, pos, 1);
		   pos+=1;
		   System.arraycopy(ByteBuffer.allocate(4).put((byte)0x01).array(), 0, data, pos, 1);
		   pos+=1;
		   pos+=1;
		   pos+=1;
		   
		   String s = sessionId.replace("0x", "");
		   System.arraycopy(hexToBytes2(s), 0, data, pos, 4);
		   pos+=4;
		   System.arraycopy(toByteArray2(TransactionNo), 0, data, pos, 4);
		   TransactionNo++;
		   pos+=4;
		   pos+=1;
		   pos+=1;
		   // This uses the same code value as the start request; only the JSON "Action" field
		   // differs.
		   System.arraycopy(toByteArray2(1410), 0, data, pos, 2);
		   pos+=2;		
		   
		   String str = String.format("%s%s%s%s%s%s%d%s%s%s%s%s%s%s%s%s%s", "{", 
				   " \"Name\" : \"OPMonitor\",",
				   " \"OPMonitor\" : {",
				   " \"Action\" : \"Stop\",",
				   " \"Parameter\" : {",
				   " \"Channel\" : ", channel, ",",
				   " \"CombinMode\" : \"NONE\",",
				   " \"StreamType\" : \"Sub\",",
				   " \"TransMode\" : \"TCP\"",
				   "}",
				   "},",
				   " \"SessionID\" : \"0x", s, "\"",
				   "}");
		   System.arraycopy(toByteArray2(str.getBytes().length), 0, data, pos, 4);	
		   pos+=4;
		   System.arraycopy(str.getBytes(), 0, data, pos, str.getBytes().length);
		
		return data;
	}
	
	public static byte[] hexToBytes(String hexString) 
	{
	     char[] hex = hexString.toCharArray();
	     //转rawData长度减半
	     int length = hex.length / 2;
	     byte[] rawData = new byte[length];
	     for (int i = 0; i < length; i++) 
	     {
	      //先将hex数据转成10进制numeric
	      int high = Character.digit(hex[i * 2], 16);
	      int low = Character.digit(hex[i * 2 + 1], 16);
	      //将第一个值的二进制值左平移4位,高位在前低位在后
	      int value = (high << 4) | low;
	      //其值大于127(0111 1111)时
	      if (value > 127) 
	      {
	       //其第1bit值为1，即表示其值为负数
	       value -= 256;
	      }
	      //将其转换成byte类型
	      rawData[i] = (byte) value;
	     }
	     return rawData;
	}
	
	/**
	 * Same as hexToBytes, but the bytes come out in reverse order. "12345678" gives {78, 56, 34,
	 * 12}, which matches the little-endian header fields.
	 */
	public static byte[] hexToBytes2(String hexString) 
	{
	     char[] hex = hexString.toCharArray();
	     //转rawData长度减半
	     int length = hex.length / 2;
	     byte[] rawData = new byte[length];
	     for (int i = 0; i < length; i++) 
	     {
	      //先将hex数据转成10进制numeric
	      int high = Character.digit(hex[i * 2], 16);
	      int low = Character.digit(hex[i * 2 + 1], 16);
	      //将第一个值的二进制值左平移4位,高位在前低位在后
	      int value = (high << 4) | low;
	      //其值大于127(0111 1111)时
	      if (value > 127) 
	      {
	       //其第1bit值为1，即表示其值为负数
	       value -= 256;
	      }
	      //将其转换成byte类型，倒序存放
	      rawData[length - 1 - i] = (byte) value;
	     }
	     return rawData;
	}
	
	/**
	 * Produces lowercase output, two characters per byte, e.g. {0x0A, 0xFF} gives "0aff". A null
	 * array is caught and gives "".
	 */
	public static String getHexString(byte[] raw)
	{
	  try 
	  {
	   final String HEXES = "0123456789abcdef";    //十六进制编码表
	   StringBuilder hex = new StringBuilder(2 * raw.length);  //长度加倍

	   //遍历数组，转成16进制的，每个占两位
	   for (byte b : raw) 
	   {
	    hex.append(HEXES.charAt((b & 0xF0) >> 4))
	      .append(HEXES.charAt((b & 0x0F)));
	   }
	   return hex.toString();
	  }
	  catch (Exception e)
	  {
		  e.getMessage();
	  }
	  
	  return "";
	 }
	
	public static byte[] hexStringToByteArray(String s) 
	{
	    // An odd length throws StringIndexOutOfBoundsException at charAt(i+1).
	    int len = s.length();
	    byte[] data = new byte[len / 2];
	    for (int i = 0; i < len; i += 2) {
	        data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
	                             + Character.digit(s.charAt(i+1), 16));
	    }
	    return data;
	}

	/**
	 * Returns null instead of throwing when data is not a valid JSON object, so callers must check
	 * for null.
	 */
	JSONObject getJosnFormat(String data) {
		JSONObject object = null;
		try {
			object = new JSONObject(data);
		} catch (Exception e) {
		}
		return object;
	}

    /**
     * Accepts only uppercase hex digits. Any other character gives -1.
     */
    private static byte charToByte(char c) {
       return (byte) "0123456789ABCDEF".indexOf(c);
    }    

    /**
     * Concatenates the arrays in list order. An empty list gives a zero-length array.
     */
    public static byte[] sysCopy(List<byte[]> srcArrays) {
        int len = 0;
        for (byte[] srcArray:srcArrays) {
            len += srcArray.length;
        }
        byte[] destArray = new byte[len];
        int destLen = 0;
        for (byte[] srcArray:srcArrays) {
            System.arraycopy(srcArray, 0, destArray, destLen, srcArray.length);
            destLen += srcArray.length;
        }
        return destArray;
    }
    
	/**
	 * 
	 * @param channel ch1 = 0, ch2 = 1, ...
	 */
	public static byte[] InitRequest(int channel, String id, String pwd)
	{
		// This legacy request uses big-endian ints at fixed offsets. The account starts at 40 and
		// has 32 bytes before the password at 72, so a longer id runs into the password field, and
		// the password copy then overwrites it.
		byte[] data = new byte[500];
		for(int i = 0; i < 500; i++)
		{
			data[i] = 0;
		}
		
		System.arraycopy(ByteBuffer.allocate(4).putInt(0x01).array(), 0, data, 0, 4);
		System.arraycopy(ByteBuffer.allocate(4).putInt(0x03).array(), 0, data, 4, 4);
		System.arraycopy(ByteBuffer.allocate(4).putInt(TransactionNo).array(), 0, data, 8, 4);//trancaction No.
		System.arraycopy(ByteBuffer.allocate(4).putInt(0x00).array(), 0, data, 12, 4);//reserved
		System.arraycopy(ByteBuffer.allocate(4).putInt(0x68).array(), 0, data, 16, 4);
		TransactionNo++;
		System.arraycopy(ByteBuffer.allocate(4).putInt(0x01).array(), 0, data, 20, 4);
		System.arraycopy(ByteBuffer.allocate(4).putInt(0x54).array(), 0, data, 24, 4);
		// This is a channel bitmask: channel 0 gives 1 and channel 2 gives 4. Java masks the shift
		// count to 5 bits, so channel 32 gives 1 again.
		System.arraycopy(ByteBuffer.allocate(4).putInt(1<<channel).array(), 0, data, 28, 4);//video channel
		System.arraycopy(ByteBuffer.allocate(4).putInt(0x01).array(), 0, data, 32, 4);
		System.arraycopy(ByteBuffer.allocate(4).putInt(0x00).array(), 0, data, 36, 4);
		System.arraycopy(id.getBytes(), 0, data, 40, id.getBytes().length);//account
		System.arraycopy(pwd.getBytes(), 0, data, 72, pwd.getBytes().length);//password
		
		return data;
	}
	
	private byte[] DVR1648InitRequest(int channel, String account, String pwd)
	{
		byte[] data = new byte[76];
		for(int i = 0; i < 76; i++)
		{
			data[i] = 0;
		}
		// This is the message size without the leading 4-byte length field (76 - 4).
		int totalSize = 72;
		System.arraycopy(ByteBuffer.allocate(4).putInt(totalSize).array(), 0, data, 0, 4);
		System.arraycopy(ByteBuffer.allocate(4).putInt(0).array(), 0, data, 4, 4);
		data[8] = 0x28;
		data[9] = 0x00;
		data[10] = 0x04;
		data[11] = 0x00;
		data[12] = 0x05;
		data[13] = 0x00;
		data[14] = 0x00;
		data[15] = 0x00;
		data[16] = 0x29;
		data[17] = 0x00;
		data[18] = 0x38;
		data[19] = 0x00;
		
		// The account is truncated to 32 bytes (offsets 20-51) and the password to 16 bytes
		// (52-67), so neither can run into the next field.
		if(account.getBytes().length > 32)
		{
			System.arraycopy(account.getBytes(), 0, data, 20, 32);
		}
		else
		{
			System.arraycopy(account.getBytes(), 0, data, 20, account.getBytes().length);//account
		}
		if(pwd.getBytes().length > 16)
		{
			System.arraycopy(pwd.getBytes(), 0, data, 52, 16);//password
		}
		else
		{
			System.arraycopy(pwd.getBytes(), 0, data, 52, pwd.getBytes().length);//password
		}
		System.arraycopy(ByteBuffer.allocate(4).putInt(0).array(), 0, data, 68, 4);
		
		data[72] = 0x00;
		// Only the low 8 bits of channel are sent, so channel 256 is sent as 0.
		data[73] = (byte) (channel & 0xFF);
		data[74] = 0x00;
		data[75] = 0x00;
		
		return data;
	}
	
	public static byte[] InitRequest_IPCamSetPrmt(int channel, String host, String username_pwd_base64, int type, String prmt)
	{
		// prmt, the credentials and host go into the request text as given. The headers end with
		// an empty CRLF line, which the HTTP request needs. A request longer than 500 bytes makes
		// the arraycopy throw.
		String request = String.format("%s%s%s%s%s%s%s%s%s%s%s%s%s%s", 
				"GET /vb.htm?videocodec=1&videocodeccombo=2&videocodecres=",
				prmt,
				"&framerate2=2&bitrate2=512&framerate1=0&t=1341462333 HTTP/1.1\r\n",
				"User-Agent: DemoViewer for Android\r\n",
				"Accept: */*\r\n",
				"Authorization: Basic ",
				username_pwd_base64,
				"\r\n",
				"Range: bytes=0-\r\n",
				"Host: ",
				host,
				"\r\n",
				"Connection: close\r\n",
				"\r\n");
		
		
		byte[] data = new byte[500];
		for(int i = 0; i < 500; i++)
		{
			data[i] = 0;
		}
		
		System.arraycopy(request.getBytes(), 0, data, 0, request.getBytes().length);

		
		return data;
	}
	
	
	
}
