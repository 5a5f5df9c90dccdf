/*
 * Decodes H.264 ("video/avc") samples with MediaCodec and renders them onto the surface of the
 * given SurfaceHolder. createDecoder must run first; until it succeeds, and after release, both
 * decode methods only log and return false. doDecode queues one sample and renders every frame
 * that is ready. doDecode_PB renders at most one frame per call and, given a size of 0, only
 * drains.
 */
package com.gartalix.mirutoru;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.nio.ByteBuffer;

@SuppressLint("NewApi")
@TargetApi(16)
public class MediaDecoder {
	private MediaCodec mCodec					= null;
	private MediaFormat mFormat					= null;
	private Surface mSurface					= null;
	private SurfaceHolder holder				= null; 
	private ByteBuffer[] mCodecInputBuffers		= null;
	private ByteBuffer[] mCodecOutputBuffers	= null;
	private MediaCodec.BufferInfo mInfo			= null;
	private byte[] outData						= null;
	private int sWidth							= 0	;
	private int sHeight							= 0	;
	private int vWidth							= 0	;
	private int vHeight							= 0	;
	
	public MediaDecoder( SurfaceHolder surfaceHolder, int w, int h ){
		holder	= surfaceHolder;
		mSurface= holder.getSurface();
		holder.setSizeFromLayout();
		sWidth	= w;
		sHeight	= h;
	}	
	
	public MediaDecoder( SurfaceHolder surfaceHolder,VacronViewerPlayBack activity, int w, int h ){
		holder	= surfaceHolder;
		mSurface= holder.getSurface();
		holder.setSizeFromLayout();
		sWidth	= w;
		sHeight	= h;
	}	
	/**
	 * On any failure the partly built codec is released and mCodec set to null, so the decode
	 * calls return false instead of throwing.
	 */
	@SuppressLint("NewApi")
	public void createDecoder( int width, int height ){
		vWidth	= width;
		vHeight	= height;
		Log.i("TAG","createDecoder-- sWidth:"+sWidth+",sHeight:"+sHeight);
		Log.i("TAG","createDecoder-- vWidth:"+vWidth+",vHeight:"+vHeight);
		MediaCodec codec = null;
		try {
			mCodec  = codec = MediaCodec.createDecoderByType("video/avc");
			mFormat = MediaFormat.createVideoFormat("video/avc", width, height);//建立解碼器所需的Format
			mInfo	= new MediaCodec.BufferInfo(); 
			mCodec.configure(mFormat, mSurface, null, 0);						  //建立解碼器	                      
			mCodec.setVideoScalingMode(MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT);
			mCodec.start();
		} catch (Exception e) {
			e.printStackTrace();
			if (codec != null) {
				codec.release();
				mCodec = null;
			}
		}
	}


 	/**
 	 * 1:將data依MediaCodec格式將資料填入buffef
 	 * 2:執行解碼
 	 * 3:如果吃入buffer索引為-1則不執行解碼
 	 * 4:如果執行解碼但吐出buffer索引為-1則再重試
 	 * 5:如果吐出buffer索引大於等於零則表示有成功解碼且執行後續動作
 	 * ps1:如果吐出buffer索引為-1代表沒有有效資料的吐出
 	 * ps2:如果執行解碼的buffer索引小於零代表沒有buffer可以執行解碼
 	 * 
	 * @param data			影像資料
	 * @param sampleSize	影像資料長度
	 * @return 是否有輸出畫面
	 */
	@SuppressLint("NewApi")
	@TargetApi(16)
	public boolean doDecode( byte[] data, int sampleSize ){
		int eCount=0;
		int outputBufferIndex		= 0;
		boolean bRtnValue			= false;
		if(mCodec != null){
			mCodecInputBuffers		= mCodec.getInputBuffers();

			// Timeouts are in microseconds, so each wait lasts at most 10 ms. A sample is queued
			// only if this dequeue or the retry in the loop's first pass yields an input buffer;
			// otherwise it is dropped and false is returned.
			int inputBufferIndex = mCodec.dequeueInputBuffer(10000);
			eCount=0;
			while (eCount<2){
				eCount++;
				if (inputBufferIndex >= 0) {
					ByteBuffer dstBuf = mCodecInputBuffers[inputBufferIndex];          
					dstBuf.clear();
					// put copies the whole array, so data must fit the buffer's capacity or
					// BufferOverflowException is thrown; only the first sampleSize bytes are
					// queued.
					dstBuf.put(data);
					mCodec.queueInputBuffer(inputBufferIndex, 0, sampleSize, System.currentTimeMillis(), 0); 
					
					//取回輸出buffer的索引值
					//小於零代表無法進行讀取
					//允許重試次數:3次
					outputBufferIndex = mCodec.dequeueOutputBuffer(mInfo, 10000);
					// Up to four 10 ms waits for output; then every ready buffer is rendered
					// (true) and released, so one call can show several frames.
					for(int iCount=0 ; iCount<3 && outputBufferIndex<0 ; ++iCount)
						outputBufferIndex = mCodec.dequeueOutputBuffer(mInfo, 10000);
								
					while(outputBufferIndex >= 0){
						mCodec.releaseOutputBuffer(outputBufferIndex, true);
						outputBufferIndex = mCodec.dequeueOutputBuffer(mInfo, 10000);
						bRtnValue = true;
					}
					
					break;
				}
				else{
					inputBufferIndex = mCodec.dequeueInputBuffer(10000);
				}
			}
		}
		else
			Log.i("TAG","mCodec is null");
		return bRtnValue;
	}
	
	
	
public boolean doDecode_PB( byte[] data, int sampleSize ){
		int outputBufferIndex		= -1;
		boolean bRtnValue			= false;
		if(mCodec != null){
			
			mCodecInputBuffers		= mCodec.getInputBuffers();

			//根據資料依序入列進Buffer> data進行解碼功能
			int inputBufferIndex = sampleSize > 0 ? mCodec.dequeueInputBuffer(10000) : -1;
			if(inputBufferIndex>=0){
					ByteBuffer dstBuf = mCodecInputBuffers[inputBufferIndex];          
					dstBuf.clear();
					dstBuf.put(data);
					if (sampleSize > 0) {
						mCodec.queueInputBuffer(inputBufferIndex, 0, sampleSize, System.currentTimeMillis(), 0); 
					}
					outputBufferIndex = mCodec.dequeueOutputBuffer(mInfo, 10000);
			}
			// One more 10 ms wait when no output came yet or no input was queued; at most one
			// frame is rendered per call.
			if(outputBufferIndex<0)
				outputBufferIndex = mCodec.dequeueOutputBuffer(mInfo, 10000);
			
			if(outputBufferIndex >= 0){
				mCodec.releaseOutputBuffer(outputBufferIndex, true);
				bRtnValue = true;
			}
		}// end of if(mCodec != null){
		else
			Log.i("TAG","mCodec is null");
		return bRtnValue;
	}
	
	/**
	 * 回傳截圖資料 (目前固定為 null)
	 * @return
	 */
	public byte[] captureImage(){
		outData = null;
		return outData;
	}
	
	/**
	 * Does nothing when no codec exists; nulling mCodec turns later decode calls into logged
	 * no-ops.
	 */
	public void release(){
		if (mCodec != null) {
			mCodec.stop();
			mCodec.release();
			mCodec = null;
		}
	}
}
