/*
 * Creates Handlers and, once when the class loads, a dispatcher for the main looper. When async is
 * requested, createHandler picks a method by API level: Handler.createAsync on API 28 and later, a
 * hidden constructor with an async flag below that, and a plain Handler when that constructor is
 * missing. A plain Handler is also returned when async is false. The static block wraps creation
 * in Outcomes, and when the result reads as a failure, mainDispatcher is null.
 */
package app.core;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public abstract class MainHandles {
    private static volatile Choreographer choreographer;
    public static final HandlerDispatcher mainDispatcher;

    public static final Handler createHandler(Looper looper, boolean async) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        if(async) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Object handler = Handler.class.getDeclaredMethod("createAsync", Looper.class).invoke(null, looper);
                // Throws NullPointerException if the reflective call returned null.
                handler.getClass();
                return (Handler)handler;
            }
            Constructor<Handler> constructor;
            try {
                // Hidden constructor that takes an "async" flag.
                constructor = Handler.class.getDeclaredConstructor(Looper.class, Handler.Callback.class, Boolean.TYPE);
            }
            catch(NoSuchMethodException e) {
                return new Handler(looper);
            }
            return constructor.newInstance(looper, null, Boolean.TRUE);
        }
        return new Handler(looper);
    }

    static {
        Object result;
        try {
            result = Outcomes.of(new LooperDispatcher(MainHandles.createHandler(Looper.getMainLooper(), true), null, 2, null));
        }
        catch(Throwable error) {
            result = Outcomes.of(ErrorMapper.map(error));
        }
        mainDispatcher = (HandlerDispatcher)(Outcomes.isFailure(result) ? null : result);
    }
}
