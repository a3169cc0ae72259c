/*
 * Turns the answer text of each call into its model. objectOf parses the text into one JsonObject,
 * and the shared Gson maps it onto the model class. responseOf then builds a fresh ResponseInfo
 * from status and message, which parse writes into every instance ResponseInfo field of the model
 * and its superclasses. fill instead maps onto an existing object, through a one-off Gson whose
 * instance creator hands back that object. Beyond the shared Gson, parseUpdate writes UpdateInfo's
 * statics and parseDirectory writes the book's directory file.
 */
package com.tallatix.android.common.task;

import android.text.TextUtils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tallatix.android.common.exception.ClientException;
import com.tallatix.android.common.util.AppConstants;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.BookCommentChildInfo;
import com.tallatix.android.model.BookCommentChildList;
import com.tallatix.android.model.BookCommentInfo;
import com.tallatix.android.model.BookCommentList;
import com.tallatix.android.model.BookDirectoryList;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.BookInfoList;
import com.tallatix.android.model.BookShelfInfo;
import com.tallatix.android.model.ChangePasswordInfo;
import com.tallatix.android.model.ChapterInfo;
import com.tallatix.android.model.FontResponseInfo;
import com.tallatix.android.model.LoadingLogoInfos;
import com.tallatix.android.model.OperationBottom;
import com.tallatix.android.model.OperationTop;
import com.tallatix.android.model.PushInfoList;
import com.tallatix.android.model.RegisterLoginInfo;
import com.tallatix.android.model.RegistrationInfo;
import com.tallatix.android.model.ResponseInfo;
import com.tallatix.android.model.SpeakerResponseInfo;
import com.tallatix.android.model.SubscribeInfo;
import com.tallatix.android.model.TextResponseInfo;
import com.tallatix.android.model.UpdateInfo;
import com.tallatix.android.model.WeChatPayInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;

/**
 * Reads the answers of the /api4/ calls. Every answer is one JSON object:
 * {"status":100,"message":"", ...the model's own fields}, where the model's fields carry the
 * names of the Java fields of the model class that the call returns (lists as JSON arrays of the
 * element model; update also carries "src" and "md5"). status 100 is success, 152 an
 * expired session, 142 a refused comment whose message is shown; the status
 * and message land in the model's ResponseInfo.
 */
