package com.gartalix.mirutoru;
import android.util.Log;
import com.googlecode.javacpp.BytePointer;
import com.googlecode.javacv.cpp.avcodec;
import com.googlecode.javacv.cpp.avformat;
import java.nio.ByteBuffer;
import java.util.TimerTask;

import org.jcodec.codecs.h264.H264Utils;
import org.jcodec.codecs.h264.io.model.NALUnit;
import org.jcodec.codecs.h264.io.model.NALUnitType;
import org.jcodec.codecs.h264.io.model.SeqParameterSet;

@SuppressWarnings("unused")
public class GetVideoThread extends TimerTask  {

    private boolean m_running = false;
    private avformat.AVFormatContext avFormatContext;
    SettingsInfo settingsInfo;
    int mCH;

    public static byte[] InitRequest_IPCamTI(int channel, String host, String username_pwd_base64, int type) {
        String requestData = "";
        if (type == 2) {
            requestData = "GET /video0.m4v?t=1341462333 HTTP/1.1\r\nUser-Agent: VacronViewer for Android\r\nAccept: */*\r\nAuthorization: Basic " + username_pwd_base64 + "\r\nRange: bytes=0-\r\nHost: " + host + "\r\nConnection: close\r\n\r\n";
        }
        if (type == 1) {
            requestData = String.format(
                    "%s%s%s%s%s%s%s%s%s%s%s%s",
                    "GET /ipcam/avccif.m4v?t=1341462333 HTTP/1.1\r\n",
                    "User-Agent: VacronViewer for Android\r\n", "Accept: */*\r\n",
                    "Authorization: Basic ", username_pwd_base64, "\r\n",
                    "Range: bytes=0-\r\n", "Host: ", host, "\r\n",
                    "Connection: close\r\n", "\r\n");
        } else if (type == 0) { // get video resolution
            requestData = String.format(
                    "%s%s%s%s%s%s%s%s%s%s%s%s",
                    "GET /vb.htm?videocodec&videocodeccombo&videocodecres HTTP/1.1\r\n",
                    "User-Agent: VacronViewer for Android\r\n", "Accept: */*\r\n",
                    "Authorization: Basic ", username_pwd_base64, "\r\n",
                    "Range: bytes=0-\r\n", "Host: ", host, "\r\n",
                    "Connection: close\r\n", "\r\n");

        }

        byte[] btRequest = new byte[500];
        for (int i = 0; i < 500; i++)
            btRequest[i] = (byte) 0;
        System.arraycopy(requestData.getBytes(), 0, btRequest, 0,
                requestData.getBytes().length);

        return btRequest;
    }

    public static byte[] InitRequest_Pc200(int channel, String host, String username_pwd_base64, int type) {
        String requestData = "";
        if (type == 1) {
            requestData = String.format("%s%d%s%s%s%s%s%s%s%s%s%s%s%s",
                    "GET /videocif", channel, ".m4v?t=1341462333 HTTP/1.1\r\n",
                    "Authorization: Basic ", username_pwd_base64, "\r\n",
                    "User-Agent: VacronViewer for Android\r\n", "Accept: */*\r\n",
                    "Range: bytes=0-\r\n", "Host: ", host, "\r\n",
                    "Connection: close\r\n", "\r\n");
        }

        byte[] btRequest = new byte[500];
        for (int i = 0; i < 500; i++)
            btRequest[i] = (byte) 0;
        System.arraycopy(requestData.getBytes(), 0, btRequest, 0,
                requestData.getBytes().length);

        return btRequest;
    }

