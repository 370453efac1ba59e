/*
 * Maps a device class type and an int to a small JSON payload for a device function. Only dimmer,
 * aircondition and icool pass the value through, while light and unknown types get 0. The
 * three-argument overload also passes it for rgb_light.
 */
package at.smarthome;

import org.json.JSONObject;

public class AT_FuncValueByDevClass {
    public static JSONObject getFuncValue(String dev_class_type, int value){
        JSONObject jsonO = new JSONObject();
        try {
            // light is kept apart from the fallback but also writes 0, so its value argument is
            // ignored.
            if("light".equals(dev_class_type)){
                jsonO.put("value", 0);
            }
            else if("dimmer".equals(dev_class_type)||"aircondition".equals(dev_class_type)||"icool".equals(dev_class_type)){
                jsonO.put("value", value);
            }
            else {
                jsonO.put("value", 0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return jsonO;
    }

    public static JSONObject getFuncValue(String dev_class_type, String func_command, int value){
        JSONObject jsonO = new JSONObject();
        try {
            if("light".equals(dev_class_type)){
                jsonO.put("value", 0);
            }
            else if("dimmer".equals(dev_class_type)||"aircondition".equals(dev_class_type)||"icool".equals(dev_class_type)){
                jsonO.put("value", value);
            } else if("rgb_light".equals(dev_class_type)){
                // For example, rgb_light with brightness and 80 gives brightness 80 and value 80;
                // any other command gives only value 80.
                if("brightness".equals(func_command)) {
                    jsonO.put("brightness", value);
                }
                jsonO.put("value", value);
            } else {
                jsonO.put("value", 0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return jsonO;
    }
}
