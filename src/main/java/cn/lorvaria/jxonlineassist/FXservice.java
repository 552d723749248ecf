/*
 * Waits 7 seconds on a background thread, then adds a full-width overlay window with an ad image
 * and a close button at the bottom of the screen. The delay thread sends a mission to the main
 * looper, which passes MainApplication.optionAdtwo to getAdvertisementlittle; that value is read
 * as an Object array holding a status int and a GGData. Tapping the image records a Umeng event,
 * then opens the article for status 1, or starts DownloadServices for status 2 when the network is
 * up; in every case the ad panel is hidden. The close button stops the service, and onDestroy
 * removes the overlay if it was added.
 */
package cn.lorvaria.jxonlineassist;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.lorvaria.jxonlineassist.data.GGData;
import cn.lorvaria.jxonlineassist.dialog.util.BitmapCache;
import cn.lorvaria.jxonlineassist.util.DownloadServices;
import cn.lorvaria.jxonlineassist.util.MessageHandler;
import cn.lorvaria.jxonlineassist.util.NetTool;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import com.umeng.analytics.MobclickAgent;

/**
 * 底部悬浮广告
 */
public class FXservice extends Service{
	
	//声明日志标识
		  private static final String TAG = "FxService";

		  /**
		   * Assigned in createFloatView, which runs before mFloatLayout is set, so the removal in
		   * onDestroy finds it whenever the layout exists.
		   */
		  WindowManager mWindowManager;
		  RelativeLayout mFloatLayout;
		  WindowManager.LayoutParams wmParams;
		  
		  private GGData addata1=null;
		  private RequestQueue mQueue;
		  private Handler messageHandler;
		  /**
		   * Stays 0 when no option is given, so a tap then neither opens nor downloads and only
		   * hides the panel.
		   */
		  private int status1; 
		  ImageView adver_little;
		  Button closetwo;
		  
		  
		 @Override
         public IBinder onBind(Intent intent) {
		            // Not bindable; the service only runs while started.
		            return null;
		         }

		        @Override
		        public void onCreate() {
		        	super.onCreate();
		        	messageHandler=new MessageHandler(Looper.getMainLooper());
		        	mQueue=MainApplication.queue;
		        	newAdvertisementtwo();
		           
		        }

				private void newAdvertisementtwo(){
					new Thread(new Runnable(){
						public void run(){
							try{
				                // The sleep runs on the worker thread, so the main thread is not
				                // blocked; if interrupted it logs and shows the ad early.
				                Thread.sleep(7000);
							}catch(InterruptedException e){
								e.printStackTrace();
							}
						Message msg=Message.obtain();
					    msg.obj=new MessageHandler.HandlerMission(){
							@Override
							public void exec() {
					        // Runs on the main looper, so the overlay window is added from the
					        // main thread.
					        getAdvertisementlittle(MainApplication.optionAdtwo);
							}     	 
						 };
						 messageHandler.sendMessage(msg);
						}	
					}).start();
				}
				
				private void createFloatView() {
					//建立LayoutParams实例
			        wmParams = new WindowManager.LayoutParams();
			        //用于获取WindowManager
			       mWindowManager=(WindowManager)getApplication().getSystemService(Context.WINDOW_SERVICE);
			       //设置LayoutParams(全局变量)相关参数
			        wmParams.type = WindowManager.LayoutParams.TYPE_PHONE; //设置window type
			        wmParams.format = PixelFormat.RGBA_8888; //设置图片格式
			        // Not focusable, so key input keeps going to the windows behind the overlay.
			        wmParams.flags= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			        wmParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
			        wmParams.width=WindowManager.LayoutParams.MATCH_PARENT;//全屏
			        wmParams.height=WindowManager.LayoutParams.WRAP_CONTENT;
				}
				
				 private void getAdvertisementlittle(Object option) {
					 createFloatView();
					 mFloatLayout=(RelativeLayout)LayoutInflater.from(getApplication()).inflate(R.layout.fxservice_bottom, null);
					 //添加mFloatLayout
					 mWindowManager.addView(mFloatLayout,wmParams);
					 // Made visible only from the image response, so the panel appears once a
					 // bitmap callback arrives.
					 final RelativeLayout rel_little=(RelativeLayout) mFloatLayout.findViewById(R.id.rel_little);
					 adver_little=(ImageView) mFloatLayout.findViewById(R.id.adver_little);
					 closetwo=(Button) mFloatLayout.findViewById(R.id.closetwo);
					 
					 closetwo.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							// Stopping the service leads to onDestroy, which takes the overlay off
							// the screen.
							stopSelf();
					}        	 
					 });
				    if (option!=null) {
				    	// Expects an Integer at index 0 and a GGData at index 1.
				    	status1=(Integer) ((Object[])option)[0];
				    	addata1=(GGData) ((Object[])option)[1];
				    	Message message=Message.obtain();
				    	message.obj=new MessageHandler.HandlerMission(){
				    	public void exec(){
				    	 // Loads the ad picture through the shared Volley queue, with BitmapCache
				    	 // as the image cache.
				    	 ImageLoader  imageLoader = new ImageLoader(mQueue,new BitmapCache());	
				    	 imageLoader.get(addata1.getLitpic(), new ImageLoader.ImageListener(){
				             @Override
				             public void onErrorResponse(VolleyError error) {
				              }
				             @Override
				             public void onResponse(ImageLoader.ImageContainer response,boolean isImmediate) {
				            	 // Volley's ImageLoader can first call this with isImmediate true
				            	 // and a null bitmap before the download ends; the panel is shown
				            	 // on that call too.
				            	 adver_little.setImageBitmap(response.getBitmap());
				            	 adver_little.setVisibility(View.VISIBLE);
				            		 rel_little.setVisibility(View.VISIBLE);
				             }
				    	 });	 
				    	}	
				    	};  
				    	messageHandler.sendMessage(message);
				    }
				    
				    adver_little.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
						//友盟统计
                        MobclickAgent.onEvent(FXservice.this, "jxonlineassist001"); 
						// Status 1 opens the article with the same aid, title and litpic extras
						// the list page sends.
						if (status1==1) {                 
							Intent intent=new Intent(FXservice.this,NewsDetailActivity.class);
							 Bundle bundle=new Bundle();
								bundle.putInt("aid", addata1.getAid());
								bundle.putString("title", addata1.getName());
								bundle.putString("litpic", addata1.getLitpic());		
								intent.putExtras(bundle);
								startActivity(intent);	
						}
						
						else if(status1==2)
				        {
							  //判断网络情况
			                     if(NetTool.isConnecting(FXservice.this)){
			                    	 // Recorded only when the device is connected and the download
			                    	 // is actually started.
			                    	 MobclickAgent.onEvent(FXservice.this, "jxonlineassist002"); 
			                    	
			                     Intent regIntent=new Intent(FXservice.this,DownloadServices.class);
   	          		             // The whole GGData goes to DownloadServices as the "addata"
   	          		             // extra.
   	          		             regIntent.putExtra("addata", addata1);
		                         startService(regIntent);
		                        }else{
		                    		Toast.makeText(FXservice.this, "无法下载,请检查网络是否正常!", Toast.LENGTH_LONG).show();
		                    	}
				           }
								
						 // Runs after every tap; the window itself stays added until the service
						 // is destroyed.
						 rel_little.setVisibility(View.GONE);
						}	 
					 });
				}
		  
		
		@Override
		public void onDestroy() {
		    super.onDestroy();

		    // Null when the service stops before the delayed mission has added the overlay.
		    if (mFloatLayout != null) {
		      mWindowManager.removeView(mFloatLayout);
		    }
		  }
}