    public static byte[] InitRequest_NVRTI(int channel, String host, String username_pwd_base64, int type) {
        String requestData = "";
        if (type == 1) {
            requestData = String.format("%s%d%s%s%s%s%s%s%s%s%s%s%s%s",
                    "GET /videocif", channel, ".m4v?t=1341462333 HTTP/1.1\r\n",
                    "Authorization: Basic ", username_pwd_base64, "\r\n",
                    "User-Agent: VacronViewer for Android\r\n", "Accept: */*\r\n",
                    "Range: bytes=0-\r\n", "Host: ", host, "\r\n",
                    "Connection: close\r\n", "\r\n");
        } else if (type == 0) {
            requestData = String.format("%s%d%s%s%s%s%s%s%s%s%s%s%s%s",
                    "GET /video", channel, ".m4v?t=1341462333 HTTP/1.1\r\n",
                    "Authorization: Basic ", username_pwd_base64, "\r\n",
                    "User-Agent: VacronViewer for Android\r\n", "Accept: */*\r\n",
                    "Range: bytes=0-\r\n", "Host: ", host, "\r\n",
                    "Connection: close\r\n", "\r\n");
        }

        byte[] btRequest = new byte[500];
        for (int i = 0; i < 500; i++)
            btRequest[i] = (byte) 0;
        System.arraycopy(requestData.getBytes(), 0, btRequest, 0,
                requestData.getBytes().length);

        return btRequest;
    }

    public static byte[] InitRequest_Cloud(String cloudId, String host, String username_pwd_base64, int type, String _myMacAddress) {
        String requestData = "";
        if (type == 1) {
            requestData = String.format("%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s",
                    "GET /ipcam/avccif.m4v?app_mac=", _myMacAddress, "&req_mac=", cloudId, "   HTTP/1.1\r\n",
                    "Authorization: Basic ", username_pwd_base64, "\r\n",
                    "User-Agent: VacronViewer for Android\r\n", "Accept: */*\r\n",
                    "Range: bytes=0-\r\n", "Host: ", host, "\r\n",
                    "Connection: close\r\n", "\r\n");
        } else if (type == 0) {
            requestData = String.format("%s%s%s%s%s%s%s%s%s%s%s%s%s%s",
                    "GET /ipcam/avccif.m4v?app_mac=", _myMacAddress, "&command=getlist   HTTP/1.1\r\n",
                    "Authorization: Basic ", username_pwd_base64, "\r\n",
                    "User-Agent: VacronViewer for Android\r\n", "Accept: */*\r\n",
                    "Range: bytes=0-\r\n", "Host: ", host, "\r\n",
                    "Connection: close\r\n", "\r\n");
        }
        byte[] btRequest = new byte[500];
        for (int i = 0; i < 500; i++)
            btRequest[i] = (byte) 0;
        System.arraycopy(requestData.getBytes(), 0, btRequest, 0,
                requestData.getBytes().length);

        return btRequest;
    }

    public static byte[] InitRequest_WinNVR(int channel, String username, String pwd, String device_id, String timestamp, int deviceChCount) {
        int intAddr = 0;
        byte[] btRequest = new byte[510];
        for (int i = 0; i < 510; i++)
            btRequest[i] = (byte) 0;
        System.arraycopy("3GTX".getBytes(), 0, btRequest, intAddr,
                "3GTX".getBytes().length);
        intAddr += "3GTX".getBytes().length;
        System.arraycopy("V100".getBytes(), 0, btRequest, intAddr,
                "V100".getBytes().length);
        intAddr += "V100".getBytes().length;
        //msgID
        System.arraycopy(toByteArray2(2), 0, btRequest, intAddr,
                4);
        intAddr += 4;
        //msgLEN
        System.arraycopy(toByteArray2(490), 0, btRequest, intAddr,
                4);
        intAddr += 4;
        //User name
        System.arraycopy(username.getBytes(), 0, btRequest, intAddr,
                username.getBytes().length);
        intAddr += 32;
        //Pwd
        System.arraycopy(pwd.getBytes(), 0, btRequest, intAddr,
                pwd.getBytes().length);
        intAddr += 32;

        //timestamp
        System.arraycopy(timestamp.getBytes(), 0, btRequest, intAddr,
                timestamp.getBytes().length);
        intAddr += 32;

        //device id
        System.arraycopy(device_id.getBytes(), 0, btRequest, intAddr,
                device_id.getBytes().length);
        intAddr += 64;

        //req_type
        System.arraycopy(ByteBuffer.allocate(1).put((byte) 2).array(), 0, btRequest, intAddr,
                1);
        intAddr += 1;
        //stream_type
        System.arraycopy(ByteBuffer.allocate(1).put((byte) 1).array(), 0, btRequest, intAddr,
                1);
        intAddr += 1;
        //channel
        System.arraycopy(ByteBuffer.allocate(1).put((byte) (channel + deviceChCount)).array(), 0, btRequest, intAddr,
                1);
        intAddr += 1;
        //expand
        intAddr += 128;
        //req_port
        intAddr += 2;
        //skipped, left zero
        intAddr += 128;
        intAddr += 2;
        //User name
        System.arraycopy(username.getBytes(), 0, btRequest, intAddr,
                username.getBytes().length);
        intAddr += 32;
        //pwd
        System.arraycopy(pwd.getBytes(), 0, btRequest, intAddr,
                pwd.getBytes().length);
        intAddr += 32;
        //req_gop_change
        System.arraycopy(ByteBuffer.allocate(1).put((byte) 1).array(), 0, btRequest, intAddr,
                1);
        intAddr += 1;

        return btRequest;
    }

