/*
 * Base object that reports an empty table name and builds a new, empty field map on each call.
 */
package com.melraro.base.database.po;

import java.util.HashMap;
import java.util.Map;

public class BaseObject {

    public BaseObject() {
    }

    public String getTableName() {
        return "";
    }

    public Map<String, String> getFields() {
        return new HashMap<String, String>();
    }
}
