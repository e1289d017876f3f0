/*
 * Static parameter checks with no shared state, so they can be called in any order. Most of them
 * throw TAException with a message naming the parameter when a value is null, blank, empty or out
 * of range. isNull, isNotNull, validateKey and checkObjFieldIsNull return a boolean instead. Only
 * the String form of isEmpty also logs the error before throwing.
 */
package cn.torbenia.KMS.devices.util;

import cn.torbenia.exceptions.TAException;
import cn.torbenia.logger.Logger;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 参数检测
 *
 */
public class ParamValidater {
    public static void validateList(String keyName, List<String> plain) throws  TAException{
        // Rejects a null or empty list but never looks at the elements, so a list holding only
        // null passes.
        if(plain==null||plain.size()==0)throw new TAException("the param ["+keyName+"] must not be null and size >0");
    }

    public static boolean isNotNull(String value){
        // Whitespace-only input counts as null: trim strips the ends and replace removes inner
        // spaces, so "  " becomes empty and returns false, while " a " stays non-empty.
        if(null==value||value.trim().replace(" ","").length()<=0){
            return false;
        }else{
            return true;
        }
    }

    public static boolean isNull(String value){
        return !isNotNull(value);
    }

    public static boolean isNotNull(byte[] value){
        if(null==value||value.length<=0){
            return false;
        }else{
            return true;
        }
    }

    public static boolean isNull(byte[] value){
        return !isNotNull(value);
    }


    /**
     * 遍历查看对象的所有字段，如果有不为null的字段，返回false；否则返回true
     * @param o
     * @return
     * @throws IllegalAccessException
     */
    public static boolean checkObjFieldIsNull(Object o) throws IllegalAccessException {
        if(null == o){
            return true;
        }
        // getDeclaredFields covers only this class's own fields, not inherited ones, and includes
        // static fields; get boxes a primitive field, which is never null, so an object with any
        // primitive field always returns false.
        Field[] fields = o.getClass().getDeclaredFields();
        boolean flag = true;
        for (Field f : fields) {
            f.setAccessible(true);
            if (f.get(o) != null) {
                flag = false;
                break;
            }
        }
        return flag;
    }

    /**
     * 如果该参数为空，则抛出异常
     * @param paramName
     * @param paramValue
     * @throws TAException
     */
    public static void isEmpty(String paramName, String paramValue) throws  TAException{
        if(ParamValidater.isNull(paramValue)){
            Logger.appendError("the param ["+paramName+"] Cannot be empty!");
            throw new TAException("the param ["+paramName+"] Cannot be empty!");
        }
    }

    /**
     * 如果两个参数都为空，则返回true
     * @param paramName
     * @param paramValue
     */
    public static boolean validateKey(String paramName, String paramValue) {

        // Both must be blank for true; for example ("", "x") returns false.
        if ( ParamValidater.isNull(paramName)&&ParamValidater.isNull(paramValue)) {
            return true;
        }
        return false;
    }

    /**
     * 如果两个参数都为空，则抛出异常
     * @param paramName
     * @param paramValue
     * @throws TAException
     */
    public static void isEmptyAll(String paramName, String paramName2, String paramValue,Integer paramValu2) throws  TAException{

        // Throws only when the string is blank and the Integer is null; either value being present
        // is enough to pass.
        if(ParamValidater.isNull(paramValue)&&paramValu2==null){
            throw new TAException("the param ["+paramName+"] and ["+paramName2+"] Cannot be empty at the same time");
        }
    }


    public static void validateNum(String keyName,int num) throws  TAException{
        if(num<1)throw new TAException("the param ["+keyName+"] must > 0");
    }

    public static void isEmpty(String paramName, byte[] paramValue) throws  TAException{
        if(ParamValidater.isNull(paramValue)){
            throw new TAException("the param ["+paramName+"] Cannot be empty!");
        }
    }

    public static void isEmpty(String paramName, int paramValue) throws  TAException{
        if(paramValue<1){
            throw new TAException("the param ["+paramName+"] must be > 0!");
        }
    }

    public static void isEmptyLifeCyc(String paramName, int paramValue) throws TAException{
        // Unlike validateNum and the int form of isEmpty, zero is accepted here.
        if(paramValue<0 ){
            throw new TAException("the param ["+paramName+"] must be >= 0!");
        }
    }

    public static void randomEmpty(String paramName, int paramValue) throws  TAException{
        // Accepts 1 through 2048 inclusive; for example 2048 passes and 2049 throws.
        if(paramValue<1 || paramValue > 2048 ){
            throw new TAException("the param ["+paramName+"] must be > 0 and < 2048!");
        }
    }

    public static void isEmpty(String paramName, Object paramValue) throws  TAException{
        if(paramValue==null){
            throw new TAException("the param ["+paramName+"] Cannot be null!");
        }
    }

    /**
     * Named apart from the List<byte[]> form of isEmpty because both list types erase to List, so
     * the two cannot be overloads of one name.
     */
    public static void isEmptyString(String paramName, List<String> value) throws  TAException{
        if(null==value||value.size()==0){
            throw new TAException("the param ["+paramName+"] Cannot be empty!");
        }else{
            boolean flag = true;
            for (int i=0; i < value.size(); i++) {
                String s = value.get(i);
                // The list passes once any element is non-null and not "", with no trimming, so "
                // " counts as present: [null, "", " "] passes while [null, ""] throws.
                if(null==s||"".equals(s)){}else{
                    flag=false;
                    break;
                }
            }
            if(flag){
                throw new TAException("the param ["+paramName+"] Cannot be empty!");
            }
        }
    }

    public static void isEmpty(String paramName, List<byte[]> value) throws  TAException{
        if(null==value||value.size()==0){
            throw new TAException("the param ["+paramName+"] Cannot be empty!");
        }else{
            boolean flag = true;
            for (int i=0; i < value.size(); i++) {
                byte[] s = value.get(i);
                // Same rule for byte arrays: one non-null, non-empty array is enough to pass.
                if(null==s||s.length==0){}else{
                    flag=false;
                    break;
                }
            }
            if(flag){
                throw new TAException("the param ["+paramName+"] Cannot be empty!");
            }
        }
    }

    public static void checkLength(String paramName, int paramValue) throws  TAException{
        // Same 1 to 2048 inclusive range as randomEmpty.
        if(paramValue<1 || paramValue > 2048){
            throw new TAException("the param ["+paramName+"] must be greater than 1 and less than 2048!");
        }
    }


}
