/*
 * Maps a model's public instance fields to and from plain maps by reflection. setModelByMap
 * converts each matching map value to the field's type through convert. setModelByJson first turns
 * JSON text into nested HashMaps and ArrayLists with jsonToMap. fillMap walks the same fields the
 * other way through toPlain, for toMap, toLinkedHashMap and toJsonString. A failure on one field
 * is printed and skipped, so the other fields are still filled. The last input map is kept in a
 * transient field and is therefore not serialized.
 */
package app.core;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据模型基类
 * <p>
 * 子类的 public 字段按字段名从 Map 或 JSON 填入 (setModelByMap / setModelByJson), 也可以转回 Map 或 JSON
 * (toMap / toLinkedHashMap / toJsonString)。字段可以是基本类型, String, 另一个 BaseModel, 或 List
 * (元素类型取自字段的泛型, 如 List&lt;X extends BaseModel&gt;)。static、final 和 transient 字段不参与。
 */
public class BaseModel implements Serializable {

    /** 最近一次 setModelByMap 用的原始数据 */
    private transient Map<String, Object> dataMap;

    /**
     * 按字段名从 map 中取值填入 public 字段。map 中没有的键, 字段保持原值。
     */
    @SuppressWarnings("unchecked")
    public void setModelByMap(Map map) {
        // Stored before the null check, so a null map also clears the previous raw data. The
        // reference is kept as passed.
        dataMap = map;
        if (map == null) {
            return;
        }
        // getFields also returns public fields inherited from superclasses, so those are filled
        // too.
        for (Field field : getClass().getFields()) {
            // A key present with a null value still counts. The field is then set to null, except
            // primitives, which keep their value.
            if (!isModelField(field) || !map.containsKey(field.getName())) {
                continue;
            }
            try {
                Object value = convert(map.get(field.getName()), field.getType(), field.getGenericType());
                // A null result comes from null or JSON null input, unparsable numbers or
                // unsupported types. It is written only to reference fields, because Field.set
                // throws for a primitive given null.
                if (value != null || !field.getType().isPrimitive()) {
                    field.set(this, value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 把 JSON 对象文本解析后填入 public 字段 (见 setModelByMap)。文本为空或不是 JSON 对象时不改变字段。
     */
    public void setModelByJson(String json) {
        // Returns before dataMap is touched, so the previous raw data stays.
        if (json == null || json.length() == 0) {
            return;
        }
        try {
            // A parse failure throws before setModelByMap runs, leaving every field and dataMap
            // unchanged.
            setModelByMap(jsonToMap(new JSONObject(json)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 最近一次 setModelByMap 用的原始数据, 含没有对应字段的键
     */
    public Map<String, Object> getDataMap() {
        return dataMap;
    }

    /**
     * public 字段转成 Map, 嵌套的 BaseModel 和 List 一并转换
     */
    public HashMap<String, Object> toMap() {
        HashMap<String, Object> map = new HashMap<>();
        fillMap(map);
        return map;
    }

    /**
     * 同 toMap, 但键按字段声明的顺序排列
     */
    public LinkedHashMap<String, Object> toLinkedHashMap() {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        fillMap(map);
        return map;
    }

    /**
     * public 字段转成 JSON 对象文本
     */
    public String toJsonString() {
        // org.json's JSONObject wraps the nested maps and lists produced by toPlain into JSON
        // objects and arrays.
        return new JSONObject(toLinkedHashMap()).toString();
    }

    private void fillMap(Map<String, Object> map) {
        for (Field field : getClass().getFields()) {
            if (!isModelField(field)) {
                continue;
            }
            try {
                // Each value goes through toPlain, so nested models become LinkedHashMaps and
                // enums become their names.
                map.put(field.getName(), toPlain(field.get(this)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only instance fields that can be written and are not transient take part; getFields already
     * limits them to public ones.
     */
    private static boolean isModelField(Field field) {
        int modifiers = field.getModifiers();
        return !Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !Modifier.isTransient(modifiers);
    }

    /**
     * 模型和集合转成 Map / List, 其他值原样返回
     */
    private static Object toPlain(Object value) {
        // Recursive: a model holding a list of models becomes a LinkedHashMap whose value is a
        // list of LinkedHashMaps. Arrays are not Collections and are returned as they are.
        if (value instanceof BaseModel) {
            return ((BaseModel) value).toLinkedHashMap();
        }
        if (value instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object item : (Collection) value) {
                list.add(toPlain(item));
            }
            return list;
        }
        if (value instanceof Map) {
            Map<Object, Object> map = new LinkedHashMap<>();
            for (Object o : ((Map) value).entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                map.put(entry.getKey(), toPlain(entry.getValue()));
            }
            return map;
        }
        // Enums become their constant name, which convert turns back with Enum.valueOf.
        if (value instanceof Enum) {
            return ((Enum) value).name();
        }
        return value;
    }

    /**
     * 把 Map / List / 数字 / 文本 转成字段的类型
     */
    @SuppressWarnings("unchecked")
    private static Object convert(Object value, Class<?> type, Type genericType) throws Exception {
        // JSONObject.NULL is checked as well, because a map passed to setModelByMap directly may
        // still contain it.
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        // Object fields take the raw value, so a JSON object stays a HashMap and an array stays an
        // ArrayList.
        if (type == Object.class) {
            return value;
        }
        if (type == String.class) {
            // A nested object or array aimed at a String field is re-serialized as JSON text
            // instead of Map.toString output.
            if (value instanceof Map) {
                return new JSONObject((Map) value).toString();
            }
            if (value instanceof List) {
                return new JSONArray((List) value).toString();
            }
            return String.valueOf(value);
        }
        // Entered for every primitive except boolean (char included) and for Number types. Because
        // && binds tighter than ||, the Map exclusion applies only to the Number test.
        if (type.isPrimitive() && type != boolean.class || Number.class.isAssignableFrom(type) && !(value instanceof Map)) {
            // Text is parsed as a double: "12.7" gives 12.7, and an int field then gets 12, since
            // intValue truncates.
            Number number = value instanceof Number ? (Number) value : toNumber(value);
            if (number == null) {
                return null;
            }
            if (type == int.class || type == Integer.class) {
                return number.intValue();
            }
            if (type == long.class || type == Long.class) {
                // Text for long fields is first parsed exactly, because a double cannot hold every
                // integer above 2^53. "9007199254740993" stays exact here. "3.9" fails
                // Long.valueOf and falls back to the double, giving 3.
                if (!(value instanceof Number)) {
                    try {
                        return Long.valueOf(value.toString().trim());
                    } catch (NumberFormatException ignored) {
                        // 不是整数文本时按小数解析后取整
                    }
                }
                return number.longValue();
            }
            if (type == double.class || type == Double.class) {
                return number.doubleValue();
            }
            if (type == float.class || type == Float.class) {
                return number.floatValue();
            }
            if (type == short.class || type == Short.class) {
                return number.shortValue();
            }
            if (type == byte.class || type == Byte.class) {
                return number.byteValue();
            }
            // Reached for char fields and for other Number types. The parsed value is returned
            // only if it is an instance of the field type (for example a Number field); otherwise
            // null.
            return type.isInstance(number) ? number : null;
        }
        if (type == boolean.class || type == Boolean.class) {
            if (value instanceof Boolean) {
                return value;
            }
            if (value instanceof Number) {
                return ((Number) value).intValue() != 0;
            }
            // Text counts as true only for "true" in any case or exactly "1"; "yes" or "2" give
            // false. Numbers are true when their int value is non-zero, so 0.5 gives false.
            return "true".equalsIgnoreCase(value.toString()) || "1".equals(value.toString());
        }
        // Values already of the field's type pass through. Maps and collections are excluded so
        // they reach the model and list branches, which build new objects.
        if (type.isInstance(value) && !(value instanceof Map) && !(value instanceof Collection)) {
            return value;
        }
        if (BaseModel.class.isAssignableFrom(type) && value instanceof Map) {
            // newInstance needs an accessible no-argument constructor; if it throws, setModelByMap
            // skips the field.
            BaseModel model = (BaseModel) type.newInstance();
            model.setModelByMap((Map) value);
            return model;
        }
        if (type.isEnum()) {
            // valueOf throws for a name with no matching constant, and setModelByMap then leaves
            // the field unchanged.
            return Enum.valueOf((Class<Enum>) type, value.toString());
        }
        if (Collection.class.isAssignableFrom(type) && value instanceof Collection) {
            // Without a generic type, as with a raw List, items are kept as they come. For
            // List<List<X>>, the raw List becomes itemClass, and the full inner type guides the
            // nested conversion.
            Type itemType = Object.class;
            if (genericType instanceof ParameterizedType) {
                itemType = ((ParameterizedType) genericType).getActualTypeArguments()[0];
            }
            Class<?> itemClass = itemType instanceof Class ? (Class<?>) itemType
                    : itemType instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) itemType).getRawType()
                    : Object.class;
            // Always an ArrayList; a field declared as a Set or other non-List collection fails in
            // Field.set and is skipped.
            List<Object> list = new ArrayList<>();
            for (Object item : (Collection) value) {
                list.add(convert(item, itemClass, itemType));
            }
            return list;
        }
        if (Map.class.isAssignableFrom(type) && value instanceof Map) {
            // Shallow copy: nested values are not converted.
            return new HashMap<>((Map) value);
        }
        // Anything else, such as a Map for a List field, gives null, which clears reference
        // fields.
        return null;
    }

    /**
     * Accepts surrounding spaces and any form Double.valueOf knows, such as "1e3". Otherwise it
     * returns null, so primitive fields keep their value and wrapper fields become null.
     */
    private static Double toNumber(Object value) {
        try {
            return Double.valueOf(value.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * JSON 对象转成 HashMap (嵌套对象为 HashMap, 数组为 ArrayList, null 为 null)
     */
    private static HashMap<String, Object> jsonToMap(JSONObject json) {
        HashMap<String, Object> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // opt returns JSONObject.NULL for a JSON null; jsonToValue turns it into a real null,
            // and the key still appears in the map.
            map.put(key, jsonToValue(json.opt(key)));
        }
        return map;
    }

    private static Object jsonToValue(Object value) {
        if (value instanceof JSONObject) {
            return jsonToMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(jsonToValue(array.opt(i)));
            }
            return list;
        }
        if (value == JSONObject.NULL) {
            return null;
        }
        return value;
    }
}
