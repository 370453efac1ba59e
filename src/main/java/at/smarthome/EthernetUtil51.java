/*
 * Reads and changes the device's Ethernet settings by reaching into the system settings app
 * through reflection rather than a public API. Every method repeats the same steps. It opens a
 * package context for com.android.settings with its code, loads EthernetSettings through that
 * context's class loader, and builds a fresh instance. It then unlocks one declared method on that
 * instance and invokes it, passing the settings context. No state is kept between calls, so the
 * methods can be called in any order, and any failure is logged and turned into a default result
 * instead of being thrown.
 */
package at.smarthome;

import android.content.Context;

import com.garralin.sbh.tool.lists.logcats.LogUitl;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class EthernetUtil51 {
    /**
     * Returns whether Ethernet is enabled as reported by getEthernetEnabledsbh; false also stands
     * for any failure, so a false result cannot tell "off" apart from "could not ask".
     */
    public static boolean getEthernetState(Context context) {
        boolean eth_enabled = false;
        try {
            // CONTEXT_INCLUDE_CODE gives this context the settings app's class loader, which the
            // next step needs, and CONTEXT_IGNORE_SECURITY lets that foreign code be loaded into
            // this process.
            Context settingsContext = context.createPackageContext("com.android.settings",
                    Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
            // The class must come from the settings context's loader, not this app's own loader;
            // passing true runs its static initialisers.
            Class<?> settingsClass = Class.forName("com.android.settings.EthernetSettings", true,
                    settingsContext.getClassLoader());
            // Uses the no-argument constructor through newInstance; a new instance is created on
            // every call, so nothing set on one survives to the next.
            Object settingsInstance = settingsClass.newInstance();
            // getDeclaredMethod finds the method even when it is not public, and setAccessible on
            // the next line is what allows invoking it.
            Method mMethod = settingsClass.getDeclaredMethod("getEthernetEnabledsbh",
                    new Class[]{Context.class});
            mMethod.setAccessible(true);
            // If the invoked method returns null, unboxing the Boolean throws
            // NullPointerException, which the general catch below turns into false.
            eth_enabled = (Boolean) mMethod.invoke(settingsInstance, settingsContext);
        } catch (InvocationTargetException e) {
            LogUitl.d("InvocationTargetException==" + e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            LogUitl.d("ClassNotFoundException==" + e.getMessage());
            e.printStackTrace();
        }

        return eth_enabled;

    }

    /**
     * Asks EthernetEnabledsbh to switch Ethernet off by passing false; the result is whatever that
     * method returns, or false on failure.
     */
    public static boolean EthernetDisable(Context context) {
        boolean isDisable = false;
        try {
            Context settingsContext = context.createPackageContext("com.android.settings",
                    Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
            Class<?> settingsClass = Class.forName("com.android.settings.EthernetSettings", true,
                    settingsContext.getClassLoader());
            Object settingsInstance = settingsClass.newInstance();
            Method mMethod = settingsClass.getDeclaredMethod("EthernetEnabledsbh",
                    new Class[]{Context.class, boolean.class});
            mMethod.setAccessible(true);
            isDisable = (Boolean) mMethod.invoke(settingsInstance, settingsContext, false);
        } catch (InvocationTargetException e) {
            LogUitl.d("InvocationTargetException==" + e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            LogUitl.d("ClassNotFoundException==" + e.getMessage());
            e.printStackTrace();
        }
        return isDisable;

    }

    /**
     * Same call as EthernetDisable but with true to switch Ethernet on; false means either a
     * refusal by the settings method or a failure here.
     */
    public static boolean EthernetEnable(Context context) {
        boolean isEnable = false;
        try {
            Context settingsContext = context.createPackageContext("com.android.settings",
                    Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
            Class<?> settingsClass = Class.forName("com.android.settings.EthernetSettings", true,
                    settingsContext.getClassLoader());
            Object settingsInstance = settingsClass.newInstance();
            Method mMethod = settingsClass.getDeclaredMethod("EthernetEnabledsbh",
                    new Class[]{Context.class, boolean.class});
            mMethod.setAccessible(true);
            isEnable = (Boolean) mMethod.invoke(settingsInstance, settingsContext, true);
        } catch (InvocationTargetException e) {
            LogUitl.d("InvocationTargetException==" + e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            LogUitl.d("ClassNotFoundException==" + e.getMessage());
            e.printStackTrace();
        }
        return isEnable;

    }

    /**
     * Returns the mode string from getEthernetModesbh, or "unknown" when any step fails.
     */
    public static String EthernetMode(Context context) {
        String mode = "unknown";
        try {
            Context settingsContext = context.createPackageContext("com.android.settings",
                    Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
            Class<?> settingsClass = Class.forName("com.android.settings.EthernetSettings", true,
                    settingsContext.getClassLoader());
            Object settingsInstance = settingsClass.newInstance();
            Method mMethod = settingsClass.getDeclaredMethod("getEthernetModesbh",
                    new Class[]{Context.class});
            mMethod.setAccessible(true);
            // A null from the invoked method passes through the String cast, so callers can
            // receive null as well as "unknown".
            mode = (String) mMethod.invoke(settingsInstance, settingsContext);
        } catch (InvocationTargetException e) {
            LogUitl.d("InvocationTargetException==" + e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            LogUitl.d("ClassNotFoundException==" + e.getMessage());
            e.printStackTrace();
        }
        return mode;
    }

    /**
     * Switches to DHCP by calling setStaticIpConfigurationsbh with the flag false, with all five
     * address fields passed as null.
     */
    public static boolean EthernetModeDHCP(Context context) {
        boolean isSet = false;
        try {
            Context settingsContext = context.createPackageContext("com.android.settings",
                    Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
            Class<?> settingsClass = Class.forName("com.android.settings.EthernetSettings", true,
                    settingsContext.getClassLoader());
            Object settingsInstance = settingsClass.newInstance();
            Method mMethod = settingsClass.getDeclaredMethod("setStaticIpConfigurationsbh",
                    new Class[]{Context.class, boolean.class, String.class, String.class, String.class, String.class, String.class});
            mMethod.setAccessible(true);
            // The boxed false and the five nulls fill the seven-parameter signature matched above;
            // a count or type mismatch would throw IllegalArgumentException, caught below.
            isSet = (Boolean) mMethod.invoke(settingsInstance, settingsContext, false, null, null, null, null, null);
        } catch (InvocationTargetException e) {
            LogUitl.d("InvocationTargetException==" + e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            LogUitl.d("ClassNotFoundException==" + e.getMessage());
            e.printStackTrace();
        }
        return isSet;
    }

    /**
     * Sets a static configuration by calling setStaticIpConfigurationsbh with the flag true and
     * the five strings; the addresses are not checked here, so any validation happens inside the
     * settings method.
     */
    public static boolean EthernetModeStatic(Context context, String mEthIpAddress, String mEthNetmask, String mEthGateway, String mEthdns1, String mEthdns2) {
        boolean isSet = false;
        try {
            Context settingsContext = context.createPackageContext("com.android.settings",
                    Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
            Class<?> settingsClass = Class.forName("com.android.settings.EthernetSettings", true,
                    settingsContext.getClassLoader());
            Object settingsInstance = settingsClass.newInstance();
            Method mMethod = settingsClass.getDeclaredMethod("setStaticIpConfigurationsbh",
                    new Class[]{Context.class, boolean.class, String.class, String.class, String.class, String.class, String.class});
            mMethod.setAccessible(true);
            // Arguments go in the order IP address, netmask, gateway, first DNS, second DNS, which
            // must match the parameter order of the settings method.
            isSet = (Boolean) mMethod.invoke(settingsInstance, settingsContext, true, mEthIpAddress, mEthNetmask, mEthGateway, mEthdns1, mEthdns2);
        } catch (InvocationTargetException e) {
            LogUitl.d("InvocationTargetException==" + e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            LogUitl.d("ClassNotFoundException==" + e.getMessage());
            e.printStackTrace();
        }
        return isSet;
    }
}
