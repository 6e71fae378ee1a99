// Stand-in for MobTools' com.mob.tools.utils.Hashon: turns a JSON object string into a HashMap
// (with fastjson; nested objects stay fastjson JSONObjects, which are Maps).
package com.mob.tools.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.HashMap;

public class Hashon {

    public HashMap<String, Object> fromJson(String json) {
        return JSON.parseObject(json, new TypeReference<HashMap<String, Object>>() {
        });
    }
}