public class ResponseParser {
    /**
     * One Gson serves every parse. Fields whose declared type is an android class are skipped, so
     * models can hold such fields without Gson mapping them.
     */
    private static final Gson GSON = new GsonBuilder()
            .setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    // The test is on the declared type's package name. A field declared as Object
                    // or as a non-android interface is still mapped, whatever it holds.
                    return f.getDeclaredClass().getName().startsWith("android.");
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            }).create();

    /**
     * Reads only status and message; every other key is ignored. An empty text throws
     * ClientException.
     */
    public static ResponseInfo parseResponse(String json) throws Exception {
        return responseOf(objectOf(json));
    }

    public static RegisterLoginInfo parseRegisterLogin(String json) throws Exception {
        return parse(json, RegisterLoginInfo.class);
    }

    public static LoadingLogoInfos parseLoadingLogo(String json) throws Exception {
        return parse(json, LoadingLogoInfos.class);
    }

    /**
     * The package to fetch (src) and its md5 are kept for the whole app, as UpdateInfo's statics.
     */
    public static UpdateInfo parseUpdate(String json) throws Exception {
        // The text is parsed once, and the same object feeds both the model and the two extra
        // keys. Gson skips static fields by default, so src and md5 are set by hand.
        JsonObject object = objectOf(json);
        UpdateInfo info = parse(object, UpdateInfo.class);
        // A missing or null key sets "" rather than null, via stringOf.
        UpdateInfo.setSrc(stringOf(object.get("src")));
        UpdateInfo.setMD5(stringOf(object.get("md5")));
        return info;
    }

    public static ChangePasswordInfo parseChangePassword(String json) throws Exception {
        return parse(json, ChangePasswordInfo.class);
    }

    public static PushInfoList parsePushList(String json) throws Exception {
        return parse(json, PushInfoList.class);
    }

    public static BookShelfInfo parseBookShelf(String json) throws Exception {
        return parse(json, BookShelfInfo.class);
    }

    public static BookInfo parseBookInfo(String json) throws Exception {
        return parse(json, BookInfo.class);
    }

    public static BookInfoList parseBookInfoList(String json) throws Exception {
        return parse(json, BookInfoList.class);
    }

    /**
     * A directory that came from the server (fromNetwork) is also kept as the book's directory
     * file, which the reader falls back to offline; an existing file is replaced only on refresh.
     */
    public static BookDirectoryList parseDirectory(String json, String bookId, boolean fromNetwork, boolean refresh) throws Exception {
        BookDirectoryList directoryList = parse(json, BookDirectoryList.class);
        // Only a server answer with status 100 is written. A failed answer, or one read back from
        // the file (fromNetwork false), never touches the file.
        if (fromNetwork && directoryList.getRespInfo().getStatus() == 100) {
            File file = new File(CommonUtil.getStoragePath() + AppConstants.BOOKS_DIR + bookId + "/", CommonUtil.getFileName("directorys"));
            if (refresh || !file.exists()) {
                // mkdirs creates the book's folder on the first save. Its result is not checked; a
                // failure surfaces as the FileOutputStream exception.
                file.getParentFile().mkdirs();
                FileOutputStream out = new FileOutputStream(file);
                try {
                    // The raw answer text is written as UTF-8, not the parsed model, so the file
                    // holds exactly what this call read.
                    out.write(json.getBytes("UTF-8"));
                } finally {
                    // close runs in finally, so the stream is released even when write throws;
                    // that exception still leaves the method.
                    out.close();
                }
            }
        }
        return directoryList;
    }

    public static BookCommentList parseCommentList(String json) throws Exception {
        return parse(json, BookCommentList.class);
    }

    public static BookCommentChildList parseChildCommentList(String json) throws Exception {
        return parse(json, BookCommentChildList.class);
    }

    public static BookCommentInfo parseCommentInfo(String json) throws Exception {
        return parse(json, BookCommentInfo.class);
    }

    public static BookCommentChildInfo parseChildCommentInfo(String json) throws Exception {
        return parse(json, BookCommentChildInfo.class);
    }

    public static FontResponseInfo parseFont(String json) throws Exception {
        return parse(json, FontResponseInfo.class);
    }

    public static SpeakerResponseInfo parseSpeaker(String json) throws Exception {
        return parse(json, SpeakerResponseInfo.class);
    }

    public static TextResponseInfo parseText(String json) throws Exception {
        return parse(json, TextResponseInfo.class);
    }

    /**
     * The chapter takes over the chapter fields that the answer carries (its free state, for
     * example); the message says whether the chapter still exists ("1").
     */
    public static ResponseInfo parseChapterResponse(ChapterInfo chapterInfo, String json) throws Exception {
        // No new model is made here. The given chapter is filled in place, and only a ResponseInfo
        // built from the same object is returned.
        JsonObject object = objectOf(json);
        fill(object, ChapterInfo.class, chapterInfo);
        return responseOf(object);
    }

    public static SubscribeInfo parseSubscribe(String json) throws Exception {
        return parse(json, SubscribeInfo.class);
    }

    public static WeChatPayInfo parseWeChatPay(String json) throws Exception {
        return parse(json, WeChatPayInfo.class);
    }

    public static RegistrationInfo parseRegistration(String json) throws Exception {
        return parse(json, RegistrationInfo.class);
    }

    public static OperationBottom parseBottomSlot(String json) throws Exception {
        return parse(json, OperationBottom.class);
    }

    public static OperationTop parseTopSlot(String json) throws Exception {
        return parse(json, OperationTop.class);
    }

    /**
     * Fills target, which keeps the fields the JSON does not name.
     */
    static <T> T fill(String json, T target) throws Exception {
        // Uses target's runtime class as the type, so a subclass instance is filled with its own
        // class's fields.
        return fill(objectOf(json), target.getClass(), target);
    }

    private static <T> T parse(String json, Class<T> type) throws Exception {
        return parse(objectOf(json), type);
    }

    private static <T> T parse(JsonObject object, Class<T> type) throws Exception {
        // Gson builds the model from the whole object first. Status and message are then set by
        // reflection below, from the same object.
        T model = GSON.fromJson(object, type);
        ResponseInfo responseInfo = responseOf(object);
        // Walks from type up through its superclasses, stopping before Object, so a ResponseInfo
        // field declared in a base model is filled too. Every such field gets the same
        // ResponseInfo instance.
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // Static fields are passed over, so no shared value is written. The match is on
                // the exact type ResponseInfo, so a field typed as a subclass is left as Gson set
                // it.
                if (field.getType() == ResponseInfo.class && !Modifier.isStatic(field.getModifiers())) {
                    // setAccessible lets private model fields be written.
                    field.setAccessible(true);
                    field.set(model, responseInfo);
                }
            }
        }
        return model;
    }

    @SuppressWarnings("unchecked")
    private static <T> T fill(JsonObject object, Type type, final T target) {
        // A new Gson built from the shared one keeps the android-field exclusion and adds an
        // instance creator for this type. As a result, fromJson writes into target instead of
        // constructing a new object.
        Gson gson = GSON.newBuilder().registerTypeAdapter(type, new InstanceCreator<T>() {
            @Override
            public T createInstance(Type t) {
                return target;
            }
        }).create();
        // The object returned is target itself, after filling.
        return (T) gson.fromJson(object, type);
    }

    private static JsonObject objectOf(String json) throws Exception {
        // Null and "" both throw ClientException before any parse, so every public parse fails the
        // same way on an empty answer.
        if (TextUtils.isEmpty(json)) {
            throw new ClientException();
        }
        // Malformed text, or valid JSON that is not an object, throws here rather than yielding
        // null.
        return JsonParser.parseString(json).getAsJsonObject();
    }

    private static ResponseInfo responseOf(JsonObject object) {
        ResponseInfo responseInfo = new ResponseInfo();
        JsonElement status = object.get("status");
        JsonElement message = object.get("message");
        // A missing or null status becomes 0, which matches none of 100, 152 or 142, so such an
        // answer counts as a failure. A status that is not a number throws.
        responseInfo.setStatus(status == null || status.isJsonNull() ? 0 : status.getAsInt());
        responseInfo.setMessage(stringOf(message));
        return responseInfo;
    }

    private static String stringOf(JsonElement element) {
        // Maps a missing key and JSON null alike to "", so callers never get null. A nested object
        // throws from getAsString.
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }
}
