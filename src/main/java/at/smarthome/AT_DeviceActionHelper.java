/*
 * Describes the adjustable parameter of a device command. hasParam tells whether a class and
 * command pair takes a numeric value, and getParamRange returns that value's min and max as a
 * JSONObject. Both methods test the same three class branches with the same commands, so hasParam
 * is true exactly when getParamRange returns a non-empty object. Null arguments fail every equals
 * test and give false or an empty object.
 */
package at.smarthome;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：获取设备类型操作参数
 */
public class AT_DeviceActionHelper {

    /**
     * 判断当前设备类型是否有操作参数
     * @param dev_class_type   接口码
     * @param func_command     功能码
     * @return      true or false
     */
    public static boolean hasParam(String dev_class_type, String func_command){

        if("dimmer".equals(dev_class_type) || "rgb_light".equals(dev_class_type)){
            if("brightness".equals(func_command))
                return true;
            else
                return false;
        }else if("aircondition".equals(dev_class_type) || "icool".equals(dev_class_type)){
            if("temperature".equals(func_command))
                return true;
            else
                return false;
        }else if("thermostat".equals(dev_class_type)){  //新风系统
            if("temperature".equals(func_command))
                return true;
            else
                return false;
        }
        return false;
    }

    /**
     * 获取参数范围
     * @param dev_class_type
     * @param func_command
     * @return
     */
    public static JSONObject getParamRange(String dev_class_type, String func_command){
        // A new object is returned on every call and never null; unmatched pairs leave it empty.
        JSONObject param_range = new JSONObject();
        try {

            if("dimmer".equals(dev_class_type) || "rgb_light".equals(dev_class_type)){
                if("brightness".equals(func_command)){
                   param_range.put("max",100);
                   param_range.put("min",1);
                }
            }else if("aircondition".equals(dev_class_type) || "icool".equals(dev_class_type)){
                if("temperature".equals(func_command)){
                    // Air-conditioner temperature is bounded 17 to 31, whereas thermostat
                    // temperature below uses the same 1 to 100 span as brightness.
                    param_range.put("max",31);
                    param_range.put("min",17);
                }
            }else if("thermostat".equals(dev_class_type)){  //新风系统
                if("temperature".equals(func_command)){
                    param_range.put("max",100);
                    param_range.put("min",1);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param_range;
    }
}
