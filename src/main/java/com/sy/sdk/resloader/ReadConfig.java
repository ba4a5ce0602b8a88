/*
 * Loads the SDK configuration from an asset XML, preferring SdkConfig.xml and falling back to
 * AppConfig.xml, and returns null when neither opens or a read fails. The chosen asset is opened
 * twice: once read whole into a string, and once streamed into a SAX handler. The handler builds
 * an SdkConfig holding the channel ID. Fetching the result from the handler also posts the appid,
 * the channel, the raw XML text and the device IMEI as a form to a remote upload_log endpoint.
 * isSdkConfig records which file was found and is static, so it is shared across calls.
 */
package com.sy.sdk.resloader;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.sy.sdk.able.RequestCallback;
import com.sy.sdk.model.ResultItem;
import com.sy.sdk.model.SdkConfig;
import com.sy.sdk.utls.CharUtil;
import com.sy.sdk.utls.HttpUtl;
import com.sy.sdk.utls.TelephoneUtl;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import okhttp3.FormBody;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ReadConfig {
    private static final String configFileName1 = "SdkConfig.xml";
    private static final String configFileName2 = "AppConfig.xml";
    /**
     * The SAX handler relies on callback order. startDocument creates the builder, and each
     * startElement clears it so the builder holds only text seen since the latest opening tag.
     * endElement for channelId or channelID copies that text into the config. The config object is
     * created only when the root is resources or AppConfigModle, so the other callbacks need one
     * of those roots to have appeared first.
     */
    private static class MyHandler extends DefaultHandler {
        private SdkConfig config;
        private StringBuilder builder;
        private String appid;
        private String content;
        private Context context;
        public MyHandler(Context context, String appid, String content) {
            this.context = context;
            this.appid = appid;
            this.content = content;
        }
        @Override
        public void characters(char[] ch, int start, int length)
                throws SAXException {
            super.characters(ch, start, length);
            // A parser may split one text node across several characters calls, so the text is
            // appended rather than replaced.
            builder.append(ch, start, length);
        }

        @Override
        public void endElement(String uri, String localName, String qName)
                throws SAXException {
            super.endElement(uri, localName, qName);
            Log.i("SYSDK", "endElement localName is ..." + localName);
            if (localName.equals("channelId")) {
                config.setChannelID(builder.toString());
            } else if (localName.equals("channelID")) {
                config.setChannelID(builder.toString());
            }
        }

        public SdkConfig getSdkConfig() {
            // Empty appid or channel values are sent as empty strings; content is the whole config
            // file as read.
            FormBody body = new FormBody.Builder()
                    .add("appid", TextUtils.isEmpty(appid)?"":appid)
                    .add("channel", TextUtils.isEmpty(config.getChannelID())?"":config.getChannelID())
                    .add("content", content)
                    .add("deviceID", TelephoneUtl.getImei(context))
                    .build();
            // Both result callbacks are empty, so the outcome of the upload never changes the
            // returned config. The request is made on every call to getSdkConfig.
            HttpUtl.postHttpNoLoading(context, 1, "http://api.sdkhost.example/index.php?g=api&m=user&a=upload_log", body, new RequestCallback() {
                @Override
                public void onSuccess(int requestCode, ResultItem result) {

                }

                @Override
                public void onError(int requestCode, String message) {

                }
            });
            return config;
        }

        @Override
        public void startDocument() throws SAXException {
            super.startDocument();
            builder = new StringBuilder();
        }

        @Override
        public void startElement(String uri, String localName, String qName,
                                 Attributes attributes) throws SAXException {
            super.startElement(uri, localName, qName, attributes);
            Log.i("SYSDK", "startElement localName is ..." + localName);
            if (localName.equals("resources")) {
                config = new SdkConfig();
            } else if (localName.equals("AppConfigModle")) {
                config = new SdkConfig();
            }
            builder.setLength(0);

        }


    }

    /**
     * Starts true and is set false only on the fallback path; because it is static, it keeps its
     * value for later calls.
     */
    private static boolean isSdkConfig = true;

    public static SdkConfig initConfigModle(Context context, String appid)
            throws ParserConfigurationException, SAXException {
        SdkConfig sdkConfig = null;
        InputStream inputStream = null;
        try {
            inputStream = context.getResources().getAssets()
                    .open(configFileName1, AssetManager.ACCESS_UNKNOWN);
            // A failed open surfaces as an IOException, which leads to the AppConfig.xml fallback
            // in the catch.
            if (inputStream == null) {
                return sdkConfig;
            }
        } catch (IOException e) {
            Log.i("SYSDK", "not found sdkconfig and to found appconfig");
            try {
                inputStream = context.getResources().getAssets()
                        .open(configFileName2, AssetManager.ACCESS_UNKNOWN);
                isSdkConfig = false;
                if (inputStream == null) {
                    return sdkConfig;
                }
            } catch (IOException e1) {
                Log.i("SYSDK", "not found any config");
                return sdkConfig;
            }
        }
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // MyHandler matches localName, which a parser fills only when namespace aware.
        factory.setNamespaceAware(true);
        SAXParser parser = factory.newSAXParser();
        InputStream contentStream;
        try {
            // Reopens whichever file was found, chosen by isSdkConfig, because the first stream is
            // kept for the parser while this one is consumed into a string.
            contentStream = context.getResources().getAssets().open(isSdkConfig ? configFileName1 : configFileName2);
        } catch (IOException e) {
            e.printStackTrace();
            return sdkConfig;
        }
        String content = CharUtil.convertStreamToString(contentStream);
        MyHandler handler = new MyHandler(context, appid, content);
        try {
            // Parses the stream opened first, not contentStream. Parse errors other than
            // IOException propagate to the caller as a SAXException.
            parser.parse(inputStream, handler);
        } catch (IOException e) {
            e.printStackTrace();
            return sdkConfig;
        }
        sdkConfig = handler.getSdkConfig();
        return sdkConfig;
    }
}
