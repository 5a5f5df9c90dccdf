package com.gartalix.mirutoru;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioTrack;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Base64;
import android.util.Log;
import android.widget.TextView;
import com.dalravik.G711UCodec;
import com.googlecode.javacpp.BytePointer;

import static com.googlecode.javacv.cpp.avcodec.*;
import static com.googlecode.javacv.cpp.avformat.*;
import static com.googlecode.javacv.cpp.avutil.*;
import static com.googlecode.javacv.cpp.swscale.*;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimerTask;

import org.jcodec.codecs.h264.H264Utils;

/**
 * Reads video and audio streams from NVR and cloud sources over sockets, decodes the frames
 * and pushes them to the viewer.
 */
public class GetVideoThread extends TimerTask {
    private boolean m_running = false;
    VacronViewerLive m_MainActivity=null;
    VacronViewerPlayBack m_PBActivity=null;
    private String m_vehicleId = "";
    boolean isPBCall = false;
    protected AudioTrack m_out_trk;
    protected byte[] m_out_bytes;

    List<String> cloudList;
    boolean bGetDeviceList;
    boolean bGetDeviceListEnd;
    boolean bSetWH;        //是不是抓過寬高了

    int state;
    Socket clientSocket;
    InputStream is;
    OutputStream os;
    Socket clientSocketXMStreaming;
    InputStream isXMStreaming;


    AVFrame avFrame;
    AVCodecContext avCodecContext;

    AVPicture avPicture;
    SwsContext img_convert_ctx;

    /* for rtsp */
    private AVFormatContext avFormatContext;

    String sMacAddress;
    long frameCount;
    Date d1,d2;
    long IFrame_DiffTime;
    int Device_FPS;
    int PFrame_Gap;
    boolean isCalFPS = false;

    private MediaDecoder mDecoder;
    G711UCodec G711Decoder;

    int outputHeight;
    int outputWidth;

