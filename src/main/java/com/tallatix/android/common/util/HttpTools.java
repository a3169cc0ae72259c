/*
 * Turns request beans into form parameters by reflection and reads JSON replies through Gson.
 * getNameValuePair walks from the bean's own class up to, but not including, BaseBeen, so
 * BaseBeen's own fields never become parameters. json2Object uses the given bean only for its
 * runtime class.
 */
package com.tallatix.android.common.util;

import com.google.gson.Gson;
import com.tallatix.android.model.json.BaseBeen;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Request beans: their own fields are the request parameters, and the JSON reply is read into a
 * bean of the same class.
 */
public class HttpTools {

    /**
     * A new bean of the given bean's class read from the JSON; null for no JSON.
     */
    @SuppressWarnings("unchecked")
    public static <T> T json2Object(String json, T bean) {
        // The passed bean is not filled in, and a null bean throws.
        return (T) new Gson().fromJson(json, bean.getClass());
    }

    /**
     * The bean's non-null plain fields (text, numbers, booleans) declared below BaseBeen, by field
     * name; transient and static fields and nested reply data are left out.
     */
    public static List<NameValuePair> getNameValuePair(BaseBeen bean) {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        // Subclass fields come first, then each superclass's fields, each class in
        // getDeclaredFields order, which reflection does not fix.
        for (Class<?> type = bean.getClass(); type != BaseBeen.class && type != null; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Synthetic fields, such as an inner class's reference to its outer instance, are
                // skipped.
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                    continue;
                }
                Class<?> fieldType = field.getType();
                // Primitives, String, any Number subclass and Boolean pass; lists, nested beans
                // and other objects are skipped. For example, an int field page holding 2 gives
                // the pair page=2.
                if (!fieldType.isPrimitive() && fieldType != String.class && !Number.class.isAssignableFrom(fieldType)
                        && fieldType != Boolean.class) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(bean);
                    // Primitive fields are never null, so zero and false values are always sent;
                    // only unset object fields are left out.
                    if (value != null) {
                        pairs.add(new BasicNameValuePair(field.getName(), String.valueOf(value)));
                    }
                } catch (IllegalAccessException e) {
                    // A field that cannot be read is dropped after its trace is printed.
                    e.printStackTrace();
                }
            }
        }
        return pairs;
    }
}
