package com.renmetec.kuizhaoyi.enums;

/**
 * 
 * @ClassName: JSON_TYPE 
 * @Description: android 返回的json 数组 解析
 * <li>.JSON_TYPE_OBJECT-{}</li>
 * <li>.JSON_TYPE_ARRAY-[]</li>
 * <li>.JSON_TYPE_STRING-"" ||  JSON_TYPE_NULL-null</li>
 *
 */
public enum JSON_TYPE {
    /**
     * Constants are declared in this order, so ordinal() runs from 0 to 3.
     */
    JSON_TYPE_OBJECT,
    JSON_TYPE_ARRAY,
    JSON_TYPE_STRING,
    JSON_TYPE_NULL
}
