package com.gartalix.mirutoru;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.widget.TextView;
import com.gartalix.mirutoru.util.Util;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.TimerTask;

import org.jcodec.codecs.h264.H264Utils;
import org.jcodec.codecs.h264.io.model.NALUnit;
import org.jcodec.codecs.h264.io.model.NALUnitType;
import org.jcodec.codecs.h264.io.model.SeqParameterSet;

public class GetVideoThread extends TimerTask
{
    int fps = 0;
    private boolean m_running = false;
    VacronViewerLive m_MainActivity = null;
    int state;
    Socket clientSocket;		// socket
    InputStream is;
    OutputStream os;
    private boolean isRecording;
    int ThreadID;
    boolean HWDecoder;
    private MediaDecoder mDecoder;
    boolean haveIFrame;
    int HW_w;
    int HW_h;
    Handler handler;
    int HWDecoderInitDelayTime;
    SettingsInfo settingsInfo;
    int mViewIdx;
    int mCH;
    TextView crrTextView;

    private void runIPCamTI() {
        boolean getIPCamPrmt = true;

        String.valueOf(1);

        String[] prmtArray = {null, null, null};

        int iH264DataStartNum = -1, frame_size = 0;
        byte[] bSplitChars = {0x0D, 0x0A, 0x0D, 0x0A};
        byte[] bSplitTmp = new byte[4];
        int videoDataLen = 128 * 1024, videoDataLen01 = 128 * 1024;
        byte[] videoData = new byte[videoDataLen];
        byte[] videoData01 = new byte[videoDataLen01];
        boolean isSetWH = false;
        String boundary = "";
        boolean isH264Stream = false;
        int len = -1, w=0, h=0;
        boolean clearBlackScreen = true;
        boolean isFristDecode = true;
        byte[] I_Header = {0x0, 0x0, 0x0, 0x1, 0x67};
        byte[] i_frame = {0x0, 0x0, 0x0, 0x0, 0x0 };
        boolean isone = false, isConnect = false;
        byte[] line = new byte[1024];

        if (settingsInfo.getNVRUIDSelect() != null && settingsInfo.getUID() != null && settingsInfo.getNVRUIDSelect().equals("0") && !settingsInfo.getUID().equals("")){
            isSetWH = false;

            TUTKClient client = new TUTKClient();
            String Content_LengthTag = "Content-Length: ";
            String conetnTypeTag = "Content-Type: ";
            String h264Tag = "h264";
            String HeadTag = "HTTP/1.1 200 OK";

            Log.i("TAG", "A00 IPCam Start, channel:" + mCH);

            client.start(settingsInfo.getUID(), mCH, HWDecoder, settingsInfo.getUserAccount(), settingsInfo.getUserPassword(), "1", ThreadID, "", true, m_MainActivity, mViewIdx, crrTextView);
            while (m_running && ! client.getIsRunVideoThread()){
                try {
                    Thread.sleep(5);
                }catch (Exception e){
                }
            }

            while (m_running){
                try {
                    HashMap<String, Object> hDatas = getTUTKStreamData(client);
                    if(hDatas != null)
                    {
                        len = (Integer) hDatas.get("DATASIZE");

                        if(len > videoDataLen01)
                        {
                            videoDataLen01 = len;
                            videoData01 = null;
                            videoData01 = new byte[videoDataLen01];
                        }
                    }else{
                        len = 0;
                        Log.e("TAG", "Len : 0");
                    }

                    if(len > 0){
                        System.arraycopy(((byte []) hDatas.get("DATA")), 0, videoData01, 0, len);
                        int iSplitCharHit = 0;
                        iH264DataStartNum = -1;

                        // header ends at the first \r\n\r\n
                        for(int i = 0; i < 1024; i++)
                        {
                            bSplitTmp[0] = videoData01[i];
                            bSplitTmp[1] = videoData01[i + 1];
                            bSplitTmp[2] = videoData01[i + 2];
                            bSplitTmp[3] = videoData01[i + 3];

                            if(Arrays.equals(bSplitTmp, bSplitChars))
                            {
                                iSplitCharHit = i;
                                iH264DataStartNum = iSplitCharHit + bSplitChars.length;
                                break;
                            }
                        }

                        if(iH264DataStartNum > 0)
                        {
                            System.arraycopy(videoData01, 0, line, 0, iH264DataStartNum - 1);
                            String strTmp01 = new String(line);

                            // an HTTP response header precedes the part header
                            if(strTmp01.indexOf(HeadTag) >= 0){
                                for(int i = iH264DataStartNum; i < 1024; i++)
                                {
                                    bSplitTmp[0] = videoData01[i];
                                    bSplitTmp[1] = videoData01[i + 1];
                                    bSplitTmp[2] = videoData01[i + 2];
                                    bSplitTmp[3] = videoData01[i + 3];

                                    if(Arrays.equals(bSplitTmp, bSplitChars))
                                    {
                                        iSplitCharHit = i;

                                        line = null;
                                        line = new byte[1024];
                                        System.arraycopy(videoData01, iH264DataStartNum, line, 0, iSplitCharHit + bSplitChars.length - 1);

                                        iH264DataStartNum = iSplitCharHit + bSplitChars.length;

                                        break;
                                    }
                                }
                            }

                            boolean h264Stream = false;
                            frame_size = 0;
                            String data = new String(line);

                            if( data.indexOf(conetnTypeTag) >= 0 &&  data.indexOf(h264Tag) >= 0){
                                h264Stream = true;
                            }

                            if(data.indexOf(Content_LengthTag) >=0){
                                String[] strTmpA01 = data.split(Content_LengthTag);

                                if(strTmpA01.length > 1){
                                    String[] strTmpA02 = strTmpA01[1].split(new String(new byte[] { 0x0d, 0x0a}));

                                    if(strTmpA02.length > 1)
                                        frame_size = Integer.parseInt(strTmpA02[0].trim());
                                }
                            }

                            if(frame_size > 0 && frame_size <= len - iH264DataStartNum)
                            {
                                if(frame_size > videoDataLen)
                                {
                                    videoDataLen = frame_size;
                                    videoData = null;
                                    videoData = new byte[videoDataLen];
                                }

                                System.arraycopy(videoData01, iH264DataStartNum, videoData, 0, frame_size);

                                if(!isSetWH)
                                {
                                    ByteBuffer buf01 = H264Utils.nextNALUnit(ByteBuffer.wrap(videoData));
                                    if(buf01 != null)
                                    {
                                        NALUnit nu = NALUnit.read(buf01);
                                        NALUnitType nalType = nu.type;
                                        int type = nalType.getValue();

                                        // SPS
                                        if(type == 7)
                                        {
                                            SeqParameterSet sps = SeqParameterSet.read(buf01);
                                            w = (sps.pic_width_in_mbs_minus1 + 1) << 4;
                                            h = (sps.pic_height_in_map_units_minus1 + 1) << 4;
                                        }

                                        buf01 = null;
                                    }

                                    if(w > 0 || h > 0)
                                    {
                                        Log.i("TAG", "width:" + w + ",Height:" + h);

                                        if( w < 2000 && h < 1100 )
                                        {
                                            HW_w = w;
                                            HW_h = h;

                                            isSetWH = true;

                                            isFristDecode = true;

                                            if(HWDecoder)
                                            {
                                                mDecoder.createDecoder(w, h);

                                                Thread.sleep(HWDecoderInitDelayTime);
                                            }
                                            else
                                                setAvCodecContextWH(w, h);
                                        }else{
                                            client.resetBigStreamToSmallStream();
                                        }
                                    }
                                }

                                if(isSetWH && h264Stream)
                                {
                                    if(HWDecoder)
                                    {
                                        if(isFristDecode)
                                        {
                                            int iTmp01 = 0 ;
                                            while(iTmp01 < 10000)
                                            {
                                                if (mDecoder.doDecode(videoData, frame_size)){
                                                    break;
                                                }

                                                iTmp01 ++;
                                            }

                                            isFristDecode = false;
                                        }
                                        else
                                            mDecoder.doDecode(videoData, frame_size);

                                        if (!crrTextView.getText().equals(""))
                                            setStatusText("", crrTextView);

                                        if (clearBlackScreen){
                                            Message msg = new Message();
                                            msg.what = 2;
                                            handler.sendMessage(msg);
                                            clearBlackScreen = false;
                                        }

                                        if (isRecording) {
                                            if (haveIFrame) {
                                                wirteToH264File(videoData, frame_size);
                                            } else {
                                                if (H264Utils.idrSlice(ByteBuffer.wrap(videoData))) {
                                                    wirteToH264File(videoData, frame_size);
                                                    haveIFrame = true;
                                                }
                                            }
                                        }
                                    }
                                    else
                                    {
                                        UpdateFrame(videoData, frame_size);
                                        if (!crrTextView.getText().equals(""))
                                            setStatusText("", crrTextView);
                                    }
                                }else{
                                    Log.i("TAG", "isH264Stream:" + h264Stream);
                                }
                            }
                            else{
                                Log.i("TAG", "frame_size <= 0");
                            }
                        }
                        else{
                            Log.i("TAG", "iH264DataStartNum <= 0");
                        }
                    }else{
                        Log.i("TAG", "Len <= 0");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            client.setThreadStop();
            Log.i("TAG", "001 IPcam TUTK Close");
        }else {
            while(m_running){
                try {
                    if (clientSocket == null){
                        //----------socket build----------
                        isConnect=false;
                        state=301;
                        isSetWH=false;
                        isone=false;
                        boundary="";
                        clientSocket = new Socket();
                        clientSocket.connect(new InetSocketAddress(settingsInfo.getIP(), Integer.valueOf(settingsInfo.getPort())), 3000);
                        isConnect=true;
                        is = clientSocket.getInputStream();
                        os = clientSocket.getOutputStream();

                        //-----send command-----
                        byte cmd[] = null;

                        //---init http requst header - IPCam TI
                        String tmp = settingsInfo.getUserAccount()+":"+settingsInfo.getUserPassword();
                        byte[] tmpByte = tmp.getBytes();
                        String auth = new String(Base64.encode(tmpByte, Base64.NO_WRAP));
                        if(HWDecoder)
                        {
                            if (w <= 2000 && h <= 1100)
                                cmd = InitRequest_IPCamTI(mCH, settingsInfo.getIP(), auth, 2);
                            else
                                cmd = InitRequest_IPCamTI(mCH, settingsInfo.getIP(), auth, 1);
                        }else{
                            cmd = InitRequest_IPCamTI(mCH, settingsInfo.getIP(), auth, 1);
                        }
                        os.write(cmd);
                    }

                    switch (state){
                        case 301:
                            //----------boundary string----------
                            len = -1;
                            len = SocketRecvLine(is, line, line.length);

                            if(len > 0){
                                String strTag = "boundary=";
                                int index = -1;

                                String data = new String(line);
                                index = data.indexOf(strTag);

                                if(index >= 0){
                                    boundary = data.substring(index + strTag.length(), len);
                                    if(boundary.length() > 0)
                                        state = 302;
                                    else
                                        state = 100;
                                }
                            }else{
                                if(len < 0)
                                    state = 100;
                                continue;
                            }
                            break;
                        case 302:	//filter --boundary

                            //----------read one line----------
                            len = -1;
                            len = SocketRecvLine(is, line, line.length);

                            if(len > 0){
                                String data = new String(line);
                                if(data.indexOf(boundary) >= 0){
                                    state = 303;
                                }
                            }
                            else{
                                if(len < 0)
                                    state = 100;
                            }
                            break;
                        case 303:
                            //----------part header----------
                            int index;

                            frame_size = 0;
                            isH264Stream = false;

                            //----------read one line
                            len = -1;

                            while(true){
                                len = SocketRecvLine(is, line, line.length);
                                if(len <= 0)
                                    break;

                                String Content_Length="Content-Length: ";
                                String conetnType="Content-Type: ";
                                String h264 = "h264";
                                String strFPS = "X-Framerate: ";

                                String data = new String(line);

                                if(data.indexOf(conetnType) >= 0 && data.indexOf(h264) >= 0)
                                    isH264Stream = true;
                                else if(data.indexOf(strFPS) >= 0){
                                    index = data.indexOf(strFPS);
                                    if(index >= 0){
                                        String strFPSData = data.substring(index + strFPS.length(), data.length());
                                        fps = Integer.parseInt(strFPSData.trim());
                                    }
                                }

                                index = data.indexOf(Content_Length);
                                if(index >= 0){
                                    String strData = data.substring(index + Content_Length.length(), data.length());
                                    frame_size = Integer.parseInt(strData.trim());
                                }

                            }

                            if(frame_size > 0)
                                state = 304;
                            else
                                state = 302;
                            break;
                        case 304:
                            //---------read Data
                            int count = frame_size;
                            int pos = 0;

                            while(count > 0 && len >= 0)
                            {
                                if(pos >= videoDataLen)
                                {
                                    videoDataLen = (int) Math.min((long) frame_size, (long) videoDataLen * 2);
                                    videoData = Arrays.copyOf(videoData, videoDataLen);
                                }
                                len = is.read(videoData, pos, Math.min(count, videoDataLen - pos));
                                count -= len;
                                pos += len;
                            }

                            if(len < 0){
                                state = 100;
                                continue;
                            }

                            if(pos > 0 && pos == frame_size)
                            {
                                for(int i = 0; i < 5; i++)
                                    i_frame[i] = videoData[i];

                                // frame starts with an SPS
                                if (Arrays.equals(I_Header, i_frame)){
                                    isone = true;
                                }


                                if(!isSetWH)
                                {
                                    ByteBuffer buf01 = H264Utils.nextNALUnit(ByteBuffer.wrap(videoData));
                                    if(buf01 != null)
                                    {
                                        NALUnit nu = NALUnit.read(buf01);
                                        NALUnitType nalType = nu.type;
                                        int type = nalType.getValue();

                                        if(type == 7)
                                        {
                                            SeqParameterSet sps = SeqParameterSet.read(buf01);
                                            w = (sps.pic_width_in_mbs_minus1 + 1) << 4;
                                            h = (sps.pic_height_in_map_units_minus1 + 1) << 4;
                                            if(w==0||h==0){
                                                state = 100;
                                                continue;
                                            }
                                        }
                                        buf01 = null;
                                    }

                                    if(w > 0 || h > 0)
                                    {
                                        Log.i("TAG", "w:"+w+",h:"+h);
                                        if(w > 2000 || h > 1100)
                                        {
                                            state = 100;

                                            continue;
                                        }
                                        else
                                        {
                                            HW_w = w;
                                            HW_h = h;

                                            if(HWDecoder)
                                            {
                                                mDecoder.createDecoder(w, h);

                                                Thread.sleep(HWDecoderInitDelayTime);
                                            }
                                            else
                                                setAvCodecContextWH(w, h);

                                            isSetWH = true;

                                            isFristDecode = true;
                                        }
                                    }
                                }

                                if (isH264Stream && isone){
                                    if(HWDecoder)
                                    {
                                        if(isFristDecode)
                                        {
                                            int iTmp01 = 0 ;
                                            while(iTmp01 < 10000)
                                            {
                                                if (mDecoder.doDecode(videoData, pos)){
                                                    break;
                                                }
                                                iTmp01 ++;
                                            }

                                            isFristDecode = false;

                                            if (!crrTextView.getText().equals(""))
                                                setStatusText("", crrTextView);
                                        }
                                        else
                                            mDecoder.doDecode(videoData, pos);

                                        if (clearBlackScreen){
                                            Message msg = new Message();
                                            msg.what = 2;
                                            handler.sendMessage(msg);
                                            clearBlackScreen = false;
                                        }

                                        if (isRecording){
                                            if(haveIFrame){
                                                wirteToH264File(videoData, pos);
                                            } else {
                                                if (H264Utils.idrSlice(ByteBuffer.wrap(videoData))) {
                                                    wirteToH264File(videoData, pos);
                                                    haveIFrame = true;
                                                }
                                            }
                                        }
                                    }
                                    else
                                    {
                                        UpdateFrame(videoData, pos);
                                    }
                                }
                            }
                            state = 302;
                            break;
                        default:
                            //----------release socket----------
                            CloseConnection();
                            try{
                                if ((getIPCamPrmt == true) ||
                                ((prmtArray[0] != null) && (prmtArray[1] != null) && (prmtArray[2] != null))){

                                    Thread.sleep(20);

                                    continue;
                                }

                                if(m_running){
                                    if (w <= 2000 && h <= 1100){
                                        setStatusText(m_MainActivity.getResources().getString(R.string.Status_connection_error), crrTextView);
                                        Thread.sleep(2000);	//show error for 2sec
                                        setStatusText(m_MainActivity.getResources().getString(R.string.Status_reconnection), crrTextView);
                                        Thread.sleep(1000);
                                    }

                                    continue;
                                }else{
                                    Thread.sleep(3000);
                                    continue;
                                }
                            }catch(Exception e){
                                e.printStackTrace();
                                continue;
                            }
                    }
                }catch(SocketTimeoutException se){
                    CloseConnection();
                    try{
                        if(m_running){
                            showStatusTextException(isConnect, 1);
                            Thread.sleep(2000);
                            setStatusText(m_MainActivity.getResources().getString(R.string.Status_reconnection), crrTextView);
                            Thread.sleep(1000);
                            continue;
                        }else{
                            Thread.sleep(3000);
                            continue;
                        }
                    }catch (Exception e1){
                        e1.printStackTrace();
                        continue;
                    }

                }catch(ConnectException ce){

                    CloseConnection();
                    try{
                        if(m_running){
                            if( !Util.haveInternet(m_MainActivity)){
                                setStatusText(m_MainActivity.getResources().getString(R.string.Status_Network_no_connect), crrTextView);
                            }else{
                                showStatusTextException(isConnect,2);
                            }
                            Thread.sleep(2000);
                            setStatusText(m_MainActivity.getResources().getString(R.string.Status_reconnection), crrTextView);
                            Thread.sleep(1000);
                            continue;
                        }else{
                            Thread.sleep(3000);
                            continue;
                        }
                    }catch (Exception e1){
                        e1.printStackTrace();
                        continue;
                    }

                }catch (UnknownHostException e){
                    e.printStackTrace();
                    CloseConnection();
                    try{
                        if(m_running){
                            if( !Util.haveInternet(m_MainActivity)){
                                setStatusText(m_MainActivity.getResources().getString(R.string.Status_Network_no_connect), crrTextView);
                            }else{
                                setStatusText(m_MainActivity.getResources().getString(R.string.Status_hostIsUnresolved), crrTextView);
                            }
                            Thread.sleep(2000);
                            setStatusText(m_MainActivity.getResources().getString(R.string.Status_reconnection), crrTextView);
                            Thread.sleep(1000);
                            continue;
                        }else{
                            Thread.sleep(3000);
                            continue;
                        }
                    }catch (Exception e1){
                        e1.printStackTrace();
                        continue;
                    }
                }catch(SocketException e){
                    CloseConnection();
                    try{
                        if(m_running){
                            setStatusText(m_MainActivity.getResources().getString(R.string.Status_noRouteToHost), crrTextView);
                            Thread.sleep(2000);
                            setStatusText(m_MainActivity.getResources().getString(R.string.Status_reconnection), crrTextView);
                            Thread.sleep(1000);
                            continue;
                        }else{
                            Thread.sleep(3000);
                            continue;
                        }
                    }catch (Exception e1){
                        e1.printStackTrace();
                        continue;
                    }

                }catch(Exception e){
                    e.printStackTrace();
                    CloseConnection();
                    try{
                        if(m_running){
                            setStatusText(m_MainActivity.getResources().getString(R.string.Status_connection_error), crrTextView);
                            Thread.sleep(2000);	//show error for 2sec
                            setStatusText(m_MainActivity.getResources().getString(R.string.Status_reconnection), crrTextView);
                            Thread.sleep(1000);
                            continue;
                        }else{
                            Thread.sleep(3000);
                            continue;
                        }
                    }catch(Exception e1){
                        e1.printStackTrace();
                        continue;
                    }
                }
            }
        }

        if(mDecoder != null)
        {
            mDecoder.release();
            mDecoder = null;
        }

        CloseConnection();
        FreeAV();
    }
}
