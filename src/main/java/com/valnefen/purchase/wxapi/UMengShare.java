/*
 * Posts a title, text, target link and image to QQ, QQ Zone, WeChat, WeChat Moments and Sina Weibo
 * through the Umeng social SDK, on behalf of one Activity. Each constructor stores the activity,
 * gets a UMSocialService keyed by GlobalFunc.getPackage, and then runs init, which registers a
 * handler for each platform with the SDK. Each shareTo method checks its handler, and all but the
 * Sina one check that the client app is installed. It then swaps null arguments for the stored
 * defaults, builds a platform-specific content object, sets it on the shared controller and posts
 * it.
 */
package com.valnefen.purchase.wxapi;

import android.app.Activity;
import android.widget.Toast;

import com.valnefen.purchase.util.GlobalFunc;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public  class UMengShare{

	/**
	 * Serves as the context for the handlers, toasts and UMImage objects, and as the activity
	 * postShare runs from.
	 */
	private Activity activity;

	/**
	 * Created in init. The shareTo methods test these for null before posting, and shareToQZone
	 * tests both the QQ and QZone handlers.
	 */
	UMQQSsoHandler qqSsoHandler;
	QZoneSsoHandler qzoneSsoHandler;
	SinaSsoHandler sinaSsoHandler;
	/**
	 * wxHandler serves WeChat chat. wxcHandler uses the same id and secret but is switched to
	 * Moments in init.
	 */
	UMWXHandler wxHandler;
	UMWXHandler wxcHandler;
	private UMSocialService mController;
	
	private String QQ_APPKEY = "YOUR_QQ_APPKEY";
	private String QQ_APPID = "YOUR_QQ_APPID";
	private String WX_APPSECRET = "YOUR_WX_APPSECRET";
	private String WX_APPID = "YOUR_WX_APPID";
	
	/**
	 * These are the fallbacks used when a shareTo argument is null. Only the five-argument
	 * constructor sets them.
	 */
	private String defaultImage = "";
	private String defaultTitle = "";
	private String defaultContent = "";
	private String defaultUrl = "";
	
	/**
	 * The defaults keep their field initializers here.
	 */
	public UMengShare(Activity acivity) {
		this.activity = acivity;
		mController = UMServiceFactory.getUMSocialService(GlobalFunc.getPackage(acivity));
		init();
	}
	
	public UMengShare(Activity acivity,String title,String content,String url,String images) {
		this.activity = acivity;
		this.defaultTitle=title;
		this.defaultContent=content;
		this.defaultUrl=url;
		this.defaultImage=images;
		mController = UMServiceFactory.getUMSocialService(GlobalFunc.getPackage(acivity));
		init();
	}
	
	
	/**
	 * Returns the same service instance the shareTo methods post through, not a copy.
	 */
	public UMSocialService getController(){
		return mController;
	}
	
	
	/**
	 * This must run after mController is assigned, because its first step reads the controller's
	 * config. Each addToSocialSDK registers that handler with the SDK so postShare can reach its
	 * platform.
	 */
	private void init(){
		
		
				// Turns off the SDK's built-in toast messages.
				mController.getConfig().closeToast();
				//QQ与qzone分享、授权
				qqSsoHandler = new UMQQSsoHandler(activity, QQ_APPID, QQ_APPKEY);
				qqSsoHandler.addToSocialSDK();
				qzoneSsoHandler = new QZoneSsoHandler(activity,QQ_APPID, QQ_APPKEY);
				qzoneSsoHandler.addToSocialSDK();
				//新浪授权
				sinaSsoHandler = new SinaSsoHandler();
				sinaSsoHandler.addToSocialSDK();
				wxHandler = new UMWXHandler(activity, WX_APPID, WX_APPSECRET);
				wxHandler.showCompressToast(false);
				wxHandler.addToSocialSDK();
				// setToCircle(true) sends this handler's posts to Moments, which shareToWxc pairs
				// with SHARE_MEDIA.WEIXIN_CIRCLE.
				wxcHandler = new UMWXHandler(activity, WX_APPID, WX_APPSECRET);
				wxcHandler.setToCircle(true);//分享到朋友圈
				wxcHandler.showCompressToast(false);
				wxcHandler.addToSocialSDK();
				
	}
	
	/**
	 * Each failed check shows a short toast and returns without posting or calling the listener.
	 * Only null arguments fall back, so an empty string is posted as given. For example,
	 * shareToQZ(null, "hi", null, null, l) posts defaultTitle, "hi", defaultUrl and defaultImage.
	 */
	public void shareToQQ(String title,String context,String shareurl,String imgurl,final SocializeListeners.SnsPostListener listener){
		
		if(qqSsoHandler==null){
			Toast.makeText(activity, "QQ初始化失败!", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(!qqSsoHandler.isClientInstalled()){
			Toast.makeText(activity, "未安装QQ!", Toast.LENGTH_SHORT).show();
			return;
		}
		if(title==null){
			title=defaultTitle;
		}
		if(context==null){
			context=defaultContent;
		}
		if(shareurl==null){
			shareurl=defaultUrl;
		}
		if(imgurl==null){
			imgurl=defaultImage;
		}
		
		  QQShareContent qqShareContent = new QQShareContent();       
	        qqShareContent.setShareContent(context);
	        qqShareContent.setTitle(title);
	        qqShareContent.setShareImage(new UMImage(activity,imgurl));           
	        qqShareContent.setTargetUrl(shareurl);
	        // The controller holds a single current share media, so it must be set right before
	        // postShare; otherwise the media from a previous call would be posted.
	        mController.setShareMedia(qqShareContent);
		
		mController.postShare(activity, SHARE_MEDIA.QQ,listener);
		
		
	}
	
	
	public void shareToQZone(String title,String context,String shareurl,String imgurl,SocializeListeners.SnsPostListener listener){
		// QZone sharing needs both handlers, since either client can carry the post.
		if(qqSsoHandler==null||qzoneSsoHandler==null){
			Toast.makeText(activity, "QQ或QQ空间初始化失败!", Toast.LENGTH_SHORT).show();
			return;
		}
		// Stops only when neither the QQ nor the QZone client is installed; one of them is enough
		// to proceed.
		if(!qqSsoHandler.isClientInstalled()&&!qzoneSsoHandler.isClientInstalled()){
			Toast.makeText(activity, "未安装QQ或QQ空间!", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(title==null){
			title=defaultTitle;
		}
		if(context==null){
			context=defaultContent;
		}
		if(shareurl==null){
			shareurl=defaultUrl;
		}
		if(imgurl==null){
			imgurl=defaultImage;
		}
		
		QZoneShareContent shareContent = new QZoneShareContent();
        //设置分享文字
        shareContent.setShareContent(context);
        //设置点击消息的跳转URL
        shareContent.setTargetUrl(shareurl);
        //设置分享内容的标题
        shareContent.setTitle(title);
        //设置分享图片
        shareContent.setShareImage(new UMImage(activity,imgurl));
        mController.setShareMedia(shareContent);
		mController.postShare(activity, SHARE_MEDIA.QZONE,listener);
	}
	
	
	
	/**
	 * Follows the same sequence as shareToQQ, using wxHandler and WeiXinShareContent.
	 */
	public void shareToWx(String title,String context,String shareurl,String imgurl,SocializeListeners.SnsPostListener listener){
		if(wxHandler==null){
			Toast.makeText(activity, "微信初始化失败!", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(!wxHandler.isClientInstalled()){
			Toast.makeText(activity, "未安装微信!", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(title==null){
			title=defaultTitle;
		}
		if(context==null){
			context=defaultContent;
		}
		if(shareurl==null){
			shareurl=defaultUrl;
		}
		if(imgurl==null){
			imgurl=defaultImage;
		}
		
		
		 WeiXinShareContent weixinContent = new WeiXinShareContent();
	     weixinContent.setShareContent(context);
	     weixinContent.setTitle(title);
	     weixinContent.setTargetUrl(shareurl);
	     weixinContent.setShareImage(new UMImage(activity,imgurl));
	     mController.setShareMedia(weixinContent);

	     mController.postShare(activity, SHARE_MEDIA.WEIXIN,listener);
        
	}
	
	
	/**
	 * Uses wxcHandler and CircleShareContent, and shows the same toast texts as shareToWx.
	 */
	public void shareToWxc(String title,String context,String shareurl,String imgurl,SocializeListeners.SnsPostListener listener){
		if(wxcHandler==null){
			Toast.makeText(activity, "微信初始化失败!", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(!wxcHandler.isClientInstalled()){
			Toast.makeText(activity, "未安装微信!", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(title==null){
			title=defaultTitle;
		}
		if(context==null){
			context=defaultContent;
		}
		if(shareurl==null){
			shareurl=defaultUrl;
		}
		if(imgurl==null){
			imgurl=defaultImage;
		}
		
		CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setTitle(title);
        circleMedia.setTargetUrl(shareurl);
        circleMedia.setShareImage(new UMImage(activity,imgurl));
        circleMedia.setShareContent(context);
        mController.setShareMedia(circleMedia);
        mController.postShare(activity, SHARE_MEDIA.WEIXIN_CIRCLE, listener);
	
	}
	
	
	/**
	 * Unlike the other platforms, this has no installed-client check, so it posts whenever the
	 * handler exists.
	 */
	public void shareToSina(String title,String context,String shareurl,String imgurl,SocializeListeners.SnsPostListener listener){

		if(sinaSsoHandler==null){
			Toast.makeText(activity, "微博初始化失败!", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(title==null){
			title=defaultTitle;
		}
		if(context==null){
			context=defaultContent;
		}
		if(shareurl==null){
			shareurl=defaultUrl;
		}
		if(imgurl==null){
			imgurl=defaultImage;
		}
		SinaShareContent sinaShareContent = new SinaShareContent();
		sinaShareContent.setShareContent(context);
		sinaShareContent.setShareImage(new UMImage(activity,imgurl));
		sinaShareContent.setTitle(title);
		sinaShareContent.setTargetUrl(shareurl);
		mController.setShareMedia(sinaShareContent);
      // Posts the Sina media just set, with the caller's listener receiving the result.
      mController.postShare(activity, SHARE_MEDIA.SINA,listener);
        
	}
	


}
