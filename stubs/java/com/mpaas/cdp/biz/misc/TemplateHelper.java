// Stand-in for the mPaaS CDP text-image template: an ad that carries layoutTextElements (a JSON array of text
// elements, each with a "text") is one; its elements are valid when they all have text.
package com.mpaas.cdp.biz.misc;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.cdp.structure.SpaceObjectInfo;

import java.util.List;

public class TemplateHelper {
    public static boolean isTextImageTemplate(SpaceObjectInfo spaceObjectInfo) {
        return spaceObjectInfo.bizExtInfo != null && spaceObjectInfo.bizExtInfo.containsKey("layoutTextElements");
    }

    /** The text elements, or null when there are none or one has no text. */
    public static List<JSONObject> resolve(String layoutTextElements) {
        try {
            JSONArray array = JSON.parseArray(layoutTextElements);
            if (array == null || array.isEmpty()) {
                return null;
            }
            List<JSONObject> elements = array.toJavaList(JSONObject.class);
            for (JSONObject element : elements) {
                if (element == null || element.getString("text") == null || element.getString("text").isEmpty()) {
                    return null;
                }
            }
            return elements;
        } catch (Exception e) {
            return null;
        }
    }
}
