/*
 * Maps numeric device codes to device-class strings, and decides from either a numeric code or a
 * class string whether a device counts as controllable, returned as 1 or 0 rather than a boolean.
 * The three static methods share no state and need no call order. The output of getDevClass can be
 * passed to the string overload of isCanControl. Unlisted inputs fall through to an empty string
 * or 0.
 */
package at.smarthome;

/**
 * 类描述：控制码转接口码公共类库
 */
public class AT_DevUpTypeFinalManager {
    /**
     * 控制码转接口码
     * @param uptype 控制码
     * @return   接口码
     */
    public static String getDevClass(int uptype){
        // Several codes share one class: 18, 19 and 20 all return light, while every other case
        // has its own string.
        switch (uptype){
            case 160:  //人体红外
                return "sensor_hw";
            case 161:   //门磁
                return "sensor_mc";
            case 162:   //液位
                return "sensor_yw";
            case 163:   //燃气
                return "sensor_rq";
            case 164:   //CO
                return "sensor_co";
            case 165:   //温湿度
                return "sensor_ws";
            case 166:   //水浸
                return "sensor_sj";
            case 167:   //sos
                return "sensor_sos";
            case 18:   //灯光
            case 19:   //灯光
            case 20:   //灯光
                return "light";
            case 21:   // 小胖调光
                return "dimmer";
            case 22:   //窗帘
                return "curtain";
            case 23:   //插座
                return "socket";
            case 24:   //新风
                return "thermostat";
            case 176:   //智能门锁
                return "smartlock";
            case 177:   //电动晾衣机
                return "dryingracks";
            case 179:   //户外电子围栏智能门锁
                return "smartlock_hl";
            case 26:   //墙壁式超级按键
                return "panel";
            case 27:   //墙壁式超级按键，适用于老板2。
                return "repeater";
            case 28:   //彩灯
                return "rgb_light";
            case 29:   //小胖新风系统
                return "fresh_air_system";
        }
        // Unknown codes, including negatives, yield an empty string rather than null.
        return "";
    }

    /**
     * 是否支持自动识别
     * @param dev_uptype
     * @return
     */
    public static int isCanControl(int dev_uptype){
        // Code 26 returns 0 even though 27 returns 1: isCanControl(27) falls into the large case
        // group and gets 1, while isCanControl(26) takes its own branch to 0.
        switch (dev_uptype){
            case 160:  //人体红外
            case 161:   //门磁
            case 162:   //液位
            case 163:   //燃气
            case 164:   //CO
            case 166:   //水浸
            case 167:   //sos
                return 0;
            case 165:   //温湿度
                return 0;
            case 18:   //灯光
            case 19:   //灯光
            case 20:   //灯光
            case 21:   // 小胖调光
            case 22:   //窗帘
            case 23:   //插座
            case 24:   //新风
            case 176:   //智能门锁
            case 177:   //电动晾衣机
            case 179:  //户外电子围栏智能门锁
            case 28:   //彩灯
            case 27:   //墙壁式超级按键，适用于老板2。
            case 29:   //小胖新风系统
                return 1;
            case 26:   //墙壁式超级按键
                return 0;
        }
        // Any code outside the switch, such as 0 or 200, gets 0.
        return 0;
    }

    /**
     * 是否支持自动嗅探
     * @param dev_class_type
     * @return
     */
    public static int isCanControl(String dev_class_type){
        // 控制板的
        if(!"safe_builtin".equals(dev_class_type) && !"coordin_zigbee".equals(dev_class_type)){
            // 空调的
            if("icool".equals(dev_class_type) || "coordin_at_speaker".equals(dev_class_type) || "coordin_air_haier".equals(dev_class_type)){
                return 1;
            }
            // 红外转发器的
            if("coordin_konnex".equals(dev_class_type) || "coordin_xb_robot".equals(dev_class_type)){
                return 0;
            }
            // 传感器的
            if(dev_class_type.indexOf("sensor_") > -1){
                // indexOf matches the substring anywhere, so sensor_ws from getDevClass(165) and
                // any name merely containing sensor_ return 0. A null argument passes the equals
                // checks above and reaches this call, so the argument must be non-null.
                return 0;
            }
            // 新风系统的
            if(dev_class_type.indexOf("central_air_") > -1){
                return 0;
            }
            if(dev_class_type.equals("camera_onvif")){
                return 1;
            }
            // Any other class, such as light from getDevClass(18), counts as controllable.
            return 1;
        }else
            return 0;
    }

}