    SettingsInfo settingsInfo;
    int mViewIdx;
    int mCH;
    TextView crrTextView;
    private void runNVRTIAudio()
    {
        int videoDataLen=256*1024;
        byte[] videoData = new byte[videoDataLen];

        int len=-1;
        byte[] lineData = new byte[1024];

        String boundary = "";
        int frame_size = 0;

        boolean isOld_fw = false;
        boolean reconnection = false;

        int iAudio_Stream_Size=1024;
        m_out_bytes = new byte[iAudio_Stream_Size];

        boolean bIsAudioSetting=false;
        while(m_running)
        {
            try
            {
                if(clientSocket==null)
                {
                    state=401;
                    boundary = "";

                    clientSocket = new Socket();
                    clientSocket.connect(new InetSocketAddress(settingsInfo.getIP(), Integer.valueOf(settingsInfo.getPort())), 5000);
                    is= clientSocket.getInputStream();
                    os= clientSocket.getOutputStream();

                    byte [] cmd;
                    String info="";
                    info=(settingsInfo.getUserAccount() + ":" + settingsInfo.getUserPassword());

                    String base64DecodedStr = new String(Base64.encode(info.getBytes(), Base64.NO_WRAP));
                    if(isOld_fw)
                    {
                        cmd=InitRequest_NVRTI(mCH,settingsInfo.getIP(),base64DecodedStr,0);
                    }
                    else
                    {
                        cmd=InitRequest_NVRTI(mCH,settingsInfo.getIP(),base64DecodedStr,1);
                    }

                    os.write(cmd);

                }

                switch(state)
                {
                    case 401:
                        len=SocketRecvLine(is,lineData, lineData.length);
                        if(len>0)
                        {
                            String error1 = "HTTP/1.1 401 Unauthorized";
                            String pattern = "boundary=";
                            String data = new String(lineData);
                            int index=data.indexOf(pattern);

                            if (data.indexOf(error1) >= 0) {
                                state=100;
                                m_running=false;
                            } else {


                                if (index >= 0) {
                                    boundary = data.substring(pattern.length() + index);

                                    if (boundary.length() > 0) {
                                        state = 402;
                                    } else {
                                        state = 100;
                                    }
                                }
                            }
                        }
                        else if(len<0)
                        {
                            if(isOld_fw==false)
                            {
                                isOld_fw = true;
                                reconnection = true;
                            }
                            state=100;
                        }
                        break;
                    case 402:
                        len=SocketRecvLine(is,lineData, lineData.length);
                        if(len>0)
                        {
                            String data = new String(lineData);
                            int index=data.indexOf(boundary);
                            if(index>=0)
                            {
                                state=403;
                            }
                        }
                        else if(len<0)
                        {
                            state=100;
                        }
                        break;
                    case 403:
                        frame_size=0;

                        boolean bIsAudioStream=false;
                        while(true)
                        {
                            len=SocketRecvLine(is,lineData, lineData.length);
                            if(len>0)
                            {
                                String pattern = "Content-Length: ";
                                String pattern1 = "Content-Type: ";
                                String pattern2 = "image";
                                String pattern3 = "video";
                                String pattern4 = "audio";
                                String pattern5 = "Bitrate:";

                                String data = new String(lineData);


                                if ((data.indexOf(pattern1) < 0) || ((data.indexOf(pattern2) < 0) && (data.indexOf(pattern3) < 0))) {
                                    if (data.indexOf(pattern4) >= 0) {
                                        bIsAudioStream=true;
                                    }
                                    else if ((data.indexOf(pattern5) >= 0)&&(bIsAudioSetting==false))  {
                                        //Bitrate:8000
                                        int index = data.indexOf(pattern5);
                                        String _tmpBitRate = data.substring(pattern5.length() + index).trim();
                                        int iBitRateValue = Integer.parseInt(_tmpBitRate);
                                        playAudioNVR(iBitRateValue);
                                        bIsAudioSetting=true;
                                    }
                                }

                                int index=data.indexOf(pattern);  //Content-Length:4648\r\n\r\n


                                if(index>=0)
                                {
                                    frame_size=Integer.parseInt(data.substring(pattern.length() + index).trim());
                                }
                            }
                            else
                            {
                                if (reconnection) {
                                    bSetWH = false;
                                    state=100;
                                }
                                else if(frame_size<=0)
                                {
                                    state=402;
                                }
                                else if(bIsAudioStream)
                                {
                                    state=405;
                                }
                                else
                                {
                                    state=404;
                                }
                                break;
                            }
                        }
                        break;
                    case 404:
                        int iRemain_Len = frame_size;
                        int iTotal_Len=0;
                        if(videoDataLen<iRemain_Len)
                        {
                            videoDataLen=iRemain_Len;
                            videoData=null;
                            videoData = new byte[videoDataLen];
                        }

                        while((iRemain_Len>0)&&(len>=0))
                        {
                            len = is.read(videoData, iTotal_Len, iRemain_Len);
                            iRemain_Len=iRemain_Len-len;
                            iTotal_Len=iTotal_Len+len;
                        }

                        if(len<0)
                        {
                            state=100;
                        }
                        else
                        {
                            state=402;
                        }
                        break;
                    case 405:
                        iRemain_Len = frame_size;
                        iTotal_Len=0;
                        if(iAudio_Stream_Size<frame_size)
                        {
                            iAudio_Stream_Size=frame_size;
                            m_out_bytes=null;
                            m_out_bytes = new byte[iAudio_Stream_Size];
                        }

                        while((iRemain_Len>0)&&(len>=0))
                        {
                            len = is.read(m_out_bytes, iTotal_Len, iRemain_Len);
                            iRemain_Len=iRemain_Len-len;
                            iTotal_Len=iTotal_Len+len;
                        }

                        if(len<0) {
                            state = 100;
                        }
                        else
                        {
                            if((bIsAudioSetting)&&(iTotal_Len> 0) && (iTotal_Len == frame_size) && (m_out_trk!=null))
                            {
                                processAudioBufferNVR(m_out_bytes, frame_size);
                            }
                            state = 402;
                        }
                        break;
                    default:
                        CloseConnection();
                        try
                        {
                            if(reconnection)
                            {
                                Thread.sleep(100);
                                reconnection = false;
                            }
                            else
                            {
                                Thread.sleep(2000);
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        break;
                }
            }
            catch (SocketTimeoutException e_SocketTimeOut)
            {
                CloseConnection();
                try
                {
                    Thread.sleep(2000);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            catch (ConnectException e_Connect)
            {
                CloseConnection();
                try
                {
                    Thread.sleep(2000);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            catch (UnknownHostException e_hostIsUnresolved)
            { e_hostIsUnresolved.printStackTrace();
                CloseConnection();
                try
                {
                    Thread.sleep(2000);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            catch (SocketException e_SocketException)
            {
                CloseConnection();
                try
                {
                    Thread.sleep(2000);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                CloseConnection();
                try
                {
                    Thread.sleep(2000);
                }
                catch (Exception e2)
                {
                    e2.printStackTrace();
                }
            }
        }

        if (mDecoder != null) {
            mDecoder.release();
            mDecoder = null;
        }

        if(m_out_trk!=null) {
            stopAudio();
        }

        if(G711Decoder!=null)
        {
            G711Decoder=null;
        }

        CloseConnection();
        FreeAV();
    }

    void runCloud()
    {
        int videoDataLen=128*1024;
        byte[] videoData = new byte[videoDataLen];

        int len=-1;
        byte[] lineData = new byte[1024];

        String boundary = "";
        int frame_size = 0;

        while(m_running)
        {
            try
            {
                if(clientSocket==null)
                {
                    state=501;
                    boundary = "";
                    Log.i("CLOUD","重連");
                    clientSocket = new Socket();
                    clientSocket.connect(new InetSocketAddress(settingsInfo.getIP(), Integer.valueOf(settingsInfo.getPort())), 2000);
                    is= clientSocket.getInputStream();
                    os= clientSocket.getOutputStream();

                    byte [] cmd;
                    String info="";
                    info=(settingsInfo.getUserAccount() + ":" + settingsInfo.getUserPassword());
                    String base64DecodedStr = new String(Base64.encode(info.getBytes(), Base64.NO_WRAP));

                    sMacAddress=getMacAddress(m_MainActivity);

                    if(bGetDeviceList)
                    {
                        cloudList=new ArrayList<String>();
                        cmd= InitRequest_Cloud(m_vehicleId,settingsInfo.getIP(),base64DecodedStr,0,sMacAddress);
                    }
                    else
                    {
                        cmd= InitRequest_Cloud(m_vehicleId,settingsInfo.getIP(),base64DecodedStr,1,sMacAddress);
                    }

                    os.write(cmd);
                }

                switch(state)
                {
                    case 501:
                        len=SocketRecvLine(is,lineData, lineData.length);

                        final String cloudData=new String(lineData);
                        if(len>0)
                        {
                            if(bGetDeviceList)
                            {
                                String data = new String(lineData, 0, len, "UTF-8");
                                cloudList.add(data);
                            }
                            else
                            {
                                String pattern = "boundary=";
                                String data = new String(lineData);
                                int index=data.indexOf(pattern);

                                if(index>=0)
                                {
                                    boundary = data.substring(pattern.length() + index);

                                    if(boundary.length()>0)
                                    {
                                        state=502;
                                    }
                                    else
                                    {
                                        state=100;
                                    }
                                }
                            }
                        }
                        else if(len<0)
                        {
                            if(bGetDeviceList)
                            {
                                bGetDeviceListEnd=true;
                            }
                            state=100;
                        }
                        break;
                    case 502:
                        len=SocketRecvLine(is,lineData, lineData.length);
                        if(len>0)
                        {
                            String data = new String(lineData);
                            int index=data.indexOf(boundary);
                            if(index>=0)
                            {
                                state=503;
                            }
                        }
                        else if(len<0)
                        {
                            state=100;
                        }
                        break;
                    case 503:
                        frame_size=0;

                        while(true)
                        {
                            len=SocketRecvLine(is,lineData, lineData.length);
                            if(len>0)
                            {
                                String pattern = "Content-Length: ";

                                String data = new String(lineData);
                                AvCodecContextWH(data);
                                int index=data.indexOf(pattern);
                                if(index>=0)
                                {
                                    frame_size=Integer.parseInt(data.substring(pattern.length() + index).trim());
                                }
                            }
                            else
                            {
                                if(frame_size<=0)
                                {
                                    state=502;
                                }
                                else
                                {
                                    state=504;
                                }
                                break;
                            }
                        }
                        break;
                    case 504:
                        int iRemain_Len = frame_size;
                        int iTotal_Len=0;
                        // grow the buffer for frames larger than the current one
                        if(videoDataLen<iRemain_Len)
                        {
                            videoDataLen=iRemain_Len;
                            videoData=null;
                            videoData = new byte[videoDataLen];
                        }

                        while((iRemain_Len>0)&&(len>=0))
                        {
                            len = is.read(videoData, iTotal_Len, iRemain_Len);
                            iRemain_Len=iRemain_Len-len;
                            iTotal_Len=iTotal_Len+len;
                        }

                        if(len<0) {
                            state = 100;
                        }
                        else
                        {
                            if ((iTotal_Len > 0) && (iTotal_Len == frame_size)) {
                                UpdateFrame(videoData, iTotal_Len);
                            }
                            state = 502;
                        }
                        break;
                    default:
                        CloseConnection();

                        if(bGetDeviceList==false)
                        {
                            try
                            {
                                if(m_running)
                                {
                                    setStatusText(m_MainActivity.getResources().getString(R.string.Status_connection_error),crrTextView);
                                    Thread.sleep(2000);
                                    setStatusText(m_MainActivity.getResources().getString(R.string.Status_reconnection),crrTextView);
                                    Thread.sleep(1000);
                                }
                                else
                                {
                                    Thread.sleep(3000);
                                }
                            }
                            catch (Exception e)
                            {
                                bGetDeviceListEnd=true;
                                e.printStackTrace();
                            }
                        }
                        else
                        {
                            return;
                        }
                        break;
                }
            }
            catch (Exception e0)
            {
                e0.printStackTrace();
                bGetDeviceListEnd=true;
                CloseConnection();

                if(bGetDeviceList==false)
                {
                    try
                    {
                        Thread.sleep(2000);
                    }
                    catch (Exception e)
                    {
                        bGetDeviceListEnd=true;
                        e.printStackTrace();
                    }
                }
                else
                {
                    return;
                }
            }
        }
        bGetDeviceListEnd=true;
        CloseConnection();
        FreeAV();
    }

    int SocketRecvLine(InputStream is,byte[] buf, int size)
    {
        int len = 0;
        for (int i = 0; i < size; i++)
            buf[i] = 0;

        while (len < size)
        {
            try
            {
                if (is.read(buf,len, 1) <= 0)
                {
                    len = -1;
                    break;
                }
                if (buf[len] == 10) /*Line feed */
                {
                    buf[len] = 0;
                    break;
                }
                if (buf[len] != 13) /*Carriage return */
                {
                    len++;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                len = -1;
                break;
            }
        }
        return len;
    }

    void CloseConnection()
    {
        try
        {
            if (clientSocket != null)
            {
                if (!clientSocket.isOutputShutdown() && !clientSocket.isInputShutdown())
                {
                    clientSocket.shutdownInput();
                }
                if (!clientSocket.isClosed())
                {
                    clientSocket.close();
                }
                is = null;
                clientSocket = null;
            }

            if (clientSocketXMStreaming != null)
            {
                if (!clientSocketXMStreaming.isOutputShutdown())
                {
                    clientSocketXMStreaming.shutdownOutput();
                }
                if (!clientSocketXMStreaming.isInputShutdown())
                {
                    clientSocketXMStreaming.shutdownInput();
                }
                if (!clientSocketXMStreaming.isClosed())
                {
                    clientSocketXMStreaming.close();
                }
                isXMStreaming= null;
                clientSocketXMStreaming = null;
            }
        }
        catch (Exception e)
        {
            CloseConnection2();
            CloseConnection3();
            e.printStackTrace();
        }
    }

    void CloseConnection2()
    {
        try
        {
            if (clientSocket != null)
            {
                if (!clientSocket.isClosed())
                {
                    clientSocket.close();
                }
                is = null;
                clientSocket = null;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    void CloseConnection3()
    {
        try
        {
            if (clientSocketXMStreaming != null)
            {
                if (!clientSocketXMStreaming.isClosed())
                {
                    clientSocketXMStreaming.close();
                }
                isXMStreaming= null;
                clientSocketXMStreaming = null;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public String getMacAddress(Context context) {
        String macAddress="";
        WifiManager wimanager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wimanager.getConnectionInfo();

        String []macArry = wifiInfo.getMacAddress().split(":");
        for(String s:macArry)
        {
            macAddress += s;
        }
        return macAddress;
    }

    void FreeAV_Rtsp(boolean isClose_input_file)
    {
        sws_freeContext(img_convert_ctx);
        img_convert_ctx = null;

        if (avPicture != null)
        {
            avpicture_free(avPicture);
            avPicture = null;
        }

        if (avFrame != null)
        {
            av_free(avFrame);
            avFrame = null;
        }

        if (avCodecContext != null)
        {
            avcodec_close(avCodecContext);
            av_free(avCodecContext);
            avCodecContext = null;
        }

        if(avFormatContext!=null)
        {
            if(isClose_input_file)
            {
                av_close_input_file(avFormatContext);
            }
            else
            {
                av_free(avFormatContext);
            }
            avFormatContext=null;
        }
    }

    void FreeAV()
    {
        sws_freeContext(img_convert_ctx);
        img_convert_ctx = null;

        if (avPicture != null)
        {
            avpicture_free(avPicture);
            avPicture = null;
        }

        if (avFrame != null)
        {
            av_free(avFrame);
            avFrame = null;
        }

        if (avCodecContext != null)
        {
            avcodec_close(avCodecContext);
            av_free(avCodecContext);
            avCodecContext = null;
        }

        if(avFormatContext!=null)
        {
            av_close_input_file(avFormatContext);
            av_free(avFormatContext);
            avFormatContext=null;
        }
    }

    private boolean checkIsIPCAM_NK700_PC200()
    {
        boolean rtnValue=false;
        if( (Integer.valueOf(settingsInfo.getType()) == 3) ||
                (Integer.valueOf(settingsInfo.getType()) == 4) ||
                (Integer.valueOf(settingsInfo.getType()) == 6) ||
                (Integer.valueOf(settingsInfo.getType()) == 11))
        {
            rtnValue=true;
        }

        return  rtnValue;
    }

    void setupScaler() {
        avpicture_free(avPicture);
        if (img_convert_ctx != null) {
            sws_freeContext(img_convert_ctx);
        }

        avpicture_alloc(avPicture, PIX_FMT_RGB24, outputWidth, outputHeight);
        int sws_flags = SWS_FAST_BILINEAR;
        img_convert_ctx = sws_getContext(avCodecContext.width(), avCodecContext.height(), avCodecContext.pix_fmt(), outputWidth, outputHeight, PIX_FMT_RGB24, sws_flags, null, null, null);
    }

    private ByteArrayInputStream cleanBuffer(byte[] data) {
        byte[] output = new byte[data.length];
        int inPos = 0;
        int outPos = 0;
        while (inPos + 2 < data.length)
        {
            if (data[inPos] == 0 && data[inPos + 1] == 0 && data[inPos + 2] == 3) {
                output[outPos] = 0;
                output[outPos + 1] = 0;
                inPos += 3;
                outPos += 2;
            } else {
                output[outPos] = data[inPos];
                inPos++;
                outPos++;
            }
        }

        return new ByteArrayInputStream(output,0,outPos);
    }

    private void UpdateFrame(byte[] source,int len)
    {
        boolean isMakeBitMap=false;

        if(isCalFPS==false)
        {
            d1=new Date();
        }

        try
        {
            BytePointer bytePointer= new BytePointer(source);

            AVPacket packet = new AVPacket();
            av_init_packet(packet);
            packet.data(bytePointer);
            packet.size(len);

            int[] frameFinished = new int[] { 0 };

            int ret;

            int offset = 0;
            // Process all data
            while (packet.size() > 0) {

                ret = avcodec_decode_video2(avCodecContext, avFrame, frameFinished, packet);

                if (ret <= 0) {
                    break;
                }



                // Advance the position
                offset += ret;
                // Subtract from the size
                packet.size(packet.size() - ret);
                // Move the data pointer in the packet forward
                packet.data(bytePointer.position(offset));
            }

            if(checkIsIPCAM_NK700_PC200())
            {
                if(frameCount%PFrame_Gap==0){isMakeBitMap=true;}

                if(isMakeBitMap)
                {
                    final Bitmap bitmap =convertFrameToRGBBitmap();

                    if(bitmap!=null) {
                        if(isPBCall)
                        {
                            m_PBActivity.refreshImage(bitmap,false,0);
                        }
                        else
                        {
                            if (m_running) {
                                m_MainActivity.refreshImage(mViewIdx,bitmap);
                                if(crrTextView.getText().equals("")==false) {
                                    setStatusText("",crrTextView);
                                }
                            }
                        }
                    }
                }

                if(isCalFPS==false)
                {
                    ByteBuffer byteBuff = ByteBuffer.wrap(source);
                    boolean bFlag=H264Utils.idrSlice(byteBuff);

                    if((bFlag)&&(frameCount>0))
                    {
                        d2=new Date();

                        IFrame_DiffTime=d2.getTime()-d1.getTime();

                        if(IFrame_DiffTime>1000)
                        {
                            IFrame_DiffTime=1000;
                        }

                        float fDeviceFPS=1000/IFrame_DiffTime;

                        Device_FPS=Math.round(fDeviceFPS);

                        if(frameCount>Device_FPS)
                        {
                            PFrame_Gap=Math.round(frameCount/Device_FPS);
                        }
                        else
                        {
                            PFrame_Gap=(int)frameCount;
                        }

                        isCalFPS=true;
                    }
                }

                frameCount++;
                if(frameCount>1000)
                {
                    frameCount=0;
                }
            }
            else
            {
                if (frameFinished[0] > 0) {
                    final Bitmap bitmap =convertFrameToRGBBitmap();

                    if(isPBCall)
                    {
                        m_PBActivity.refreshImage(bitmap,false,0);
                    }
                    else
                    {
                        if (m_running) {
                            m_MainActivity.refreshImage(mViewIdx,bitmap);
                            if(crrTextView.getText().equals("")==false) {
                                setStatusText("",crrTextView);
                            }
                        }
                    }
                }
                else
                {
                    Log.d("TAG","GG ~~~~~ frameFinished[0]  = "+frameFinished[0]);
                }
            }
        }
        catch (Exception ce)
        {
            Log.d("TAG", "UpdateFrame err");
        }
    }
}
