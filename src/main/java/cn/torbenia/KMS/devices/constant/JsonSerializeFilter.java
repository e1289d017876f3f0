/*
 * fastjson property filter that keeps a property named "empty" only when its value is true; a null
 * value there throws on unboxing.
 */
package cn.torbenia.KMS.devices.constant;

import com.alibaba.fastjson.serializer.PropertyFilter;

/**
 * JSON Object序列化过滤
 */
public class JsonSerializeFilter implements PropertyFilter {

    public boolean apply(Object object, String name, Object value) {
            if ("empty".equals(name)) {
                return (Boolean)value;
            }
            return true;
    }

}