    public static byte[] InitRequest_VDVR(int channel, String username, String pwd, String device_id, String timestamp, boolean isaudio) {
        int intAddr = 0;
        byte[] btRequest = new byte[500];
        for (int i = 0; i < 500; i++)
            btRequest[i] = (byte) 0;
        System.arraycopy("3GTX".getBytes(), 0, btRequest, intAddr,
                "3GTX".getBytes().length);
        intAddr += "3GTX".getBytes().length;
        System.arraycopy("V100".getBytes(), 0, btRequest, intAddr,
                "V100".getBytes().length);
        intAddr += "V100".getBytes().length;
        //msgID
        System.arraycopy(toByteArray2(2), 0, btRequest, intAddr,
                4);
        intAddr += 4;
        //msgLEN
        System.arraycopy(toByteArray2(164), 0, btRequest, intAddr,
                4);
        intAddr += 4;
        //User name
        System.arraycopy(username.getBytes(), 0, btRequest, intAddr,
                username.getBytes().length);
        intAddr += 32;
        //Pwd
        System.arraycopy(pwd.getBytes(), 0, btRequest, intAddr,
                pwd.getBytes().length);
        intAddr += 32;

        //timestamp
        System.arraycopy(timestamp.getBytes(), 0, btRequest, intAddr,
                timestamp.getBytes().length);
        intAddr += 32;

        //device id
        System.arraycopy(device_id.getBytes(), 0, btRequest, intAddr,
                device_id.getBytes().length);
        intAddr += 64;

        //req_type
        System.arraycopy(ByteBuffer.allocate(1).put((byte) 2).array(), 0, btRequest, intAddr,
                1);
        intAddr += 1;
        if (isaudio) {
            //stream_type
            System.arraycopy(ByteBuffer.allocate(1).put((byte) 2).array(), 0, btRequest, intAddr,
                    1);
            intAddr += 1;
            //channel
            System.arraycopy(ByteBuffer.allocate(1).put((byte) (channel + 1)).array(), 0, btRequest, intAddr,
                    1);
            intAddr += 1;
        } else {
            //stream_type
            System.arraycopy(ByteBuffer.allocate(1).put((byte) 1).array(), 0, btRequest, intAddr,
                    1);
            intAddr += 1;
            //channel
            System.arraycopy(ByteBuffer.allocate(1).put((byte) (channel + 1)).array(), 0, btRequest, intAddr,
                    1);
            intAddr += 1;
        }
        //audioIdx
        System.arraycopy(ByteBuffer.allocate(1).put((byte) 0).array(), 0, btRequest, intAddr,
                1);
        intAddr += 1;

        return btRequest;
    }

