// Stand-in for the JPush push SDK, which no registry here serves: push is not rebuilt, init does nothing.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void init(Context context) {
    }
}
