package com.eldazo.scanner.model;

import com.google.common.base.CaseFormat;

import com.eldazo.scanner.common.util.StringUtil;

import java.util.HashMap;

/**
 * DB Query 결과 return을 위해 만든 HashMap
 * - 대문자_밑줄 형태의 key를 lowerCamel 형태로 변환하여 적재
 */
public class UpperUnderscoreMap extends HashMap<String, Object>
{

    public UpperUnderscoreMap() {
        super();
    }

    /**
     * 변경 없이 key, value를 HashMap에 적재
     * @param key
     * @param value
     * @return
     */
    public Object putRaw(String key, Object value) {
        return super.put(key, value);
    }

    /**
     * key를 lowerCamel 형태로 변환하여 HashMap에 데이터 적재
     * @param key
     * @param value
     * @return
     */
    @Override
    public Object put(String key, Object value) {
        // Every put converts the key, e.g. DOT_ID -> dotId, so lookups must use lowerCamel names.
        // putRaw keeps a key unchanged.
        return super.put(CaseFormat.UPPER_UNDERSCORE.to(CaseFormat.LOWER_CAMEL, key), value);
    }

    /**
     * key로 지정된 데이터의 문자열 값을 return
     * @param key
     * @return
     */
    public String getString(String key) {
        return StringUtil.toTrimmedString(get(key));
    }

    public int getInt(String key) {
        return StringUtil.toIntValue(get(key));
    }

}