    public static byte[] InitRequest_VDVR_GetRelaySrvAddr(int channel, String username, String pwd, String device_id, String timestamp) {
        int intAddr = 0;
        byte[] btRequest = new byte[500];
        for (int i = 0; i < 500; i++)
            btRequest[i] = (byte) 0;
        System.arraycopy("3GAP".getBytes(), 0, btRequest, intAddr,
                "3GAP".getBytes().length);
        intAddr += "3GAP".getBytes().length;
        System.arraycopy("V104".getBytes(), 0, btRequest, intAddr,
                "V104".getBytes().length);
        intAddr += "V104".getBytes().length;
        //msgID
        System.arraycopy(toByteArray2(1), 0, btRequest, intAddr,
                4);
        intAddr += 4;
        //msgLEN
        System.arraycopy(toByteArray2(134), 0, btRequest, intAddr,
                4);
        intAddr += 4;
        //subid
        System.arraycopy(toByteArray2(84), 0, btRequest, intAddr,
                4);
        intAddr += 4;
        //User name
        System.arraycopy(username.getBytes(), 0, btRequest, intAddr,
                username.getBytes().length);
        intAddr += 32;
        //Pwd
        System.arraycopy(pwd.getBytes(), 0, btRequest, intAddr,
                pwd.getBytes().length);
        intAddr += 32;

        //timestamp
        System.arraycopy(timestamp.getBytes(), 0, btRequest, intAddr,
                timestamp.getBytes().length);
        intAddr += 32;

        //asr
        System.arraycopy(toByteArray2(1), 0, btRequest, intAddr,
                4);
        intAddr += 4;
        //platform type
        System.arraycopy(toByteArray2(84), 0, btRequest, intAddr,
                4);
        intAddr += 4;
        //req type
        System.arraycopy(toByteArray2(1), 0, btRequest, intAddr,
                4);
        intAddr += 4;

        //device id
        System.arraycopy(device_id.getBytes(), 0, btRequest, intAddr,
                device_id.getBytes().length);
        intAddr += 64;

        System.arraycopy(toByteArray2(channel + 1), 0, btRequest, intAddr,
                4);
        intAddr += 4;

        System.arraycopy(toByteArray2(0), 0, btRequest, intAddr,
                4);
        intAddr += 4;

        System.arraycopy(toByteArray2(0), 0, btRequest, intAddr,
                4);
        intAddr += 4;

        return btRequest;
    }

    public static byte[] InitRequest_VDVR_PTZ(int channel, String username, String pwd, String device_id, String timestamp, int value_PTZ) {
        int intAddr = 0;
        byte[] btRequest = new byte[500];
        for (int i = 0; i < 500; i++)
            btRequest[i] = (byte) 0;
        System.arraycopy("3GAP".getBytes(), 0, btRequest, intAddr,
                "3GAP".getBytes().length);
        intAddr += "3GAP".getBytes().length;
        System.arraycopy("V104".getBytes(), 0, btRequest, intAddr,
                "V104".getBytes().length);
        intAddr += "V104".getBytes().length;
        //msgID
        System.arraycopy(toByteArray2(1), 0, btRequest, intAddr,
                4);
        intAddr += 4;
        //msgLEN
        System.arraycopy(toByteArray2(134), 0, btRequest, intAddr,
                4);
        intAddr += 4;
        //subid
        System.arraycopy(toByteArray2(84), 0, btRequest, intAddr,
                4);
        intAddr += 4;
        //User name
        System.arraycopy(username.getBytes(), 0, btRequest, intAddr,
                username.getBytes().length);
        intAddr += 32;
        //Pwd
        System.arraycopy(pwd.getBytes(), 0, btRequest, intAddr,
                pwd.getBytes().length);
        intAddr += 32;

        //timestamp
        System.arraycopy(timestamp.getBytes(), 0, btRequest, intAddr,
                timestamp.getBytes().length);
        intAddr += 32;

        //asr
        System.arraycopy(toByteArray2(1), 0, btRequest, intAddr,
                4);
        intAddr += 4;
        //platform type
        System.arraycopy(toByteArray2(84), 0, btRequest, intAddr,
                4);
        intAddr += 4;
        //req type
        System.arraycopy(toByteArray2(22), 0, btRequest, intAddr,
                4);
        intAddr += 4;

        //device id
        System.arraycopy(device_id.getBytes(), 0, btRequest, intAddr,
                device_id.getBytes().length);
        intAddr += 64;

        System.arraycopy(toByteArray2(channel + 1), 0, btRequest, intAddr,
                4);
        intAddr += 4;

        byte[] vaule = {(byte) value_PTZ, (byte) 255, (byte) 17, (byte) 0};
        System.arraycopy(vaule, 0, btRequest, intAddr,
                4);
        intAddr += 4;
        byte[] vaule2 = new byte[4];
        vaule[0] = (byte) 0;
        vaule[1] = (byte) 0;
        vaule[2] = (byte) 0;
        vaule[3] = (byte) 1;
        System.arraycopy(vaule2, 0, btRequest, intAddr,
                4);
        intAddr += 4;

        return btRequest;
    }

