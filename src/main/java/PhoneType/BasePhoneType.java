/*
 * Builds a badge-setter for one launcher by reflection. It loads a class in this package from a
 * simple class name and creates it through its first public two-argument constructor, passing a
 * Context and a string map. Then run() hands each map entry to a matching "set"+key method
 * declared on that class, so the subclass can parse badgeNumber. When the map's "type" value is
 * "tuisong", tuisong() runs last, and the subclass override pushes badgeNumber to its launcher.
 * The last instance built is kept in a static field.
 */
package PhoneType;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Set;

public class BasePhoneType {

    /**
     * Each key selects a setter by name, and its value is passed as a String, e.g. "badgeNumber"
     * to setbadgeNumber.
     */
    protected HashMap<String,String> hashMap=new HashMap<>();
    protected Context thisContext;
    /**
     * Replaced on every createBasePhoneType call that finds a two-argument constructor.
     */
    private static BasePhoneType returnObj;

    /**
     * Stays 0 unless a subclass setter assigns it during run().
     */
    protected int badgeNumber;

    /**
     * Prefix for the class lookup: classname "Samsung" gives "PhoneType.Samsung".
     */
    private static final String pagename = "PhoneType.";// 根包名
    private final String TAG = "BasePhoneType";

    public BasePhoneType(Context context, HashMap hashMap) {
        this.hashMap = hashMap;
        thisContext = context;
    }

    /**
     * Reflection failures from the lookup and constructor are only logged, so the caller gets no
     * sign that nothing was created.
     */
    public static void createBasePhoneType(Context context, String classname, HashMap<String,String> hashmap) {
        try {
            String path = pagename + classname;
            Class<?> c= Class.forName(path);
            Log.e("88821","4444444");

            Constructor<?>[] cons = c.getConstructors();
            for (int i = 0; i < cons.length; i++) {
                Class[] parameterTypes = cons[i].getParameterTypes();
                // Only the parameter count is checked, and the first public constructor with two
                // parameters is used.
                if(parameterTypes.length==2){
                    returnObj = (BasePhoneType) cons[i].newInstance(context, hashmap);
                    // run() must come before tuisong(), so that for
                    // {"badgeNumber":"5","type":"tuisong"} setbadgeNumber("5") sets 5 before the
                    // badge is sent.
                    returnObj.run();
                    if("tuisong".equals(hashmap.get("type"))){
                        returnObj.tuisong();
                    }

                    break;
                }
            }

        } catch (ClassNotFoundException e) {
            Log.e("getProtocolInstance", "ClassNotFoundException");
        } catch (InvocationTargetException e) {
            Log.e("getProtocolInstance", "InvocationTargetException");
        } catch (InstantiationException e) {
            Log.e("getProtocolInstance", "InstantiationException");
        } catch (IllegalAccessException e) {
            Log.e("getProtocolInstance", "IllegalAccessException");
        }
    }

    /**
     * Matching uses getDeclaredMethods, so only methods declared on the runtime subclass itself
     * are found, and names match case-sensitively. One try wraps the whole loop, so the first
     * failing setter, such as a parse error, skips all keys not yet handled.
     */
    public void run() {
        if (hashMap != null) {
            if (hashMap != null && hashMap.size() > 0) {
                try {
                    Set<String> keys = hashMap.keySet();//这些key的设置方法必须跟代理类中生存的相同
                    Method[] ms = this.getClass().getDeclaredMethods();

                    for(String key:keys){
                        for (Method m : ms) {

                            String methodName=m.getName();
                            if (methodName.equals("set"+(key))) {

                                // A null or empty value leaves the field at its current value.
                                if(hashMap.get(key)!=null&&hashMap.get(key).length()>0){
                                    m.setAccessible(true);//解除私有限定
                                    m.invoke(this, hashMap.get(key));
                                }
                                break;
                            }
                        }
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.e(TAG, Log.getStackTraceString(ex));
                }

            }
        }
    }

    /**
     * No-op default for classes without a badge mechanism.
     */
    public void tuisong() {

    }
    /**
     * Resolves this package's launcher activity, and retries with flags 0 when MATCH_DEFAULT_ONLY
     * finds none.
     */
    public static String getLauncherClassName(Context context) {
        //获取当前应用的MAIN 类名
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setPackage(context.getPackageName());
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        ResolveInfo resolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo == null) {
            resolveInfo = packageManager.resolveActivity(intent, 0);
        }
        return resolveInfo.activityInfo.name;
    }

}
