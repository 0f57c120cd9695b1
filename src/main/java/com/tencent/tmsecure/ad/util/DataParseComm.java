/*
 * Static parsers that turn server JSON text into a ResponseInfo, a SetInfo or a deep-link string.
 * Null or empty input returns null from each of them. A malformed document or an unconvertible
 * value makes the first two return null and parseDouy return an empty string. Keys that are absent
 * or JSON null are skipped, leaving the target's defaults.
 */
package com.tencent.tmsecure.ad.util;

import android.text.TextUtils;

import org.json.JSONObject;

public class DataParseComm {

	/**
	 * Maps code to status, msg to message and data to result. Because data is read with getString,
	 * an object or array there comes back as its JSON text for a later parse.
	 */
	public static ResponseInfo parseResponseInfo(String data){
	   if(TextUtils.isEmpty(data)){
	       return null;
       }
		ResponseInfo info=new ResponseInfo();
		try {
			JSONObject json =new JSONObject(data);
			if(json != null){
				if(!json.isNull("code")){
					// getInt also accepts numeric strings, so {"code":"200"} gives status 200; a
					// non-numeric code throws, and the whole result becomes null.
					int status = json.getInt("code");
					info.setStatus(status);
				}
				if(!json.isNull("msg")){
					String message = json.getString("msg");
					info.setMessage(message);
				}
				if(!json.isNull("data")){
					String result = json.getString("data");
					info.setResult(result);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}


		return info;
	}

	/**
	 * 解析开关信息
	 */
	public  static  SetInfo parseSetInfo(String data)
	{
        // Any single bad value, such as a non-numeric credit_points, discards the whole SetInfo
        // rather than skipping only that key.
        if(TextUtils.isEmpty(data)){
            return null;
        }
		SetInfo setInfo=new SetInfo();

		try
		{

			JSONObject json=new JSONObject(data);
			if(json != null){
				if(!json.isNull("show_ad")){
					int showAd=json.getInt("show_ad");
					setInfo.setShowAd(showAd);
				}

				if(!json.isNull("show_ad_detail")){
					//show_ad_detail
					ShowAdInfo vendorShowAdInfo=new ShowAdInfo();
					// The nested object is re-parsed from its text. Its app, coupon, h5 and video
					// keys fill a ShowAdInfo, and show_datas below fills a ControlAdInfo the same
					// way.
					JSONObject js=new JSONObject(json.getString("show_ad_detail"));
					if(!js.isNull("app")){
						int app=js.getInt("app");
						vendorShowAdInfo.setAppshow(app);
					}
					if(!js.isNull("coupon")){
						int coupon=js.getInt("coupon");
						vendorShowAdInfo.setCouponshow(coupon);
					}

					if(!js.isNull("h5")){
						int h5=js.getInt("h5");
						vendorShowAdInfo.setH5show(h5);
					}



					if(!js.isNull("video")){
						int video=js.getInt("video");
						vendorShowAdInfo.setVideoshow(video);
					}





					setInfo.setShowAdInfo(vendorShowAdInfo);
				}
				if(!json.isNull("show_datas")){
					//show_datas
					ControlAdInfo controlAdInfo=new ControlAdInfo();
					JSONObject js=new JSONObject(json.getString("show_datas"));
					if(!js.isNull("app")){
						int appshow=js.getInt("app");
						controlAdInfo.setAppshow(appshow);
					}
					if(!js.isNull("coupon")){
						int couponshow=js.getInt("coupon");
						controlAdInfo.setCouponshow(couponshow);
					}

					if(!js.isNull("h5")){
						int h5show=js.getInt("h5");
						controlAdInfo.setH5show(h5show);
					}



					if(!js.isNull("video")){
						int videoshow=js.getInt("video");
						controlAdInfo.setVideoshow(videoshow);
					}





					setInfo.setControlAdInfo(controlAdInfo);
				}
				if(!json.isNull("show_transfer_dialog")){
					int show_transfer_dialog=json.getInt("show_transfer_dialog");
					setInfo.setShow_transfer_dialog(show_transfer_dialog);
				}
				if(!json.isNull("alert_txt_one")){
					String   alertTxtOne =json.getString("alert_txt_one");
					setInfo.setAlertTxtOne(alertTxtOne);
				}

				if(!json.isNull("alert_txt_two")){
					String   alertTxtSecond =json.getString("alert_txt_two");
					setInfo.setAlertTxtSecond(alertTxtSecond);
				}

				if(!json.isNull("credit_points")){
					String   point =json.getString("credit_points");
					// The value is read as text and then converted, so "1.5" and 1.5 both give
					// 1.5f.
					setInfo.setPoint( Float.parseFloat(point));
				}
				if(!json.isNull("credit_unit")){
					String   creditName =json.getString("credit_unit");
					setInfo.setCreditName(creditName);
				}
				if(!json.isNull("play_time")){
					int   playTime =json.getInt("play_time");
					setInfo.setPlayTime(playTime);
				}

				if(!json.isNull("open_theme")){
					int   showUiType =json.getInt("open_theme");
					setInfo.setShowUiType(showUiType);

				}



			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
		return setInfo;
	}

	/**
	 * 解析广告的深度链接
	 */
	public static String parseDouy(String data)
	{
	    if(TextUtils.isEmpty(data))
        {
            return null;
        }
		// Stays empty when deep_link is missing or the text does not parse; null comes only from
		// empty input.
		String link ="";

		try
		{
			JSONObject json = new JSONObject(data);

			if (json != null && !json.isNull("deep_link"))
			{
				 link= json.getString("deep_link");
			    }

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return link;
	}
}