    public static byte[] InitRequest_VDVR_GetDeviceList(String username, String pwd, String timestamp) {
        int intAddr = 0;
        byte[] btRequest = new byte[500];
        for (int i = 0; i < 500; i++)
            btRequest[i] = (byte) 0;
        System.arraycopy("3GAP".getBytes(), 0, btRequest, intAddr,
                "3GAP".getBytes().length);
        intAddr += "3GAP".getBytes().length;
        System.arraycopy("V104".getBytes(), 0, btRequest, intAddr,
                "V104".getBytes().length);
        intAddr += "V104".getBytes().length;
        //msgID
        System.arraycopy(toByteArray2(1), 0, btRequest, intAddr,
                4);
        intAddr += 4;
        //msgLEN
        System.arraycopy(toByteArray2(130), 0, btRequest, intAddr,
                4);
        intAddr += 4;
        //subid
        System.arraycopy(toByteArray2(284), 0, btRequest, intAddr,
                4);
        intAddr += 4;
        //User name
        System.arraycopy(username.getBytes(), 0, btRequest, intAddr,
                username.getBytes().length);
        intAddr += 32;
        //Pwd
        System.arraycopy(pwd.getBytes(), 0, btRequest, intAddr,
                pwd.getBytes().length);
        intAddr += 32;

        //timestamp
        System.arraycopy(timestamp.getBytes(), 0, btRequest, intAddr,
                timestamp.getBytes().length);
        intAddr += 32;

        //channel
        System.arraycopy(toByteArray2(0), 0, btRequest, intAddr,
                4);

        return btRequest;
    }

    public static byte[] InitRequest_VDVR_GetWinNVRServerInfo(String username, String pwd, String timestamp) {
        int intAddr = 0;
        byte[] btRequest = new byte[500];
        for (int i = 0; i < 500; i++)
            btRequest[i] = (byte) 0;
        System.arraycopy("3GAP".getBytes(), 0, btRequest, intAddr,
                "3GAP".getBytes().length);
        intAddr += "3GAP".getBytes().length;
        System.arraycopy("V104".getBytes(), 0, btRequest, intAddr,
                "V104".getBytes().length);
        intAddr += "V104".getBytes().length;
        //msgID
        System.arraycopy(toByteArray2(5), 0, btRequest, intAddr,
                4);
        intAddr += 4;
        //msgLEN
        System.arraycopy(toByteArray2(112), 0, btRequest, intAddr,
                4);
        intAddr += 4;
        //subid
        System.arraycopy(toByteArray2(284), 0, btRequest, intAddr,
                4);
        intAddr += 4;
        //User name
        System.arraycopy(username.getBytes(), 0, btRequest, intAddr,
                username.getBytes().length);
        intAddr += 32;
        //Pwd
        System.arraycopy(pwd.getBytes(), 0, btRequest, intAddr,
                pwd.getBytes().length);
        intAddr += 32;

        //timestamp
        System.arraycopy(timestamp.getBytes(), 0, btRequest, intAddr,
                timestamp.getBytes().length);
        intAddr += 32;

        //channel
        System.arraycopy(toByteArray2(0), 0, btRequest, intAddr,
                4);

        return btRequest;
    }

