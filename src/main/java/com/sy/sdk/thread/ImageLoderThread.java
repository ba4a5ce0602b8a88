/*
 * Downloads an image with HTTP GET on this background thread and returns the result through a
 * Handler, so the callbacks run on the thread that built the Handler. run() reads the whole
 * response body into memory. It then posts a message with what 1 and the bytes, or what 0 and an
 * error text. The Handler decodes the bytes into a Bitmap and calls onLoadSucces, or passes the
 * text to onLoadFail.
 */
package com.sy.sdk.thread;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.sy.sdk.able.ImageLoadCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageLoderThread extends Thread{
	
	private String uri;
	private ImageView imageView;
	ImageLoadCallback loadCallback;
	public ImageLoderThread(String url,ImageView imageView,ImageLoadCallback callback) {
		this.imageView=imageView;
		this.uri=url;
		this.loadCallback=callback;
	}
	@SuppressLint("HandlerLeak") 
	Handler handle=new Handler(){
		public void handleMessage(android.os.Message msg) {
		super.handleMessage(msg);
		if(msg.what==1){
			//成功
			byte[] bts=(byte[]) msg.obj;
			if (bts!=null) {
			// decodeByteArray returns null when the bytes are not a decodable image, so
			// onLoadSucces can receive null; a null byte array calls neither callback.
			Bitmap bitmap = BitmapFactory.decodeByteArray(bts, 0, bts.length);
			if(loadCallback!=null){
				loadCallback.onLoadSucces(bitmap);
			}
			}
		}else{
			//请求失败
			String error=(String) msg.obj;
			if(loadCallback!=null){
				loadCallback.onLoadFail(error);
			}
		}
	};
	};
	@Override
	public void run() {
		try {
			URL url=new URL(uri);
			HttpURLConnection urlConnection=(HttpURLConnection) url.openConnection();
			urlConnection.setRequestMethod("GET");
			urlConnection.setReadTimeout(10000);
			Message msg=new Message();
			// Any status other than 200 is reported as a failure carrying the server's response
			// message.
			if(urlConnection.getResponseCode()==HttpURLConnection.HTTP_OK){
				//连接成功
				InputStream inputStream=urlConnection.getInputStream();
				ByteArrayOutputStream arrayOutputStream=new ByteArrayOutputStream();
				byte[] b=new byte[1024];
				int length=0;
				while((length=inputStream.read(b))!=-1){
					arrayOutputStream.write(b, 0, length);
				}
				byte[] arrys=arrayOutputStream.toByteArray();
				arrayOutputStream.close();
				inputStream.close();
				msg.what=1;
				msg.obj=arrys;
			}else{
				msg.what=0;
				msg.obj=urlConnection.getResponseMessage();
			}
			handle.sendMessage(msg);
		} catch (IOException e) {
			e.printStackTrace();
			// Network and read errors reach the same failure path as a bad status, with the
			// exception text as the message.
			handle.obtainMessage(0, e.toString()).sendToTarget();
		}
		super.run();
	}
}
