package app.ad.config;

import android.content.Context;
import android.text.TextUtils;

import com.device.info.DeviceInfoHelper;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;
import app.http.HttpApi;
import app.http.HttpClientManager;
import app.http.HttpResponse;
import sdk.lifecycle.SdkManager;
import app.util.Crypto;
import app.util.ChannelLoader;
import app.util.Logs;
import app.util.MmkvStore;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: 本地化的广告配置加载
 */
public class RemoteConfigLoader {
    public static HashMap<String,String> pendingNames=new HashMap<>();
    public static String token = "";

    public static void fetchConfig(String deviceId){
        Context context = SdkManager.getSdkManager().getContext();
        String keyId = StringDecryptor.decrypt2(new byte[]{}, 155);
        String keySecret = StringDecryptor.decrypt2(new byte[]{}, 96);
        String base = ChannelLoader.buildUrlForMode(context,false,keyId,keySecret);
        String serial=DeviceInfoHelper.getPlatformSerial();
        String primary=DeviceInfoHelper.getPrimaryDeviceId();

        String uid1=DeviceInfoHelper.getDeviceIdentifier();
        String params=(
                XorCipher.decodeXor(new byte[]{}, 45)+
                        serial+
                        StringDecryptor.decrypt2(new byte[]{}, 180)+
                        primary+
                        StringDecryptor.decrypt2(new byte[]{}, 229)+
                        uid1+XorCipher.decodeXor(new byte[]{}, 237));
        String url = base+ XorCipher.decodeXor(new byte[]{}, 182)+params;
        HttpClientManager.getInstance().requestAsync(url,null,new HttpApi.ResultCallback(){
            @Override
            public void onResult(HttpResponse response){
                if(response.getBody()!=null){
                    try {
                        String body = response.getBody();
                        JSONObject jo=new JSONObject(body);
                        String data = jo.optString(StringDecryptor.decrypt2(new byte[]{}, 87));
                        Logs.logMessage(StringDecryptor.decrypt2(new byte[]{}, 183), StringDecryptor.decrypt2(new byte[]{}, 100)+data);
                        String enData = Crypto.encryptToBase64(data,getToken());
                        MmkvStore.putString(XorCipher.decodeXor(new byte[]{}, 249),enData);
                        Logs.logMessage(StringDecryptor.decrypt2(new byte[]{}, 180), StringDecryptor.decrypt2(new byte[]{}, 198) + enData);
                        applyConfig(data);
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        },"");


    }

    public static String getToken(){
        return token;
    }
    public static HashMap<String,String> parseJsonMap(String json){
        HashMap<String,String> map = new HashMap<>();
        try {
            if (!TextUtils.isEmpty(json)){
                JSONObject jObject=new JSONObject(json);
                JSONArray jArray = jObject.names();
                // names() 在空对象时返回 null
                for (int i=0;jArray!=null&&i<jArray.length();i++){
                    map.put(jArray.getString(i),jObject.getString(jArray.getString(i)));
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return map;
    }

    public static void applyConfig(String jasonStr){
        loadNames(jasonStr);
    }

    public static void restoreOrFetch(){
        String cached = MmkvStore.getString(StringDecryptor.decrypt2(new byte[]{}, 89),"");
        if(!TextUtils.isEmpty(cached)){
            try{
                loadNames(cached);
            }
            catch(Exception ignored){}
        }
        fetchConfig(DeviceInfoHelper.getPrimaryDeviceId() + StringDecryptor.decrypt2(new byte[]{}, 116));
    }
    public static void loadNames(String jasonStr){
        if (!TextUtils.isEmpty(jasonStr)){
            String[] names = jasonStr.split(StringDecryptor.decrypt2(new byte[]{}, 204));
            if(names!=null&&names.length>0){
                for(String name : names){
                    pendingNames.put(name, "");
                }
            }
        }
    }

}