    public static byte[] InitRequest_VDVR_GetWinNVRList(String username, String pwd, String timestamp) {
        int intAddr = 0;
        byte[] btRequest = new byte[500];
        for (int i = 0; i < 500; i++)
            btRequest[i] = (byte) 0;
        System.arraycopy("3GAP".getBytes(), 0, btRequest, intAddr,
                "3GAP".getBytes().length);
        intAddr += "3GAP".getBytes().length;
        System.arraycopy("V104".getBytes(), 0, btRequest, intAddr,
                "V104".getBytes().length);
        intAddr += "V104".getBytes().length;
        //msgID
        System.arraycopy(toByteArray2(5), 0, btRequest, intAddr,
                4);
        intAddr += 4;
        //msgLEN
        System.arraycopy(toByteArray2(83), 0, btRequest, intAddr,
                4);
        intAddr += 4;
        //subid
        System.arraycopy(toByteArray2(284), 0, btRequest, intAddr,
                4);
        intAddr += 4;
        //User name
        System.arraycopy(username.getBytes(), 0, btRequest, intAddr,
                username.getBytes().length);
        intAddr += 32;
        //Pwd
        System.arraycopy(pwd.getBytes(), 0, btRequest, intAddr,
                pwd.getBytes().length);
        intAddr += 32;

        //timestamp
        System.arraycopy(timestamp.getBytes(), 0, btRequest, intAddr,
                timestamp.getBytes().length);
        intAddr += 32;

        //channel
        System.arraycopy(toByteArray2(0), 0, btRequest, intAddr,
                4);

        return btRequest;
    }

    @SuppressWarnings("deprecation")
    private void runAvetch() {
        boolean isCloseFile = false;
        boolean isSetWH = false;
        avcodec.avcodec_init();
        avcodec.avcodec_register_all();
        avFormatContext = new avformat.AVFormatContext();
        //--------Open Stream---------
        String fileName = "rtsp://" + settingsInfo.getUserAccount() + ":" + settingsInfo.getUserPassword() + "@" + settingsInfo.getIP()
                + ":" + settingsInfo.getPort() + "/live/h264/pc/ch" + (mCH + 1) + "?tcp";
        try {
            if (avformat.av_open_input_file(avFormatContext, fileName, null, 0, null) != 0) {
                isCloseFile = false;
                throw new RuntimeException("avformat_open_input failed");
            }
            isCloseFile = true;
            avFormatContext.max_analyze_duration(1000);
            avFormatContext.probesize(2048);
            int index_st = avformat.av_find_stream_info(avFormatContext);
            if (index_st < 0) {
                Log.i("TAG", "avformat_find_stream_info error!");
            }
            //read video stream index
            int vedio_stream = -1;
            for (int i = 0; i < avFormatContext.nb_streams(); i++) {
                // codec type 0 is video
                if (avFormatContext.streams(i).codec().codec_type() == 0) {
                    vedio_stream = i;
                    break;
                }
            }
            //Create Packet
            avcodec.AVPacket packet = new avcodec.AVPacket();
            avcodec.av_init_packet(packet);
            packet.data(null);
            packet.size(0);
            //Read Frame
            while (avformat.av_read_frame(avFormatContext, packet) >= 0 && m_running) {
                @SuppressWarnings("unused")
                avformat.AVStream stream = new avformat.AVStream();
                stream = avFormatContext.streams(packet.stream_index());
                if (packet.stream_index() == vedio_stream) {
                    packet.pos(-1);
                    BytePointer dd = packet.data();
                    int m_AVpacket_size = packet.size();
                    byte[] videoData = new byte[m_AVpacket_size];
                    dd.get(videoData);
                    if (!isSetWH) {
                        ByteBuffer buff = ByteBuffer.wrap(videoData);
                        ByteBuffer buf01 = H264Utils.nextNALUnit(buff);

                        if (buf01 == null) continue;
                        NALUnit head = NALUnit.read(buf01);
                        NALUnitType nalType = head.type;

                        // *** get SPS ******************************************************************************
                        if (nalType.getValue() == 7) {
                            SeqParameterSet sps = SeqParameterSet.read(buf01);
                            int spsW = (sps.pic_width_in_mbs_minus1 + 1) << 4;
                            int spsH = (sps.pic_height_in_map_units_minus1 + 1) << 4;
                            Log.i("TAG", "w:" + spsW + ",h:" + spsH);
                            if (spsW > 0 || spsH > 0) {
                                setAvCodecContextWH(spsW, spsH);
                                isSetWH = true;
                            }
                        }
                    }

                    UpdateFrame(videoData, m_AVpacket_size);
                }
            }
        } catch (Exception ex) {

        }
        // Close codec context and close input video file(rtsp)
        CloseConnection();
        FreeAV_Rtsp(isCloseFile);
    }
}
