/*
 * Static helpers for a payment flow built on small XML documents. parseRespDesc and checkPayResult
 * read the respDesc or respCode child of a response and report it by toast. buildPayXml assembles
 * a request whose sign comes from signAndEncode: an MD5 digest encrypted with a private key taken
 * from a PKCS12 stream, such as one openAssetStream returns. Each method catches its own
 * exceptions and answers with null, false or a failure toast.
 */
package com.tallatix.android.common.util;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.model.CallBackInterface;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;

import javax.crypto.Cipher;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 解析支付响应
 */
public final class PayResponseParser {
    /**
     * PayResultHandler writes this flag from checkPayResult's answer and clears it after a
     * successful callback.
     */
    static boolean paySuccess = false;

    /**
     * 将保留的字节转化为字符串类型并解析。
     *
     * @param intent
     */
    public static void parseRespDesc(Intent intent) {
        XmlPullParserFactory factory;
        XmlPullParser xmlpp;
        String answerString;
        String respString;
        try {
            String text = "支付失败";
            if (intent != null) {
                Bundle extras = intent.getExtras();
                // A missing extras bundle or a missing "xml" array throws here, and the catch
                // below swallows it without any toast.
                byte[] xml = extras.getByteArray("xml");
                answerString = new String(xml, "utf-8");

                // step2:对xml字符串进行解析
                factory = XmlPullParserFactory.newInstance();
                xmlpp = factory.newPullParser();
                xmlpp.setInput(new InputStreamReader(new ByteArrayInputStream(
                        answerString.getBytes())));
                // This moves to the root start tag. Each loop step then moves to the next child's
                // start tag, and END_TAG (3) marks the root's end, so only direct text-only
                // children are read. A nested element makes nextText throw.
                xmlpp.nextTag();
                while (true) {
                    if (3 == xmlpp.nextTag()) {
                        break;
                    }

                    xmlpp.require(XmlPullParser.START_TAG, null, null);
                    String tagName = xmlpp.getName();
                    String tagText = new String(xmlpp.nextText().getBytes(
                            "utf-8"));

                    if (tagName.equals("respDesc")) {
                        respString = tagText.trim();
                        // A blank description falls back to the failure text, so "<respDesc>
                        // </respDesc>" shows 支付失败.
                        if (respString.length() == 0) {
                            respString = text;
                        }
                        CommonUtil.showToast(respString, true);
                    }
                }
            } else {
                CommonUtil.showToast(text, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the asset can't be opened, so callers must check before passing the stream
     * on.
     */
    public static InputStream openAssetStream(String path) {
        InputStream input = null;
        try {
            input = ApplicationData.instance.getAssets().open(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return input;
    }

    /**
     * Returns null only if something here throws. A failure inside rsaEncrypt comes back as null
     * bytes rather than an exception.
     */
    public static String signAndEncode(String message, String alias,
                                       String keyPass, InputStream input) {
        String result;
        try {
            byte[] b_org = md5Digest(message);
            byte[] b_enc = rsaEncrypt(b_org, alias, keyPass, input);
            byte[] base64 = Base64Util.encode(b_enc);
            result = new String(base64);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Values are appended as given with no XML escaping, so they must not contain characters such
     * as < or &. The element order is fixed, with sign last.
     */
    public static String buildPayXml(String sign, String merchantId,
                                     String merchantOrderId, String merchantOrderTime) {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version='1.0' encoding='UTF-8' ?>");
        sb.append("<upomp  application='LanchPay.Req' version='1.0.0' >");
        sb.append("<merchantId>").append(merchantId).append("</merchantId>");
        sb.append("<merchantOrderId>");
        sb.append(merchantOrderId).append("</merchantOrderId>");
        sb.append("<merchantOrderTime>").append(merchantOrderTime)
                .append("</merchantOrderTime>");
        sb.append("<sign>").append(sign).append("</sign></upomp>");
        return sb.toString();
    }

    /**
     * MD5摘要。
     *
     * @param message
     * @return
     */
    static byte[] md5Digest(String message) {
        // MD5 and UTF-8 are both mandatory on the Java platform, and the digest is always 16
        // bytes.
        byte[] digestMess = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(message.getBytes("utf-8"));
            digestMess = md.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return digestMess;
    }

    static byte[] rsaEncrypt(byte[] digest, String alias, String keyPass,
                             InputStream p12) {
        byte[] signedBytes = null;
        try {
            KeyStore keyStore;
            keyStore = KeyStore.getInstance("PKCS12");
            // The stream is closed after loading, so one stream serves only one call. The same
            // password unlocks both the store and the key under alias.
            keyStore.load(p12, keyPass.toCharArray());
            p12.close();
            PrivateKey pk = (PrivateKey) keyStore.getKey(alias,
                    keyPass.toCharArray());
            // The output is as long as the key modulus, for example 128 bytes for a 1024-bit key.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, pk);
            signedBytes = cipher.doFinal(digest);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return signedBytes;
    }

    public static boolean checkPayResult(String answer) {
        if (!TextUtils.isEmpty(answer)) {
            try {
                XmlPullParserFactory factory = XmlPullParserFactory
                        .newInstance();
                XmlPullParser xmlpp = factory.newPullParser();
                xmlpp.setInput(new InputStreamReader(new ByteArrayInputStream(
                        answer.getBytes())));
                xmlpp.nextTag(); // upomp>
                while (true) {
                    // This walks the children the same way as parseRespDesc. Only a trimmed
                    // respCode of "0000" returns true. Another code toasts failure while the loop
                    // continues, and a document with no respCode returns false with no toast.
                    if (3 == xmlpp.nextTag()) {
                        break;
                    }
                    xmlpp.require(XmlPullParser.START_TAG, null, null);
                    String tagName = xmlpp.getName();
                    String tagText = new String(xmlpp.nextText().getBytes(
                            "utf-8"));
                    if (tagName.equals("respCode")) {
                        if (tagText.trim().equals("0000")) {
                            CommonUtil.showToast("支付成功", true);
                            return true;
                        }
                        CommonUtil.showToast("支付失败", true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            CommonUtil.showToast("支付失败", true);
        }
        return false;
    }

    /**
     * 创建处理支付结果的 Handler：支付成功时回调 key，否则回调 null
     */
    public static Handler newCallbackHandler(CallBackInterface mCallBack,
                                             String params) {
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one.
        return new PayResultHandler(mCallBack, params);
    }
}
