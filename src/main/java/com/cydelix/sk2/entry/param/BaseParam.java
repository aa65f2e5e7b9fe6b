/*
 * String-keyed ArrayMap built only through create(), filled with chainable calls such as
 * create().addParam("a", 1).addParam("b", 2).
 */
package com.cydelix.sk2.entry.param;

public class BaseParam extends android.support.v4.util.ArrayMap<String, Object> {

    private BaseParam(int size) {
        super(size);
    }

    public static BaseParam create() {
        return new BaseParam(4);
    }

    public BaseParam addParam(String key, Object value){
        put(key, value);
        return this;
    }
}
